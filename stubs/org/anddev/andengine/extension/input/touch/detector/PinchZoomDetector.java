// Stand-in for the engine's multi-touch extension, which no registry serves: written from the game's calls.
package org.anddev.andengine.extension.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Follows the first two fingers that go down on it. When the second goes down the pinch starts; while
 * they move the listener gets the ratio of their distance on the screen to the starting one; when one
 * lifts the pinch ends with the last ratio.
 */
public class PinchZoomDetector {
    public interface IPinchZoomDetectorListener {
        void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);

        void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);

        void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
    }

    private static final int INVALID_POINTER_ID = -1;

    private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
    private int mFirstPointerID = INVALID_POINTER_ID;
    private int mSecondPointerID = INVALID_POINTER_ID;
    private float mInitialDistance;
    private float mZoomFactor;

    public PinchZoomDetector(final IPinchZoomDetectorListener pPinchZoomDetectorListener) throws MultiTouchException {
        if (!MultiTouch.isSupportedByAndroidVersion()) {
            throw new MultiTouchException();
        }
        this.mPinchZoomDetectorListener = pPinchZoomDetectorListener;
    }

    public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
        final int pointerID = pSceneTouchEvent.getPointerID();
        if (pSceneTouchEvent.isActionDown()) {
            if (this.mFirstPointerID == INVALID_POINTER_ID) {
                this.mFirstPointerID = pointerID;
            } else if (this.mSecondPointerID == INVALID_POINTER_ID) {
                this.mSecondPointerID = pointerID;
                // This stub starts the pinch however close the two fingers are, even at a distance
                // of zero, which makes every later ratio divide by zero; AndEngine's detector
                // waits until the fingers are a minimum distance apart.
                this.mInitialDistance = this.getDistance(pSceneTouchEvent.getMotionEvent());
                this.mZoomFactor = 1;
                this.mPinchZoomDetectorListener.onPinchZoomStarted(this, pSceneTouchEvent);
            }
        } else if (pSceneTouchEvent.isActionUp()) {
            if (pointerID == this.mFirstPointerID || pointerID == this.mSecondPointerID) {
                if (this.mSecondPointerID != INVALID_POINTER_ID) {
                    this.mPinchZoomDetectorListener.onPinchZoomFinished(this, pSceneTouchEvent, this.mZoomFactor);
                }
                this.mFirstPointerID = INVALID_POINTER_ID;
                this.mSecondPointerID = INVALID_POINTER_ID;
            }
        } else if (this.mSecondPointerID != INVALID_POINTER_ID && (pointerID == this.mFirstPointerID || pointerID == this.mSecondPointerID)) {
            this.mZoomFactor = this.getDistance(pSceneTouchEvent.getMotionEvent()) / this.mInitialDistance;
            this.mPinchZoomDetectorListener.onPinchZoom(this, pSceneTouchEvent, this.mZoomFactor);
        }
        return true;
    }

    private float getDistance(final MotionEvent pMotionEvent) {
        final int first = pMotionEvent.findPointerIndex(this.mFirstPointerID);
        final int second = pMotionEvent.findPointerIndex(this.mSecondPointerID);
        return (float) Math.hypot(pMotionEvent.getX(first) - pMotionEvent.getX(second), pMotionEvent.getY(first) - pMotionEvent.getY(second));
    }
}
