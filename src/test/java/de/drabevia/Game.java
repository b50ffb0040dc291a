/*
 * Starts Main under Robolectric with multitouch set from the constructor's flag and an orientation
 * sensor added, then halts the engine's own update thread so that each test runs frames itself at
 * a fixed 1/60 s step. The other helpers read state the game keeps private by reflection, and
 * touch feeds a MotionEvent to the content view, whose touches reach the engine.
 */
package de.drabevia;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.physics.box2d.Body;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.anddev.andengine.entity.Entity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/** Main as the start launches it, with its engine's thread halted so that a test runs the frames itself. */
final class Game {
    final ActivityController<Main> mController;
    final Main mMain;

    Game(final boolean pMultiTouch) {
        final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, pMultiTouch);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, pMultiTouch);
        final SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        // turn in GameplayTest finds this sensor with getDefaultSensor and sends its orientation
        // events through it.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // As setup() does, but the engine's thread is halted as soon as onResume starts it.
        this.mController = Robolectric.buildActivity(Main.class).create().start().postCreate(null).resume();
        this.mMain = this.mController.get();
        // Engine.stop joins the update thread, so once it returns no frame runs except those that
        // frames() calls; any frames the thread ran before this have already taken effect.
        this.mMain.mEngine.stop();
        // visible() attaches the window so the content view is laid out and has the width and
        // height that Engine.onTouch reads to convert touches.
        this.mController.visible().topActivityResumed(true);
    }

    void frames(final int pCount) {
        for (int i = 0; i < pCount; i++) {
            // The same 1/60 s each call, so 60 calls are exactly one second of game time, whatever
            // the host's speed.
            this.mMain.mEngine.onUpdate(1 / 60f);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of Main, or of what a dotted path leads to. */
    @SuppressWarnings("unchecked")
    <T> T get(final String pPath) {
        Object object = this.mMain;
        for (final String name : pPath.split("\\.")) {
            // For "mScene.mChildScene" this reads Main's mScene, then that object's mChildScene; a
            // null on the way ends in a NullPointerException in field.
            object = field(object, name);
        }
        return (T) object;
    }

    static Object field(final Object pObject, final String pName) {
        for (Class<?> type = pObject.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(pName);
                field.setAccessible(true);
                return field.get(pObject);
            } catch (final NoSuchFieldException e) {
                // Look in the super class.
            } catch (final IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + pName);
    }

    /** Calls a public method of one of Main's private classes. */
    static void call(final Object pObject, final String pName, final Object... pArguments) {
        for (final Method method : pObject.getClass().getMethods()) {
            // The first public method whose name matches, inherited ones included, is invoked,
            // whatever its parameter types.
            if (method.getName().equals(pName)) {
                try {
                    // Needed because the declaring class is private: without it, invoke refuses
                    // access even to that class's public methods.
                    method.setAccessible(true);
                    method.invoke(pObject, pArguments);
                    return;
                } catch (final ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + pName);
    }

    Body playerBody() {
        return (Body) this.<Entity>get("mPlayer").getUserData();
    }

    /** Touches the game's view with the given pointers, each id, x, y in screen pixels. */
    void touch(final int pAction, final float... pPointers) {
        // Values come in threes, one three per pointer: (0, 74, 164) is pointer id 0 at x 74, y
        // 164; values after the last full three are left out.
        final int count = pPointers.length / 3;
        final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) pPointers[i * 3];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pPointers[i * 3 + 1];
            coords[i].y = pPointers[i * 3 + 2];
        }
        final long now = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(now, now, pAction, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        this.view().dispatchTouchEvent(event);
        // When the engine queues a touch, it keeps its own copy made with MotionEvent.obtain, so
        // this event goes back to the pool once dispatch returns.
        event.recycle();
    }

    View view() {
        return ((ViewGroup) this.mMain.findViewById(android.R.id.content)).getChildAt(0);
    }
}
