// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

/** A region cut into columns x rows tiles, one of which is current. */
public class TiledTextureRegion extends TextureRegion {
    private final int mTileColumns;
    private final int mTileRows;
    private int mCurrentTileIndex;

    public TiledTextureRegion(final Texture pTexture, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
        super(pTexture, pWidth, pHeight);
        this.mTileColumns = pTileColumns;
        this.mTileRows = pTileRows;
    }

    public int getTileWidth() {
        return this.mWidth / this.mTileColumns;
    }

    public int getTileHeight() {
        return this.mHeight / this.mTileRows;
    }

    public int getCurrentTileIndex() {
        return this.mCurrentTileIndex;
    }

    public void setCurrentTileIndex(final int pCurrentTileIndex) {
        this.mCurrentTileIndex = pCurrentTileIndex;
    }

    @Override
    public TiledTextureRegion clone() {
        return new TiledTextureRegion(this.mTexture, this.mWidth, this.mHeight, this.mTileColumns, this.mTileRows);
    }
}
