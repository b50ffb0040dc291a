// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

/** Hands on the first pointer only; other fingers going down or up are not seen. */
public class SingleTouchController implements ITouchController {
    @Override
    public boolean onHandleMotionEvent(final MotionEvent pMotionEvent, final ITouchEventCallback pTouchEventCallback) {
        final int action = pMotionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            return true;
        }
        return pTouchEventCallback.onTouchEvent(new TouchEvent(pMotionEvent.getX(), pMotionEvent.getY(), action, 0, pMotionEvent));
    }
}
