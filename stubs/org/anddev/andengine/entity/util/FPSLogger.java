// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.util;

import android.util.Log;

/** Logs the frame rate once a second. */
public class FPSLogger extends FPSCounter {
    @Override
    public void onUpdate(final float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        if (this.mSecondsElapsed >= 1) {
            Log.d("AndEngine", String.format("FPS: %.2f", this.getFPS()));
            this.reset();
        }
    }
}
