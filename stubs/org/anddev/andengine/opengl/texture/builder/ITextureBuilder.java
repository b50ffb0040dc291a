// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.texture.builder;

/** Packs the regions of a texture. */
public interface ITextureBuilder {
    class TextureSourcePackingException extends Exception {
        public TextureSourcePackingException(final String pMessage) {
            super(pMessage);
        }
    }
}
