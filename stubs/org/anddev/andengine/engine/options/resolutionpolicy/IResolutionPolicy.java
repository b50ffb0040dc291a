// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.engine.options.resolutionpolicy;

/** How a renderer sizes its surface; there is none here. */
public interface IResolutionPolicy {
}
