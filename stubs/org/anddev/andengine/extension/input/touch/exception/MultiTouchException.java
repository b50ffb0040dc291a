// Stand-in for the engine's multi-touch extension, which no registry serves: written from the game's calls.
package org.anddev.andengine.extension.input.touch.exception;

/** The Android version has no multi-touch. */
public class MultiTouchException extends Exception {
    public MultiTouchException() {
        super("Multi-touch needs Android 2.0 or later.");
    }
}
