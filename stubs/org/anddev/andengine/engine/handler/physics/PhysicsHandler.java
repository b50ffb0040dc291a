// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.engine.handler.physics;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;

/** Moves its entity by its velocity in pixels a second. */
public class PhysicsHandler implements IUpdateHandler {
    private final Entity mEntity;
    private float mVelocityX;
    private float mVelocityY;

    public PhysicsHandler(final Entity pEntity) {
        this.mEntity = pEntity;
    }

    public void setVelocityX(final float pVelocityX) {
        this.mVelocityX = pVelocityX;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        this.mEntity.setPosition(this.mEntity.getX() + this.mVelocityX * pSecondsElapsed, this.mEntity.getY() + this.mVelocityY * pSecondsElapsed);
    }

    @Override
    public void reset() {
        this.mVelocityX = 0;
        this.mVelocityY = 0;
    }
}
