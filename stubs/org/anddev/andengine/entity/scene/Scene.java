// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    public interface IOnSceneTouchListener {
        boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
    }

    private Scene mChildScene;
    private ParallaxBackground mBackground;
    private IOnSceneTouchListener mOnSceneTouchListener;

    public void setChildScene(final Scene pChildScene) {
        this.mChildScene = pChildScene;
    }

    public ParallaxBackground getBackground() {
        return this.mBackground;
    }

    public void setBackground(final ParallaxBackground pBackground) {
        this.mBackground = pBackground;
    }

    public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
        this.mOnSceneTouchListener = pOnSceneTouchListener;
    }

    /** The child scene gets the touch first; what it leaves goes to this scene's listener. */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        if (this.mChildScene != null && this.mChildScene.onSceneTouchEvent(pSceneTouchEvent)) {
            return true;
        }
        return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (this.mChildScene != null) {
            this.mChildScene.onUpdate(pSecondsElapsed);
        }
    }
}
