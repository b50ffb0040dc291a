// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/** Counts frames and their seconds since the last reset. */
public class FPSCounter implements IUpdateHandler {
    protected float mSecondsElapsed;
    protected int mFrames;

    public float getFPS() {
        return this.mFrames / this.mSecondsElapsed;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        this.mFrames++;
        this.mSecondsElapsed += pSecondsElapsed;
    }

    @Override
    public void reset() {
        this.mFrames = 0;
        this.mSecondsElapsed = 0;
    }
}
