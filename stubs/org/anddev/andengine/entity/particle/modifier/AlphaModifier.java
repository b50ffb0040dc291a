// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.particle.modifier;

/** Fades a particle's alpha from one value to another between two moments of its life. */
public class AlphaModifier implements IParticleModifier {
    private final float mFromAlpha;
    private final float mToAlpha;
    private final float mFromTime;
    private final float mToTime;

    public AlphaModifier(final float pFromAlpha, final float pToAlpha, final float pFromTime, final float pToTime) {
        this.mFromAlpha = pFromAlpha;
        this.mToAlpha = pToAlpha;
        this.mFromTime = pFromTime;
        this.mToTime = pToTime;
    }
}
