/*
 * Drives the game through whole features and checks what the player would see, by reading the
 * game's private state through Game. Most tests build a Game and step frames by hand, so their
 * timings are exact counts of 1/60 s. The first and the last-but-one test let the engine's own
 * thread run in real time instead. hit and turn are shared with RulesTest.
 */
package de.drabevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.batch.SpriteGroup;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.util.pool.GenericPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing the game does, each through Main as the start launches it. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
    @Test
    public void startLoadsTheGameAndRunsItsEngineAtAboutSixtyFrames() throws InterruptedException {
        // setup() leaves the engine's own update thread running, unlike Game, and no multitouch
        // feature is set, so the game shows its MultiTouch toast.
        final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry your device does NOT support MultiTouch!"));
        // 4 borders, 2 rebuilding ducks of 4 parts and a pull-back anchor, 10 ducks of 4 parts, the
        // helicopter, and 20 rockets with their explosions.
        final World world = (World) Game.field(Game.field(controller.get(), "mPhysicsWorld"), "mWorld");
        // The sum traced: 4 + 10 + 40 + 1 + 40 = 95 bodies, counting each rebuilding duck as 5
        // (its 4 parts and the anchor) and each rocket as 2 (itself and its explosion).
        assertEquals(4 + 2 * 5 + 10 * 4 + 1 + 20 * 2, world.getBodyCount());
        // Real time: the engine's thread paces its own frames, and the last "FPS: " log line after
        // pausing gives its rate; the wide 20 to 65 range allows for a slow host.
        Thread.sleep(2500);
        controller.pause();
        final List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AndEngine");
        final float fps = Float.parseFloat(logs.get(logs.size() - 1).msg.substring("FPS: ".length()));
        assertTrue("FPS " + fps, fps > 20 && fps < 65);
    }

    @Test
    public void leftControlPushesTheHelicopterThatOtherwiseHovers() {
        final Game game = new Game(false);
        final Body player = game.playerBody();
        final float hoverY = player.getPosition().y;
        game.frames(120);
        // With no touch, two seconds of frames leave its height within 0.01 m, so it hovers.
        assertEquals(hoverY, player.getPosition().y, 0.01f);
        final float startX = player.getPosition().x;
        game.touch(MotionEvent.ACTION_DOWN, 0, 74, 164);
        game.touch(MotionEvent.ACTION_MOVE, 0, 200, 164);
        game.frames(60);
        // Positions are in metres at 32 px each, so 2 m is 64 px to the right.
        assertTrue(player.getPosition().x > startX + 2);
        assertEquals(hoverY, player.getPosition().y, 0.01f);
        // The left border holds it in the level.
        game.touch(MotionEvent.ACTION_MOVE, 0, 10, 164);
        game.frames(180);
        // Its centre stays half its width (32 px) or more from the border, which it bounces off.
        assertTrue(player.getPosition().x * 32 > 30 && player.getPosition().x * 32 < 100);
    }

    @Test
    public void rightControlTurnsAndFlipsTheHelicopterWithItsKnobOnTheRing() {
        final Game game = new Game(false);
        final Entity knob = game.get("mScene.mChildScene.mChildScene.mControlKnob");
        assertEquals(608 + 74 + 32, knob.getX(), 0.01f);
        game.touch(MotionEvent.ACTION_DOWN, 0, 672, 114);
        game.touch(MotionEvent.ACTION_MOVE, 0, 560, 114);
        game.frames(4);
        // Dragged left past the ring, the helicopter turns to π + 0.15 rad, so it faces left, and
        // its sprite is drawn flipped vertically to stay upright.
        assertEquals(Math.PI + 0.15, game.playerBody().getAngle(), 0.001);
        assertTrue(game.<AnimatedSprite>get("mPlayer").getTextureRegion().isFlippedVertical());
        game.touch(MotionEvent.ACTION_UP, 0, 560, 114);
        game.frames(1);
        // After the finger lifts, the knob stays where the drag left it, 148 px left of where it
        // started, rather than springing back.
        assertEquals(608 - 74 + 32, knob.getX(), 0.01f);
        assertEquals(50 + 32, knob.getY(), 0.01f);
    }

    @Test
    public void volumeKeyFiresARocketThatExplodesOnTheFloorAndIsRecycled() {
        final Game game = new Game(false);
        final GenericPool<?> pool = game.get("mPlayer.UNGUIDROCKETPOOL");
        final List<?> available = (List<?>) Game.field(pool, "mAvailableItems");
        // The test expects the next shot to take the last free rocket, so it can watch that
        // rocket's explosion and trail.
        final Entity rocket = (Entity) available.get(available.size() - 1);
        final Entity explosion = (Entity) Game.field(rocket, "mExplosion");
        final ParticleSystem trail = (ParticleSystem) Game.field(rocket, "mParticleSystem");
        game.mMain.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        game.frames(1);
        assertEquals(1, pool.getUnrecycledCount());
        assertEquals(10, shadowOf((Vibrator) game.mMain.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(rocket.isVisible() && trail.isParticlesSpawnEnabled());
        int frames = 0;
        // Waits at most 180 frames (3 s) for the hit; if it never comes, the assert below fails
        // instead of the loop running on.
        while (!explosion.isVisible() && frames++ < 180) {
            game.frames(1);
        }
        assertTrue(explosion.isVisible() && !rocket.isVisible() && !trail.isParticlesSpawnEnabled());
        game.frames(1);
        // The explosion's centre lies 32 px above the rocket, at the floor or a duck on it.
        assertEquals(960, explosion.getY() + 32 + 32, 40);
        // The explosion plays for 1.7 s.
        game.frames(90);
        // Counting from the first visible frame, 1 + 90 frames is about 1.52 s, short of 1.7 s;
        // another 20 frames make about 1.85 s, so by then the rocket has gone back to the pool.
        assertEquals(1, pool.getUnrecycledCount());
        game.frames(20);
        assertEquals(0, pool.getUnrecycledCount());
        assertFalse(explosion.isVisible());
    }

    @Test
    public void hardHitsBreakADuckForGoodAndARebuildingDuckRebuilds() {
        final Game game = new Game(false);
        // All ten ducks start on the floor of the 4000 px wide level.
        for (final Entity torso : game.<List<Entity>>get("mDuckfactory.mSpriteGroupTorso.mChildren")) {
            assertTrue("x " + torso.getX(), torso.getX() > 0 && torso.getX() + ((Shape) torso).getWidth() < 4000);
        }
        final Body duck = (Body) game.<List<Entity>>get("mDuckfactory.mSpriteGroupTorso.mChildren").get(0).getUserData();
        // One joint a frame while the hits go on.
        for (int joints = 3; joints > 0; joints--) {
            assertEquals(joints, duck.getJointList().size);
            duck.setLinearVelocity(duck.getLinearVelocity().x + 15, duck.getLinearVelocity().y);
            game.frames(1);
        }
        assertEquals(0, duck.getJointList().size);

        final Entity zombie = game.<List<Entity>>get("mDuckFactoryZombie.mSpriteGroupTorso.mChildren").get(0);
        // A rebuilding duck keeps its parts' bodies in an array as user data; the first is the
        // torso.
        final Body torso = ((Body[]) zombie.getUserData())[0];
        hit(game, torso, 15);
        assertEquals(0, torso.getJointList().size);
        // 121 frames is just past two seconds: two joints are back, and the third comes once
        // mIsDestroyed is no longer true, which the loop waits for for up to 20 s.
        game.frames(121);
        assertEquals(2, torso.getJointList().size);
        int frames = 0;
        while (Boolean.TRUE.equals(Game.field(zombie, "mIsDestroyed")) && frames++ < 1200) {
            game.frames(1);
        }
        assertEquals(3, torso.getJointList().size);
    }

    /**
     * A sudden change of velocity, as a hit gives, in a frame without a physics step: the duck then
     * measures exactly pDeltaVelocity * 60 m/s².
     */
    static void hit(final Game pGame, final Body pBody, final float pDeltaVelocity) {
        final Object world = pGame.get("mPhysicsWorld");
        // Runs frames while the next one would reach a physics step of 1/40 s; e.g. with 0.01 s
        // accumulated, 0.01 + 0.0167 ≥ 0.025, so one more frame runs first.
        while ((Float) Game.field(world, "mSecondsElapsedAccumulator") + 1 / 60f >= 1 / 40f) {
            pGame.frames(1);
        }
        pBody.setLinearVelocity(pBody.getLinearVelocity().x + pDeltaVelocity, pBody.getLinearVelocity().y);
        pGame.frames(1);
    }

    @Test
    public void hardCrashVibratesAndShakesTheCamera() {
        final Game game = new Game(false);
        // 20 m/s along +y, toward the floor, since the level's y grows downward.
        game.playerBody().setLinearVelocity(0, 20);
        int frames = 0;
        while (!Boolean.TRUE.equals(Game.field(game.get("mCamera"), "mIsShaking")) && frames++ < 60) {
            game.frames(1);
        }
        assertTrue(shadowOf((Vibrator) game.mMain.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 50);
        assertTrue(Boolean.TRUE.equals(Game.field(game.get("mCamera"), "mIsShaking")));
    }

    @Test
    public void pinchOutsideTheControlsZoomsSmoothly() {
        final Game game = new Game(true);
        final ZoomCamera camera = game.get("mCamera");
        game.touch(MotionEvent.ACTION_DOWN, 0, 300, 240);
        // The pointer index goes in the bits above ACTION_POINTER_INDEX_SHIFT: the second finger,
        // index 1, lands 200 px from the first, at 500.
        game.touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 300, 240, 1, 500, 240);
        game.frames(1);
        game.touch(MotionEvent.ACTION_MOVE, 0, 350, 240, 1, 450, 240);
        game.frames(1);
        // The fingers come from 200 px apart to 100 px apart, so the target becomes 100 / 200 =
        // 0.5.
        assertEquals(0.5f, (Float) Game.field(camera, "mTargetZoomFactor"), 1e-6f);
        game.touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 350, 240, 1, 450, 240);
        game.touch(MotionEvent.ACTION_UP, 0, 350, 240);
        game.frames(1);
        // The zoom moves only 0.5 a second, so one frame later it is still about 0.99; 70 frames
        // cover the 60 that reaching 0.5 takes, and the view is then 800 / 0.5 = 1600 px wide.
        assertTrue(camera.getZoomFactor() > 0.9f);
        game.frames(70);
        assertEquals(0.5f, camera.getZoomFactor(), 0);
        assertEquals(1600, camera.getWidth(), 0.01f);
    }

    @Test
    public void turningTheDevicePansTheCamera() {
        final Game game = new Game(false);
        final Body player = game.playerBody();
        // 2000 px is the middle of the 4000 px level, so neither edge cuts the pan short.
        player.setTransform(2000 / 32f, player.getPosition().y, 0);
        game.frames(1);
        // 20 degrees every 0.1 s is 200 degrees a second, well above the pan threshold; 90 frames
        // let the pan reach its full 150 px.
        turn(game, 100, 120, 140, 160);
        game.frames(90);
        final ZoomCamera camera = game.get("mCamera");
        assertEquals(150, camera.getCenterX() - player.getPosition().x * 32, 1);
    }

    /**
     * Kept across calls so each event's timestamp is later than the one before it.
     */
    private static long sTimestamp;

    /** Orientation sensor events with these azimuths, 0.1 s apart. */
    static void turn(final Game pGame, final float... pAzimuths) {
        final SensorManager sensorManager = (SensorManager) pGame.mMain.getSystemService(Context.SENSOR_SERVICE);
        final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        for (final float azimuth : pAzimuths) {
            sTimestamp += 100000000L;
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{azimuth, 0, 0}).setTimestamp(sTimestamp).build());
        }
    }

    @Test
    public void menuKeyWritesAScreenshotAndToastsItsPath() {
        final File sdcard = new File("/sdcard");
        // Made on the host's disk if it is missing, and removed afterwards only if this test made
        // it.
        final boolean made = sdcard.mkdir();
        try {
            final Game game = new Game(false);
            game.mMain.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            game.frames(1);
            final String toast = ShadowToast.getTextOfLatestToast();
            assertTrue(toast, toast.matches("Screenshot: /sdcard/heli_\\d+\\.png taken!"));
            final File file = new File(toast.substring("Screenshot: ".length(), toast.length() - " taken!".length()));
            final BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), size);
            // The screenshot has the size of the 800x480 screen.
            assertEquals(800, size.outWidth);
            assertEquals(480, size.outHeight);
            assertTrue(file.delete());
        } finally {
            if (made) {
                sdcard.delete();
            }
        }
    }

    @Test
    public void hudShowsTheFrameRateAndMarksTheHelicoptersPlace() {
        final Game game = new Game(false);
        // The first second may hold frames that the engine's own thread ran before it was halted.
        game.frames(122);
        final List<Entity> hud = game.get("mHud.mChildren");
        assertEquals("FPS: 60", ((ChangeableText) hud.get(9)).getText());
        final Entity player = game.get("mPlayer");
        // The first line of the height marks, and the first of the x marks.
        assertEquals(player.getY() * 0.5f, hud.get(0).getY(), 0.01f);
        // The x mark maps the 4000 px level onto the 800 px HUD: a player at x 2000 puts it at
        // 400.
        assertEquals(player.getX() * 800 / 4000f, hud.get(6).getX(), 0.01f);
    }

    @Test
    public void backgroundFollowsTheCameraAndCloudsDriftAndWrap() {
        final Game game = new Game(false);
        game.frames(1);
        final ZoomCamera camera = game.get("mCamera");
        assertEquals(camera.getCenterX(), game.<Scene>get("mScene").getBackground().getParallaxValue(), 0);
        List<Entity> clouds = null;
        for (final Entity child : game.<List<Entity>>get("mScene.mChildren")) {
            // The cloud layer is picked out as the SpriteGroup with 30 children.
            if (child instanceof SpriteGroup && ((List<?>) Game.field(child, "mChildren")).size() == 30) {
                clouds = (List<Entity>) Game.field(child, "mChildren");
            }
        }
        final Shape cloud = (Shape) clouds.get(0);
        cloud.setPosition(1000, 100);
        game.frames(60);
        // 60 frames take the cloud from 1000 to about 1015, about 15 px a second.
        assertEquals(1015, cloud.getX(), 5.01f);
        // Places the cloud so its centre lies 0.5 px past x 4000; the next frame wraps it to two
        // widths left of 0.
        cloud.setPosition(4000 - cloud.getWidthScaled() * 0.5f + 0.5f, 100);
        game.frames(1);
        assertEquals(-2 * cloud.getWidthScaled(), cloud.getX(), 0.5f);
    }

    @Test
    public void engineAndOrientationListenerRunOnlyWhileResumed() throws InterruptedException {
        final Game game = new Game(false);
        final SensorManager sensorManager = (SensorManager) game.mMain.getSystemService(Context.SENSOR_SERVICE);
        final SensorEventListener listener = game.get("mOrientationListener");
        game.mController.pause();
        assertFalse(shadowOf(sensorManager).hasListener(listener));
        final CountDownLatch ran = new CountDownLatch(1);
        game.mMain.runOnUpdateThread(ran::countDown);
        // Game already stopped the engine and pause stops it again, so the runnable waits in the
        // queue; resume starts a new update thread, whose first frame runs it.
        assertFalse(ran.await(300, TimeUnit.MILLISECONDS));
        game.mController.resume();
        assertTrue(shadowOf(sensorManager).hasListener(listener));
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        // Stops the update thread before the test ends.
        game.mController.pause();
    }

    @Test
    public void backKeyFinishesTheActivity() {
        final Game game = new Game(false);
        game.mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets the work that the back key posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.mMain.isFinishing());
    }
}
