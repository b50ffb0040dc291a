// Stand-in for the engine's Box2D extension, which no registry serves: written from the game's calls, it hands the physics on to gdx-box2d.
package org.anddev.andengine.extension.physics.box2d.util;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.util.pool.GenericPool;

public class Vector2Pool {
    private static final GenericPool<Vector2> POOL = new GenericPool<Vector2>() {
        @Override
        protected Vector2 onAllocatePoolItem() {
            return new Vector2();
        }
    };

    public static Vector2 obtain() {
        return POOL.obtainPoolItem();
    }

    public static Vector2 obtain(final Vector2 pCopyFrom) {
        return obtain(pCopyFrom.x, pCopyFrom.y);
    }

    public static Vector2 obtain(final float pX, final float pY) {
        return POOL.obtainPoolItem().set(pX, pY);
    }

    public static void recycle(final Vector2 pVector2) {
        POOL.recyclePoolItem(pVector2);
    }
}
