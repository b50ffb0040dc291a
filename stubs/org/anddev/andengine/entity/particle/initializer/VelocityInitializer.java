// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.particle.initializer;

/** Gives each particle a velocity, in pixels a second, between the minimum and maximum of each axis. */
public class VelocityInitializer implements IParticleInitializer {
    private float mMinVelocityX;
    private float mMaxVelocityX;
    private float mMinVelocityY;
    private float mMaxVelocityY;

    public VelocityInitializer(final float pVelocity) {
        this.setVelocity(pVelocity, pVelocity, pVelocity, pVelocity);
    }

    public void setVelocity(final float pMinVelocityX, final float pMaxVelocityX, final float pMinVelocityY, final float pMaxVelocityY) {
        this.mMinVelocityX = pMinVelocityX;
        this.mMaxVelocityX = pMaxVelocityX;
        this.mMinVelocityY = pMinVelocityY;
        this.mMaxVelocityY = pMaxVelocityY;
    }
}
