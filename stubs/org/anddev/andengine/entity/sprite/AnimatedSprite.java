// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
    public interface IAnimationListener {
        void onAnimationEnd(AnimatedSprite pAnimatedSprite);
    }

    private long[] mFrameDurations;
    private long mAnimationDuration;
    private int mFirstTileIndex;
    private boolean mLoop;
    private IAnimationListener mAnimationListener;
    private boolean mAnimationRunning;
    private float mAnimationSeconds;

    public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
    }

    @Override
    public TiledTextureRegion getTextureRegion() {
        return (TiledTextureRegion) this.mTextureRegion;
    }

    public int getCurrentTileIndex() {
        return this.getTextureRegion().getCurrentTileIndex();
    }

    /** Plays the tiles pFirstTileIndex..pLastTileIndex, one a duration in milliseconds. */
    public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
        // This stub ignores pLastTileIndex, so the number of frames played comes only from the
        // length of pFrameDurations; AndEngine instead throws an IllegalArgumentException when
        // that length differs from pLastTileIndex minus pFirstTileIndex plus one.
        return this.animate(pFrameDurations, pFirstTileIndex, pLoop, null);
    }

    public AnimatedSprite animate(final long[] pFrameDurations, final boolean pLoop, final IAnimationListener pAnimationListener) {
        return this.animate(pFrameDurations, 0, pLoop, pAnimationListener);
    }

    private AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final boolean pLoop, final IAnimationListener pAnimationListener) {
        this.mFrameDurations = pFrameDurations;
        this.mAnimationDuration = 0;
        for (final long duration : pFrameDurations) {
            this.mAnimationDuration += duration;
        }
        this.mFirstTileIndex = pFirstTileIndex;
        this.mLoop = pLoop;
        this.mAnimationListener = pAnimationListener;
        this.mAnimationSeconds = 0;
        this.mAnimationRunning = true;
        this.getTextureRegion().setCurrentTileIndex(pFirstTileIndex);
        return this;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        if (this.mAnimationRunning) {
            this.mAnimationSeconds += pSecondsElapsed;
            long millis = (long) (this.mAnimationSeconds * 1000);
            if (millis >= this.mAnimationDuration) {
                if (this.mLoop) {
                    millis %= this.mAnimationDuration;
                } else {
                    this.mAnimationRunning = false;
                    if (this.mAnimationListener != null) {
                        this.mAnimationListener.onAnimationEnd(this);
                    }
                }
            }
            if (this.mAnimationRunning) {
                int frame = 0;
                while (millis >= this.mFrameDurations[frame]) {
                    millis -= this.mFrameDurations[frame++];
                }
                this.getTextureRegion().setCurrentTileIndex(this.mFirstTileIndex + frame);
            }
        }
        super.onManagedUpdate(pSecondsElapsed);
    }
}
