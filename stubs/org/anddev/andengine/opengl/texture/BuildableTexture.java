// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;

/** A texture whose regions a builder packs; without a renderer nothing needs packing. */
public class BuildableTexture extends Texture {
    public BuildableTexture(final int pWidth, final int pHeight, final TextureFormat pTextureFormat, final TextureOptions pTextureOptions) {
        super(pWidth, pHeight, pTextureFormat, pTextureOptions);
    }

    public void build(final ITextureBuilder pTextureBuilder) throws ITextureBuilder.TextureSourcePackingException {
    }
}
