// Stand-in for the engine's multi-touch extension, which no registry serves: written from the game's calls.
package org.anddev.andengine.extension.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

/** Hands on every pointer with its id: the one going down or up, or each one when they move. */
public class MultiTouchController implements ITouchController {
    public MultiTouchController() throws MultiTouchException {
        if (!MultiTouch.isSupportedByAndroidVersion()) {
            throw new MultiTouchException();
        }
    }

    @Override
    public boolean onHandleMotionEvent(final MotionEvent pMotionEvent, final ITouchEventCallback pTouchEventCallback) {
        switch (pMotionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                return this.onHandlePointer(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_DOWN, pTouchEventCallback);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                return this.onHandlePointer(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_UP, pTouchEventCallback);
            default:
                boolean handled = false;
                for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
                    handled |= this.onHandlePointer(pMotionEvent, i, pMotionEvent.getActionMasked(), pTouchEventCallback);
                }
                return handled;
        }
    }

    private boolean onHandlePointer(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction, final ITouchEventCallback pTouchEventCallback) {
        return pTouchEventCallback.onTouchEvent(new TouchEvent(pMotionEvent.getX(pPointerIndex), pMotionEvent.getY(pPointerIndex), pAction, pMotionEvent.getPointerId(pPointerIndex), pMotionEvent));
    }
}
