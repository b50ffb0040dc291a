// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.particle.emitter;

/** The point at which particles are born. */
public class PointParticleEmitter {
    private float mCenterX;
    private float mCenterY;

    public PointParticleEmitter(final float pCenterX, final float pCenterY) {
        this.setCenter(pCenterX, pCenterY);
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        this.mCenterX = pCenterX;
        this.mCenterY = pCenterY;
    }
}
