// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.particle.modifier;

/** Changes a particle over its life. */
public interface IParticleModifier {
}
