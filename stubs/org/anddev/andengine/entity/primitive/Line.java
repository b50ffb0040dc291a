// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class Line extends Entity {
    private float mX2;
    private float mY2;
    private final float mLineWidth;

    public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
        this(pX1, pY1, pX2, pY2, 1);
    }

    public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth) {
        super(pX1, pY1);
        this.mX2 = pX2;
        this.mY2 = pY2;
        // The width is only stored in this stub, whereas AndEngine draws the line with it.
        this.mLineWidth = pLineWidth;
    }

    public float getX2() {
        return this.mX2;
    }

    public float getY2() {
        return this.mY2;
    }

    public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
        this.setPosition(pX1, pY1);
        this.mX2 = pX2;
        this.mY2 = pY2;
    }
}
