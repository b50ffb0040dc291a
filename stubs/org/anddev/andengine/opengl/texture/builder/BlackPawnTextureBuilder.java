// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.texture.builder;

/** Packs regions with the given spacing between them. */
public class BlackPawnTextureBuilder implements ITextureBuilder {
    private final int mTextureSourceSpacing;

    public BlackPawnTextureBuilder(final int pTextureSourceSpacing) {
        this.mTextureSourceSpacing = pTextureSourceSpacing;
    }
}
