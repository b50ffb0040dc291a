// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

/** A scene in screen coordinates that its camera updates. */
public class HUD extends Scene {
}
