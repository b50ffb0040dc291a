// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;

/** A rectangular entity, rotated and scaled about its centre. */
public abstract class Shape extends Entity {
    protected final float mWidth;
    protected final float mHeight;

    public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY);
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public float getWidth() {
        return this.mWidth;
    }

    public float getHeight() {
        return this.mHeight;
    }

    public float getWidthScaled() {
        return this.mWidth * this.mScaleX;
    }

    public float getHeightScaled() {
        return this.mHeight * this.mScaleY;
    }

    @Override
    protected float getCenterX() {
        return this.mWidth * 0.5f;
    }

    @Override
    protected float getCenterY() {
        return this.mHeight * 0.5f;
    }
}
