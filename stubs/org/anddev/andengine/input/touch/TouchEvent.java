// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

/** One pointer's touch, in surface and later in scene coordinates. */
public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

    private float mX;
    private float mY;
    private final int mAction;
    private final int mPointerID;
    private final MotionEvent mMotionEvent;

    public TouchEvent(final float pX, final float pY, final int pAction, final int pPointerID, final MotionEvent pMotionEvent) {
        this.mX = pX;
        this.mY = pY;
        this.mAction = pAction;
        this.mPointerID = pPointerID;
        this.mMotionEvent = pMotionEvent;
    }

    public float getX() {
        return this.mX;
    }

    public float getY() {
        return this.mY;
    }

    public void set(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public int getAction() {
        return this.mAction;
    }

    public int getPointerID() {
        return this.mPointerID;
    }

    public MotionEvent getMotionEvent() {
        return this.mMotionEvent;
    }

    public boolean isActionDown() {
        return this.mAction == ACTION_DOWN;
    }

    /** Up or cancelled: the pointer is gone. */
    public boolean isActionUp() {
        return this.mAction == ACTION_UP || this.mAction == ACTION_CANCEL;
    }
}
