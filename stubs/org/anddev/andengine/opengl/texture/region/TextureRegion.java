// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion {
    protected final Texture mTexture;
    protected final int mWidth;
    protected final int mHeight;
    private boolean mFlippedVertical;

    /**
     * Takes no x and y within the texture, unlike the engine's TextureRegion constructor.
     */
    public TextureRegion(final Texture pTexture, final int pWidth, final int pHeight) {
        this.mTexture = pTexture;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public boolean isFlippedVertical() {
        return this.mFlippedVertical;
    }

    public void setFlippedVertical(final boolean pFlippedVertical) {
        this.mFlippedVertical = pFlippedVertical;
    }

    @Override
    public TextureRegion clone() {
        return new TextureRegion(this.mTexture, this.mWidth, this.mHeight);
    }
}
