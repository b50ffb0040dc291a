/*
 * Pins down the numbers that the game's rules depend on: zoom range and speed, pinch snapping, pan
 * speed and limits, shake bounds, explosion pushes, the rocket cap, duck break thresholds and
 * orientation filtering. Each test builds a Game and steps exact 1/60 s frames, using
 * GameplayTest's hit and turn where it needs a hit or a turn.
 */
package de.drabevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.physics.box2d.Body;

import java.io.File;
import java.util.List;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.util.pool.GenericPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules that the game rests on, through Main as the start launches it. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void zoomTargetsOutOfRangeAreIgnoredAndTheZoomStepsSmoothlyOntoTheTarget() {
        final Game game = new Game(false);
        final ZoomCamera camera = game.get("mCamera");
        camera.setZoomFactor(0.4f);
        camera.setZoomFactor(1.1f);
        // 0.4 and 1.1 both leave the target at its starting 1.
        assertEquals(1f, (Float) Game.field(camera, "mTargetZoomFactor"), 0);
        camera.setZoomFactor(0.7f);
        game.frames(1);
        // At 0.5 a second, one frame takes 1 to 1 - 0.5 / 60 ≈ 0.99167.
        assertEquals(1 - 0.5f / 60, camera.getZoomFactor(), 1e-5f);
        // A new target while zooming redirects the zoom.
        camera.setZoomFactor(0.9f);
        game.frames(30);
        // From about 0.99167 to 0.9 takes about 11 frames at 0.00833 each; after 30 frames the
        // zoom sits exactly on the target, not past it.
        assertEquals(0.9f, camera.getZoomFactor(), 0);
        // 800 / 0.9 ≈ 888.9 px, held as an integer, so the tolerance is 1.
        assertEquals(800 / 0.9f, (Integer) Game.field(game.mMain, "sCameraWidth"), 1);
    }

    @Test
    public void pinchEndsBelowPointFiveFiveSnapToTheSmallestZoom() {
        final Game game = new Game(false);
        final ZoomCamera camera = game.get("mCamera");
        game.mMain.onPinchZoomStarted(null, null);
        // Only the zoom factor is passed: 0.52 is below 0.55 and snaps to 0.5, while 0.6 is kept.
        game.mMain.onPinchZoomFinished(null, null, 0.52f);
        assertEquals(0.5f, (Float) Game.field(camera, "mTargetZoomFactor"), 0);
        game.mMain.onPinchZoomFinished(null, null, 0.6f);
        assertEquals(0.6f, (Float) Game.field(camera, "mTargetZoomFactor"), 1e-6f);
    }

    @Test
    public void panMovesAtItsSpeedLimitToTheTargetAndBackAndStopsNearTheEdges() {
        final Game game = new Game(false);
        final Body player = game.playerBody();
        player.setTransform(2000 / 32f, player.getPosition().y, 0);
        final ZoomCamera camera = game.get("mCamera");
        GameplayTest.turn(game, 100, 120, 140, 160);
        game.frames(30);
        // 160 px a second for an 800 px view.
        assertEquals(80, camera.getCenterX() - player.getPosition().x * 32, 1);
        game.frames(40);
        assertEquals(150, camera.getCenterX() - player.getPosition().x * 32, 0.5f);
        GameplayTest.turn(game, 160, 140, 120, 100);
        game.frames(70);
        // Turning back returns it to 0 within 70 frames, since 150 px at 160 px a second needs
        // about 0.94 s.
        assertEquals(0, camera.getCenterX() - player.getPosition().x * 32, 0.5f);
        GameplayTest.turn(game, 100, 120, 140, 160);
        game.frames(1);
        player.setTransform(3900 / 32f, player.getPosition().y, 0);
        game.frames(2);
        // 100 px from the right end of the level, the target offset drops to 0 although the turn
        // asked for 150.
        assertEquals(0f, (Float) Game.field(camera, "mTargetOffsetCenterX"), 0);
    }

    @Test
    public void shakeJittersAboutThePanWithinItsIntensityThenRestoresIt() {
        final Game game = new Game(false);
        final Body player = game.playerBody();
        // 480 / 32 = 15 m, so with no vertical pan the camera centre should sit at y 480.
        player.setTransform(2000 / 32f, 480 / 32f, 0);
        GameplayTest.turn(game, 100, 120, 140, 160);
        game.frames(70);
        final ZoomCamera camera = game.get("mCamera");
        Game.call(camera, "shake", 0.5f, 10f);
        float largest = 0;
        for (int i = 0; i < 25; i++) {
            game.frames(1);
            final float jitter = Math.abs(camera.getCenterX() - player.getPosition().x * 32 - 150);
            // For 25 frames, about 0.42 s of a 0.5 s shake, the centre stays within 10 px of its
            // resting place on both axes.
            assertTrue("jitter " + jitter, jitter <= 10.01f && Math.abs(camera.getCenterY() - 480) <= 10.01f);
            largest = Math.max(largest, jitter);
        }
        assertTrue(largest > 0);
        game.frames(10);
        // 35 frames are past 0.5 s, and the pan offset of 150 is back exactly.
        assertEquals(150, camera.getCenterX() - player.getPosition().x * 32, 0.01f);
        assertEquals(480, camera.getCenterY(), 0.01f);
    }

    @Test
    public void explosionPushesWhatItCoversAndArmsTheHelicoptersCrash() {
        final Game game = new Game(false);
        final GenericPool<?> pool = game.get("mPlayer.UNGUIDROCKETPOOL");
        final Entity rocket = (Entity) ((List<?>) Game.field(pool, "mAvailableItems")).get(0);
        final Body explosion = (Body) ((Entity) Game.field(rocket, "mExplosion")).getUserData();
        // Only the explosion takes part.
        final Body duck = (Body) game.<List<Entity>>get("mDuckfactory.mSpriteGroupTorso.mChildren").get(0).getUserData();
        final float duckVelocity = duck.getLinearVelocity().x;
        // Placed half a metre left of the duck, the explosion body pushes it toward +x once
        // active.
        explosion.setTransform(duck.getPosition().x - 0.5f, duck.getPosition().y, 0);
        explosion.setActive(true);
        game.frames(3);
        assertTrue(duck.getLinearVelocity().x > duckVelocity + 1);
        // Both the explosion and the helicopter take part.
        explosion.setActive(false);
        // Switched off for a frame before it is moved, so the duck takes no further push.
        game.frames(1);
        final Body player = game.playerBody();
        explosion.setTransform(player.getPosition().x - 0.5f, player.getPosition().y, 0);
        explosion.setActive(true);
        game.frames(3);
        assertTrue(player.getLinearVelocity().x > 0.5f);
        assertTrue(Boolean.TRUE.equals(Game.field(game.get("mCamera"), "mIsShaking")));
    }

    @Test
    public void twentyRocketsAtMostAndOneLeavingTheLevelIsRecycledWithoutExploding() {
        final Game game = new Game(false);
        final GenericPool<?> pool = game.get("mPlayer.UNGUIDROCKETPOOL");
        final Body player = game.playerBody();
        player.setTransform(3930 / 32f, player.getPosition().y, 0);
        game.frames(1);
        final List<?> available = (List<?>) Game.field(pool, "mAvailableItems");
        final Entity explosion = (Entity) Game.field(available.get(available.size() - 1), "mExplosion");
        fire(game, 1);
        assertEquals(1, pool.getUnrecycledCount());
        game.frames(20);
        assertEquals(0, pool.getUnrecycledCount());
        assertFalse(explosion.isVisible());
        // 21 shots queued in a single frame leave 20 rockets out, so the pool never hands out more
        // than 20.
        fire(game, 21);
        assertEquals(20, pool.getUnrecycledCount());
    }

    private static void fire(final Game pGame, final int pCount) {
        for (int i = 0; i < pCount; i++) {
            pGame.mMain.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        }
        pGame.frames(1);
    }

    @Test
    public void ducksBreakAboveTheirThresholdsAndTheRebuildWaitsTwoSeconds() {
        final Game game = new Game(false);
        final Body duck = (Body) game.<List<Entity>>get("mDuckfactory.mSpriteGroupTorso.mChildren").get(0).getUserData();
        final Entity zombie = game.<List<Entity>>get("mDuckFactoryZombie.mSpriteGroupTorso.mChildren").get(0);
        final Body torso = ((Body[]) zombie.getUserData())[0];
        // 96 and 105 m/s² for the ordinary duck's 100, 294 and 306 for the rebuilding duck's 300.
        GameplayTest.hit(game, duck, 1.6f);
        assertEquals(3, duck.getJointList().size);
        GameplayTest.hit(game, duck, 1.75f);
        assertEquals(2, duck.getJointList().size);
        // An ordinary duck loses one joint per hard hit, while a hard enough hit on the rebuilding
        // duck drops all three at once.
        GameplayTest.hit(game, torso, 4.9f);
        assertEquals(3, torso.getJointList().size);
        GameplayTest.hit(game, torso, 5.1f);
        assertEquals(0, torso.getJointList().size);
        // 118 frames are about 1.97 s, still short of the two-second wait; 3 more make about 2.02
        // s, and two joints are back.
        game.frames(118);
        assertEquals(0, torso.getJointList().size);
        game.frames(3);
        assertEquals(2, torso.getJointList().size);
    }

    @Test
    public void orientationAveragesTwoSamplesAndPansOnlyAboveFiftyDegreesASecond() {
        final Game game = new Game(false);
        final Body player = game.playerBody();
        player.setTransform(2000 / 32f, player.getPosition().y, 0);
        final ZoomCamera camera = game.get("mCamera");
        // A step of 8 degrees between two samples moves the average by 4 in each of two.
        GameplayTest.turn(game, 100, 100, 100, 108, 108);
        game.frames(1);
        assertEquals(0f, (Float) Game.field(camera, "mTargetOffsetCenterX"), 0);
        // The averages move on to 115 and then 125, 70 and then 100 degrees a second, so the pan
        // target becomes 150.
        GameplayTest.turn(game, 122, 128);
        game.frames(1);
        assertEquals(150f, (Float) Game.field(camera, "mTargetOffsetCenterX"), 0.01f);
    }

    @Test
    public void screenshotThatCannotBeWrittenToastsTheFailure() {
        // /sdcard must be absent so that writing the screenshot fails.
        assertFalse("/sdcard must not be a folder here", new File("/sdcard").isDirectory());
        final Game game = new Game(false);
        game.mMain.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        game.frames(1);
        final String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.matches("FAILED capturing Screenshot: /sdcard/heli_\\d+\\.png !"));
    }
}
