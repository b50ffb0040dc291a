// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.texture;

/** A texture's size and settings; nothing is uploaded, as there is no renderer. */
public class Texture {
    public enum TextureFormat {
        RGBA_8888
    }

    private final int mWidth;
    private final int mHeight;
    private final TextureFormat mTextureFormat;
    private final TextureOptions mTextureOptions;

    public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        this(pWidth, pHeight, TextureFormat.RGBA_8888, pTextureOptions);
    }

    public Texture(final int pWidth, final int pHeight, final TextureFormat pTextureFormat, final TextureOptions pTextureOptions) {
        this.mWidth = pWidth;
        this.mHeight = pHeight;
        this.mTextureFormat = pTextureFormat;
        this.mTextureOptions = pTextureOptions;
    }
}
