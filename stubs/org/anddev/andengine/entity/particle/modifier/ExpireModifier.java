// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.particle.modifier;

/** A particle lives between the minimum and maximum seconds. */
public class ExpireModifier implements IParticleModifier {
    private final float mMinLifeTime;
    private final float mMaxLifeTime;

    public ExpireModifier(final float pMinLifeTime, final float pMaxLifeTime) {
        this.mMinLifeTime = pMinLifeTime;
        this.mMaxLifeTime = pMaxLifeTime;
    }
}
