// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

/** Turns a view's MotionEvents into TouchEvents. */
public interface ITouchController {
    interface ITouchEventCallback {
        boolean onTouchEvent(TouchEvent pTouchEvent);
    }

    boolean onHandleMotionEvent(MotionEvent pMotionEvent, ITouchEventCallback pTouchEventCallback);
}
