// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.sprite.batch;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.Texture;

/** Groups sprites of one texture, up to a capacity, into one batch for the renderer. */
public class SpriteGroup extends Entity {
    private final Texture mTexture;
    private final int mCapacity;

    public SpriteGroup(final Texture pTexture, final int pCapacity) {
        this.mTexture = pTexture;
        this.mCapacity = pCapacity;
    }
}
