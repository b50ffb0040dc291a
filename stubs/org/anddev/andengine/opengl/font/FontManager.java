// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;

/** Records the fonts that a renderer would draw. */
public class FontManager {
    private final ArrayList<Font> mFonts = new ArrayList<Font>();

    public void loadFont(final Font pFont) {
        this.mFonts.add(pFont);
    }
}
