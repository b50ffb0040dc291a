// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.particle.initializer;

/** Sets up a particle at its birth. */
public interface IParticleInitializer {
}
