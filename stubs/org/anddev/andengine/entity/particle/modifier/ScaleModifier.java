// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.particle.modifier;

/** Scales a particle from one value to another between two moments of its life. */
public class ScaleModifier implements IParticleModifier {
    private final float mFromScale;
    private final float mToScale;
    private final float mFromTime;
    private final float mToTime;

    public ScaleModifier(final float pFromScale, final float pToScale, final float pFromTime, final float pToTime) {
        this.mFromScale = pFromScale;
        this.mToScale = pToScale;
        this.mFromTime = pFromTime;
        this.mToTime = pToTime;
    }
}
