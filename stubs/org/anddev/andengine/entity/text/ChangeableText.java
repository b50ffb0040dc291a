// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Entity {
    private final Font mFont;
    private final int mCharactersMaximum;
    private String mText;

    public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum) {
        super(pX, pY);
        this.mFont = pFont;
        this.mCharactersMaximum = pCharactersMaximum;
        this.mText = pText;
    }

    public String getText() {
        return this.mText;
    }

    public void setText(final String pText) {
        this.mText = pText;
    }
}
