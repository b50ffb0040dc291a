// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.engine.camera.hud.controls;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A knob on a base, in screen coordinates. A finger that goes down on the base moves the knob until
 * it lifts; every pTimeBetweenUpdates seconds the listener gets the knob's values, each axis -1..1.
 */
public abstract class BaseOnScreenControl extends HUD implements Scene.IOnSceneTouchListener {
    public interface IOnScreenControlListener {
        void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);
    }

    private static final int INVALID_POINTER_ID = -1;

    private final Camera mCamera;
    private final Sprite mControlBase;
    private final Sprite mControlKnob;
    private float mControlValueX;
    private float mControlValueY;
    private int mActivePointerID = INVALID_POINTER_ID;

    public BaseOnScreenControl(final float pX, final float pY, final Camera pCamera, final TextureRegion pControlBaseTextureRegion, final TextureRegion pControlKnobTextureRegion, final float pTimeBetweenUpdates, final IOnScreenControlListener pOnScreenControlListener) {
        this.mCamera = pCamera;
        this.mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion);
        this.mControlKnob = new Sprite(pX, pY, pControlKnobTextureRegion);
        this.attachChild(this.mControlBase);
        this.attachChild(this.mControlKnob);
        this.registerUpdateHandler(new TimerHandler(pTimeBetweenUpdates, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                pOnScreenControlListener.onControlChange(BaseOnScreenControl.this, BaseOnScreenControl.this.mControlValueX, BaseOnScreenControl.this.mControlValueY);
            }
        }));
        this.setOnSceneTouchListener(this);
        this.updateControlKnob(0, 0);
    }

    public Sprite getControlBase() {
        return this.mControlBase;
    }

    public Sprite getControlKnob() {
        return this.mControlKnob;
    }

    @Override
    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        final float[] screen = this.mCamera.getCameraSceneCoordinatesFromSceneCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        final float[] center = this.mControlBase.getSceneCenterCoordinates();
        final float relativeX = (screen[0] - center[0]) / this.mControlBase.getWidthScaled();
        final float relativeY = (screen[1] - center[1]) / this.mControlBase.getHeightScaled();
        if (this.mActivePointerID == INVALID_POINTER_ID) {
            if (!pSceneTouchEvent.isActionDown() || Math.abs(relativeX) > 0.5f || Math.abs(relativeY) > 0.5f) {
                return false;
            }
            this.mActivePointerID = pSceneTouchEvent.getPointerID();
        } else if (this.mActivePointerID != pSceneTouchEvent.getPointerID()) {
            return false;
        }
        if (pSceneTouchEvent.isActionUp()) {
            this.mActivePointerID = INVALID_POINTER_ID;
            this.updateControlKnob(0, 0);
        } else {
            // Each axis is clamped on its own, so a drag past a corner gives values (1, 1).
            // AndEngine's AnalogOnScreenControl instead keeps the knob within a circle of radius
            // 0.5 of the base, but the one in this stub does not override onUpdateControlKnob.
            this.updateControlKnob(Math.max(-0.5f, Math.min(0.5f, relativeX)), Math.max(-0.5f, Math.min(0.5f, relativeY)));
        }
        return true;
    }

    private void updateControlKnob(final float pRelativeX, final float pRelativeY) {
        this.mControlValueX = pRelativeX * 2;
        this.mControlValueY = pRelativeY * 2;
        this.onUpdateControlKnob(pRelativeX, pRelativeY);
    }

    /** Places the knob's centre at the base's centre plus the relative values (-0.5..0.5) times the base's size. */
    protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
        final float[] center = this.mControlBase.getSceneCenterCoordinates();
        this.mControlKnob.setPosition(center[0] + pRelativeX * this.mControlBase.getWidthScaled() - this.mControlKnob.getWidth() * 0.5f, center[1] + pRelativeY * this.mControlBase.getHeightScaled() - this.mControlKnob.getHeight() * 0.5f);
    }
}
