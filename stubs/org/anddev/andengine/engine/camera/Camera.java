// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.engine.camera;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public class Camera {
    private float mMinX;
    private float mMaxX;
    private float mMinY;
    private float mMaxY;
    private Entity mChaseEntity;
    private HUD mHUD;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        this.mMinX = pX;
        this.mMaxX = pX + pWidth;
        this.mMinY = pY;
        this.mMaxY = pY + pHeight;
    }

    public float getMinX() {
        return this.mMinX;
    }

    public float getMaxX() {
        return this.mMaxX;
    }

    public float getMinY() {
        return this.mMinY;
    }

    public float getWidth() {
        return this.mMaxX - this.mMinX;
    }

    public float getHeight() {
        return this.mMaxY - this.mMinY;
    }

    public float getCenterX() {
        return (this.mMinX + this.mMaxX) * 0.5f;
    }

    public float getCenterY() {
        return (this.mMinY + this.mMaxY) * 0.5f;
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        final float dX = pCenterX - this.getCenterX();
        final float dY = pCenterY - this.getCenterY();
        this.mMinX += dX;
        this.mMaxX += dX;
        this.mMinY += dY;
        this.mMaxY += dY;
    }

    public void offsetCenter(final float pX, final float pY) {
        this.setCenter(this.getCenterX() + pX, this.getCenterY() + pY);
    }

    public void setChaseEntity(final Entity pChaseEntity) {
        this.mChaseEntity = pChaseEntity;
    }

    public void setHUD(final HUD pHUD) {
        this.mHUD = pHUD;
    }

    /** Updates the HUD, then centres on the chased entity. */
    public void onUpdate(final float pSecondsElapsed) {
        if (this.mHUD != null) {
            this.mHUD.onUpdate(pSecondsElapsed);
        }
        if (this.mChaseEntity != null) {
            final float[] center = this.mChaseEntity.getSceneCenterCoordinates();
            this.setCenter(center[0], center[1]);
        }
    }

    /** Surface pixels become scene coordinates of what the camera shows. */
    public void convertSurfaceToSceneTouchEvent(final TouchEvent pTouchEvent, final int pSurfaceWidth, final int pSurfaceHeight) {
        // This stub has no camera rotation, unlike AndEngine's Camera, so a touch is only scaled
        // and shifted: on an 800x480 surface with the camera spanning 0..800 by 0..480, a touch at
        // (400, 240) stays (400, 240).
        pTouchEvent.set(this.getMinX() + pTouchEvent.getX() / pSurfaceWidth * this.getWidth(), this.getMinY() + pTouchEvent.getY() / pSurfaceHeight * this.getHeight());
    }

    /** Scene coordinates become the unzoomed screen coordinates in which a HUD lies. */
    public float[] getCameraSceneCoordinatesFromSceneCoordinates(final float pX, final float pY) {
        return new float[]{(pX - this.getMinX()) / this.getWidth() * (this.mMaxX - this.mMinX), (pY - this.getMinY()) / this.getHeight() * (this.mMaxY - this.mMinY)};
    }
}
