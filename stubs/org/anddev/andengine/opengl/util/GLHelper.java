// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
    public static void enableDither(final GL10 pGL) {
        pGL.glEnable(GL10.GL_DITHER);
    }
}
