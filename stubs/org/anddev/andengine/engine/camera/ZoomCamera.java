// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.engine.camera;

/** A camera that shows 1 / zoom factor of its size around its centre, kept inside its bounds while they are enabled. */
public class ZoomCamera extends Camera {
    protected float mZoomFactor = 1;
    protected boolean mBoundsEnabled;
    private float mBoundsMinX;
    private float mBoundsMaxX;
    private float mBoundsMinY;
    private float mBoundsMaxY;

    public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }

    public void setBounds(final float pBoundMinX, final float pBoundMaxX, final float pBoundMinY, final float pBoundMaxY) {
        this.mBoundsMinX = pBoundMinX;
        this.mBoundsMaxX = pBoundMaxX;
        this.mBoundsMinY = pBoundMinY;
        this.mBoundsMaxY = pBoundMaxY;
        this.ensureInBounds();
    }

    public float getZoomFactor() {
        return this.mZoomFactor;
    }

    public void setZoomFactor(final float pZoomFactor) {
        this.mZoomFactor = pZoomFactor;
        this.ensureInBounds();
    }

    @Override
    public float getMinX() {
        return this.getCenterX() - this.getWidth() * 0.5f;
    }

    @Override
    public float getMaxX() {
        return this.getCenterX() + this.getWidth() * 0.5f;
    }

    @Override
    public float getMinY() {
        return this.getCenterY() - this.getHeight() * 0.5f;
    }

    @Override
    public float getWidth() {
        return super.getWidth() / this.mZoomFactor;
    }

    @Override
    public float getHeight() {
        return super.getHeight() / this.mZoomFactor;
    }

    @Override
    public void setCenter(final float pCenterX, final float pCenterY) {
        super.setCenter(pCenterX, pCenterY);
        this.ensureInBounds();
    }

    private void ensureInBounds() {
        if (this.mBoundsEnabled) {
            super.setCenter(limit(this.getCenterX(), this.getWidth(), this.mBoundsMinX, this.mBoundsMaxX), limit(this.getCenterY(), this.getHeight(), this.mBoundsMinY, this.mBoundsMaxY));
        }
    }

    /** A view wider than the bounds is centred on them. */
    private static float limit(final float pCenter, final float pSize, final float pBoundMin, final float pBoundMax) {
        if (pSize >= pBoundMax - pBoundMin) {
            return (pBoundMin + pBoundMax) * 0.5f;
        }
        return Math.max(pBoundMin + pSize * 0.5f, Math.min(pBoundMax - pSize * 0.5f, pCenter));
    }
}
