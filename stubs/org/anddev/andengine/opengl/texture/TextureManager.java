// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.Arrays;

/** Records the textures that a renderer would upload. */
public class TextureManager {
    private final ArrayList<Texture> mTextures = new ArrayList<Texture>();

    public void loadTextures(final Texture... pTextures) {
        this.mTextures.addAll(Arrays.asList(pTextures));
    }
}
