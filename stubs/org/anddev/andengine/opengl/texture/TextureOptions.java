// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.texture;

import javax.microedition.khronos.opengles.GL10;

public class TextureOptions {
    public static final TextureOptions DEFAULT = new TextureOptions(GL10.GL_NEAREST, false);
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(GL10.GL_LINEAR, true);

    private final int mFilter;
    private final boolean mPreMultipyAlpha;

    public TextureOptions(final int pFilter, final boolean pPreMultipyAlpha) {
        this.mFilter = pFilter;
        this.mPreMultipyAlpha = pPreMultipyAlpha;
    }
}
