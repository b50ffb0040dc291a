// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class Entity {
    protected float mX;
    protected float mY;
    protected float mRotation;
    protected float mScaleX = 1;
    protected float mScaleY = 1;
    protected float mRed = 1;
    protected float mGreen = 1;
    protected float mBlue = 1;
    protected float mAlpha = 1;
    private boolean mVisible = true;
    private boolean mIgnoreUpdate;
    private Object mUserData;
    private Entity mParent;
    private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

    public Entity() {
    }

    public Entity(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public float getX() {
        return this.mX;
    }

    public float getY() {
        return this.mY;
    }

    public void setPosition(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public float getRotation() {
        return this.mRotation;
    }

    public void setRotation(final float pRotation) {
        this.mRotation = pRotation;
    }

    public void setScale(final float pScale) {
        this.setScale(pScale, pScale);
    }

    public void setScale(final float pScaleX, final float pScaleY) {
        this.mScaleX = pScaleX;
        this.mScaleY = pScaleY;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        // Colour and alpha are only stored in this stub; with no renderer nothing is drawn with
        // them, unlike AndEngine.
        this.mRed = pRed;
        this.mGreen = pGreen;
        this.mBlue = pBlue;
    }

    public void setAlpha(final float pAlpha) {
        this.mAlpha = pAlpha;
    }

    public boolean isVisible() {
        return this.mVisible;
    }

    public void setVisible(final boolean pVisible) {
        this.mVisible = pVisible;
    }

    public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
        this.mIgnoreUpdate = pIgnoreUpdate;
    }

    public Object getUserData() {
        return this.mUserData;
    }

    public void setUserData(final Object pUserData) {
        this.mUserData = pUserData;
    }

    public void attachChild(final Entity pEntity) {
        pEntity.mParent = this;
        this.mChildren.add(pEntity);
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    /** The local point about which the entity is rotated and scaled. */
    protected float getCenterX() {
        return 0;
    }

    protected float getCenterY() {
        return 0;
    }

    public float[] getSceneCenterCoordinates() {
        return this.convertLocalToSceneCoordinates(this.getCenterX(), this.getCenterY());
    }

    /** Scales, then rotates (clockwise on screen, y pointing down) about the centre, then moves by the position, up through the parents. */
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        final float centerX = this.getCenterX();
        final float centerY = this.getCenterY();
        // This stub uses one centre for both scaling and rotation, whereas AndEngine's Entity
        // keeps a separate rotation centre and scale centre.
        final float scaledX = (pX - centerX) * this.mScaleX;
        final float scaledY = (pY - centerY) * this.mScaleY;
        final double angle = Math.toRadians(this.mRotation);
        final float cos = (float) Math.cos(angle);
        final float sin = (float) Math.sin(angle);
        final float x = this.mX + centerX + scaledX * cos - scaledY * sin;
        final float y = this.mY + centerY + scaledX * sin + scaledY * cos;
        return this.mParent == null ? new float[]{x, y} : this.mParent.convertLocalToSceneCoordinates(x, y);
    }

    public final void onUpdate(final float pSecondsElapsed) {
        if (!this.mIgnoreUpdate) {
            this.onManagedUpdate(pSecondsElapsed);
        }
    }

    protected void onManagedUpdate(final float pSecondsElapsed) {
        for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
            this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
        }
        for (int i = 0; i < this.mChildren.size(); i++) {
            this.mChildren.get(i).onUpdate(pSecondsElapsed);
        }
    }
}
