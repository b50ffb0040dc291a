// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
