// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.util;

import java.util.Random;

public class MathUtils {
    private static final Random RANDOM = new Random();

    /** From pMin to pMax, both included. */
    public static int random(final int pMin, final int pMax) {
        return pMin + RANDOM.nextInt(pMax - pMin + 1);
    }

    public static float random(final float pMin, final float pMax) {
        return pMin + RANDOM.nextFloat() * (pMax - pMin);
    }

    public static float radToDeg(final float pRad) {
        return (float) Math.toDegrees(pRad);
    }

    public static float degToRad(final float pDegree) {
        return (float) Math.toRadians(pDegree);
    }
}
