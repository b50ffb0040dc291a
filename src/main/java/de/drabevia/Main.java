package de.drabevia;

import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
import org.anddev.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.batch.SpriteGroup;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSCounter;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.entity.util.ScreenCapture;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.util.Vector2Pool;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.pool.GenericPool;

public class Main extends MyBaseGameActivity implements Scene.IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener {

    /**
     * Level width in pixels; it is the camera's right bound, the wall position, the cloud wrap
     * point, the rocket recycling limit and the divisor for the HUD position marker.
     */
    private static final int LEVELWIDTH = 4000;

    // Global Physic Constants
    private static final int GRAVITY = 10;

    // Physic Filter CategoryBits
    public static final short CATEGORYBIT_WALL = 1;
    /**
     * Each category is a distinct bit so the masks below can combine them with OR.
     */
    public static final short CATEGORYBIT_WALL_AIR = 1 << 1;
    public static final short CATEGORYBIT_PLAYER = 1 << 2;
    public static final short CATEGORYBIT_UNGUIDROCKET = 1 << 3;
    public static final short CATEGORYBIT_OBJECT = 1 << 5;

    // Physic MaskBits
    public static final short MASKBITS_WALL = CATEGORYBIT_PLAYER | CATEGORYBIT_UNGUIDROCKET | CATEGORYBIT_OBJECT;
    /**
     * Box2D lets two fixtures collide only if each one's category is in the other's mask, so
     * rockets, which lack the air-wall bit, pass through the top, left and right borders but hit
     * the bottom one, and rockets never hit the player because neither mask names the other.
     */
    public static final short MASKBITS_WALL_AIR = CATEGORYBIT_PLAYER | CATEGORYBIT_OBJECT;
    public static final short MASKBITS_PLAYER = CATEGORYBIT_WALL | CATEGORYBIT_WALL_AIR | CATEGORYBIT_OBJECT;
    public static final short MASKBITS_UNGUIDROCKET = CATEGORYBIT_WALL | CATEGORYBIT_OBJECT;
    public static final short MASKBITS_OBJECT = CATEGORYBIT_WALL | CATEGORYBIT_WALL_AIR | CATEGORYBIT_PLAYER | CATEGORYBIT_UNGUIDROCKET;

    // Physic FixtureDefs
    public static final FixtureDef WALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0.5f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short) 0);
    /**
     * Arguments are density, elasticity, friction, sensor flag, category, mask and group; walls
     * get zero density, while rockets get a very high density and friction so their impacts are
     * strong.
     */
    public static final FixtureDef WALL_AIR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0.5f, false, CATEGORYBIT_WALL_AIR, MASKBITS_WALL_AIR, (short) 0);
    public static final FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.5f, 0.5f, 0.5f, false, CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short) 0);
    public static final FixtureDef UNGUIDROCKET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(300, 1, 999, false, CATEGORYBIT_UNGUIDROCKET, MASKBITS_UNGUIDROCKET, (short) 0);
    public static final FixtureDef OBJECT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0.5f, 0.5f, false, CATEGORYBIT_OBJECT, MASKBITS_OBJECT, (short) 0);

    /**
     * No filter arguments are given, so Box2D's default category bit 1 and full mask apply; the
     * player, object and rocket masks all include bit 1, so this sensor overlaps each of them.
     */
    public static final FixtureDef SENSOR_UNFILTERED_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, true);

    // EngineOptions
    private static int sScreenWidth;
    /**
     * Physical display height in pixels, also used for the right edge of the HUD via its width
     * counterpart.
     */
    private static int sScreenHeight;
    /**
     * Starts as the screen width; SuperCamera overwrites it after every smooth zoom, and the pan
     * targets and the screenshot size read the current value.
     */
    private static int sCameraWidth;
    private static int sCameraHeight;
    /**
     * Level height is twice the camera height, which is why the HUD height marker halves the
     * player's Y.
     */
    private static int sLevelHeight;

    // Array Indices
    private static final int X = 0;
    /**
     * Indices into the two-element coordinate arrays returned by convertLocalToSceneCoordinates.
     */
    private static final int Y = 1;

    // Camera
    private SuperCamera mCamera;

    //text
    private Texture mFontTexture;
    private Font mFont;

    // Textures
    private BuildableTexture mTexture;
    /**
     * Holds only the two parallax layers and uses default texture options, unlike the
     * premultiplied-alpha atlas that holds every other region.
     */
    private BuildableTexture mStaticTransparentTexture;

    private TextureRegion mCloudTextureRegion;
    private TextureRegion mParallaxLayerBackRegion;
    private TextureRegion mParallaxLayerFrontRegion;

    private TextureRegion mOnScreenControlBaseTextureRegion;
    private TextureRegion mOnScreenControlKnobTextureRegion;

    private TextureRegion mUnguidRocketRegion;
    private TextureRegion mParticleTextureRegion;
    private TiledTextureRegion mExplosionTextureRegion;

    private TextureRegion mDuckBodyTextureRegion;
    private TextureRegion mDuckHeadTextureRegion;
    private TextureRegion mDuckWheelTextureRegion;

    /**
     * Six helicopter frames in one row, played in a loop by Player.init.
     */
    private TiledTextureRegion mPlayerTextureRegion;

    /**
     * Created in initPhysicWorld; every body in the game lives in this world.
     */
    private PhysicsWorld mPhysicsWorld;

    private Scene mScene;

    /**
     * Set by initPlayer and read by the controls, the camera update, the HUD and the contact
     * listener, so those must not run before it exists.
     */
    private Player mPlayer;

    private Sensor mOrientationSensor;
    private SensorManager mSensorManager;
    /**
     * Registered in onResume and unregistered in onPause, so azimuth panning only runs while the
     * activity is in front.
     */
    private OrientationListener mOrientationListener;

    private ParallaxBackground mParallaxBackground;

    private PinchZoomDetector mPinchZoomDetector;
    /**
     * Zoom factor captured when a pinch begins; the detector reports factors relative to the pinch
     * start, so they are multiplied onto this value.
     */
    private float mPinchZoomStartedCameraZoomFactor;

    private DuckFactory mDuckfactory;
    private DuckFactoryZombie mDuckFactoryZombie;
    /**
     * Created in initCamera and needed by initFramesCounter, which attaches the FPS text to it.
     */
    private GameHUD mHud;

    /**
     * Attached to the scene in onLoadComplete; the menu key asks it to capture the next frame to a
     * file.
     */
    final ScreenCapture screenCapture = new ScreenCapture();

    /**
     * Set only when multi-touch exists but cannot tell fingers apart; initControlls then places
     * the rotation control 50 px higher.
     */
    private boolean mPlaceOnScreenControlsAtDifferentVerticalLocations = false;

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    public Engine onLoadEngine() {
        final DisplayMetrics dm = new DisplayMetrics();
        // Reads the real pixel size of the default display before any engine object exists,
        // because the camera and level sizes derive from it.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        /* Store the width and height so the scene can be scaled, line length, etc. */
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
        sCameraWidth = sScreenWidth;
        sCameraHeight = sScreenHeight;
        // The playable area is twice as tall as the screen, so the camera can scroll vertically
        // over two screens.
        sLevelHeight = sCameraHeight * 2;

        // The camera starts at the origin with the screen size and is clamped to the level
        // rectangle from 0 to LEVELWIDTH and 0 to sLevelHeight; SuperCamera reads sCameraWidth
        // while constructing, so the assignments above must come first.
        this.mCamera = new SuperCamera(0, 0, sScreenWidth, sScreenHeight, 0, LEVELWIDTH, 0, sLevelHeight);

        // Full-screen landscape engine whose surface is stretched to fill the display.
        final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(), this.mCamera);
        // Touch callbacks then run on the update thread, the same thread that steps physics, so
        // control listeners can push bodies directly.
        engineOptions.getTouchOptions().setRunOnUpdateThread(true);
        final Engine engine = new Engine(engineOptions);

        this.mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // Orientation events supply the azimuth that OrientationListener turns into camera pans.
        this.mOrientationSensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        this.mOrientationListener = new OrientationListener();

        try {
            // Three outcomes: multi-touch with distinct fingers uses the multi-touch controller
            // silently, multi-touch without distinct fingers also uses it but moves the controls
            // apart, and no support keeps single touch.
            if (MultiTouch.isSupported(this)) {
                engine.setTouchController(new MultiTouchController());
                if (!MultiTouch.isSupportedDistinct(this)) {
                    this.mPlaceOnScreenControlsAtDifferentVerticalLocations = true;
                    Toast.makeText(this, "MultiTouch detected, but your device has problems distinguishing between fingers.\n\nControls are placed at different vertical locations.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Sorry your device does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)\n\nControls are placed at different vertical locations.", Toast.LENGTH_LONG).show();
            }
        } catch (final MultiTouchException e) {
            Toast.makeText(this, "Sorry your Android Version does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)\n\nControls are placed at different vertical locations.", Toast.LENGTH_LONG).show();
        }
        return engine;
    }

    @Override
    public void onLoadResources() {
        // Separate 256 x 256 texture reserved for the glyphs of the bold 16 px font.
        this.mFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // One 1024 x 1024 atlas into which all sprite regions below are packed when build is
        // called.
        this.mTexture = new BuildableTexture(1024, 1024, Texture.TextureFormat.RGBA_8888, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mStaticTransparentTexture = new BuildableTexture(1024, 512, Texture.TextureFormat.RGBA_8888, TextureOptions.DEFAULT);

        // Every asset name below is looked up under this folder.
        TextureRegionFactory.setAssetBasePath("gfx/");

        this.mParallaxLayerBackRegion = TextureRegionFactory.createFromAsset(this.mStaticTransparentTexture, this, "parallax_background_layer_back.png");
        this.mParallaxLayerFrontRegion = TextureRegionFactory.createFromAsset(this.mStaticTransparentTexture, this, "parallax_background_layer_front.png");
       
        this.mOnScreenControlBaseTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "onscreen_control_base.png");
        this.mOnScreenControlKnobTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "onscreen_control_knob.png");
        
        this.mUnguidRocketRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "unguidRocket.png");
        this.mParticleTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "particle_point.png");
        this.mCloudTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "cloud_small.png");
        
        this.mDuckBodyTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "duck_body.png");
        this.mDuckHeadTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "duck_head.png");
        this.mDuckWheelTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "duck_wheel.png");
        
        this.mPlayerTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mTexture, this, "heli.png", 6, 1);
        // A 5 x 5 sheet gives 25 explosion frames, which matches the 25 durations in
        // Explosion.mDauer.
        this.mExplosionTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mTexture, this, "explosion.png", 5, 5);

        this.mFont = new Font(this.mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 16, true, Color.WHITE);

        try {
            // Black-pawn packing places the regions with 2 px spacing; if they do not fit, the
            // exception is printed and loading goes on.
            this.mTexture.build(new BlackPawnTextureBuilder(2));
            this.mStaticTransparentTexture.build(new BlackPawnTextureBuilder(2));
        } catch (final ITextureBuilder.TextureSourcePackingException e) {
            e.printStackTrace();
        }

        // Uploads the packed atlases and the font texture so sprites can draw from them.
        this.mEngine.getTextureManager().loadTextures(this.mTexture, this.mStaticTransparentTexture, this.mFontTexture);

        this.mEngine.getFontManager().loadFont(this.mFont);
    }

    @Override
    public Scene onLoadScene() {
        // Logs the frame rate periodically to the log output.
        this.mEngine.registerUpdateHandler(new FPSLogger());

        this.mScene = new Scene();

        // The physics world comes first because the walls, ducks and player all create bodies in
        // it.
        initPhysicWorld();
        // The HUD is built here and initFramesCounter, called next, attaches to it.
        initCamera();

        initFramesCounter();
        initControlls();
        // Scene children draw in attach order, so ducks are drawn under the player and the clouds,
        // attached last, over both.
        initBackground();
        initBorder();

        initDucks();
        initPlayer();
        initClouds();

        // Keeps the parallax layers in step with the camera's horizontal center every frame.
        this.mScene.registerUpdateHandler(new SceneUpdateHandler());

        return this.mScene;
    }

    @Override
    public void onLoadComplete() {
        mEngine.enableVibrator(this);
        // Done after loading so the capture entity sits above everything attached during
        // onLoadScene.
        mScene.attachChild(this.screenCapture);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Firing obtains a pooled rocket and moves its body, so it is queued onto the
                // update thread instead of running on the UI thread that delivers key events.
                runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.fireObject();
                    }
                });
                break;
            case KeyEvent.KEYCODE_MENU:
                // The file name carries the current time in milliseconds so each shot gets its own
                // file; the capture size follows the current sCameraWidth and sCameraHeight.
                this.screenCapture.capture(sCameraWidth, sCameraHeight, "/sdcard/heli_" + System.currentTimeMillis() + ".png", new ScreenCapture.IScreenCaptureCallback() {
                    @Override
                    public void onScreenCaptured(final String pFilePath) {
                        // Capture callbacks do not arrive on the UI thread, and a Toast needs it,
                        // so both outcomes post back with runOnUiThread.
                        Main.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Main.this, "Screenshot: " + pFilePath + " taken!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onScreenCaptureFailed(final String pFilePath, final Exception pException) {
                        Main.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Main.this, "FAILED capturing Screenshot: " + pFilePath + " !", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                break;
            default:
                super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent) {
        this.mPinchZoomStartedCameraZoomFactor = this.mCamera.getZoomFactor();
    }

    @Override
    public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {
        // SuperCamera ignores factors outside 0.5 to 1, so pinching past either end leaves the
        // zoom target where it was.
        this.mCamera.setZoomFactor(this.mPinchZoomStartedCameraZoomFactor * pZoomFactor);
    }

    @Override
    public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {
        // Releasing just short of the minimum snaps to it, for example a start factor of 0.6 and a
        // pinch of 0.9 give 0.54, which selects MINZOOMFACTOR 0.5 instead of being ignored as out
        // of range.
        if (this.mPinchZoomStartedCameraZoomFactor * pZoomFactor < 0.55) {
            this.mCamera.setZoomFactor(SuperCamera.MINZOOMFACTOR);
        } else {
            this.mCamera.setZoomFactor(this.mPinchZoomStartedCameraZoomFactor * pZoomFactor);
        }
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // The detector is null when multi-touch is unavailable, and the scene still consumes every
        // touch.
        if (this.mPinchZoomDetector != null) {
            this.mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mSensorManager.registerListener(this.mOrientationListener, this.mOrientationSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mSensorManager.unregisterListener(this.mOrientationListener);
    }

    // ===========================================================
    // Methods
    // ===========================================================
    // World
    private void initPhysicWorld() {
        // Steps 40 times per second with gravity of 10 along positive Y, which points down the
        // screen, sleeping allowed, and 5 velocity and 5 position iterations.
        this.mPhysicsWorld = new FixedStepPhysicsWorld(40, new Vector2(0, GRAVITY), true, 5, 5);
        // Applied forces then stay on the bodies across steps, so the single applyForce calls in
        // Player.init and UnguidRocket.init keep cancelling all or half of gravity for the rest of
        // the game.
        this.mPhysicsWorld.setAutoClearForces(false);
        this.mPhysicsWorld.setWarmStarting(true);
        this.mScene.registerUpdateHandler(this.mPhysicsWorld);

        // Contacts are only forwarded for bodies that carry user data, which here are the player
        // body and the explosion sensors.
        this.mPhysicsWorld.setContactListener(new ContactListener());
    }

    /**
     * Routes each starting contact to the object stored as body user data; bodies without user
     * data, such as walls and duck parts, only ever appear as the partner.
     */
    private class ContactListener implements com.badlogic.gdx.physics.box2d.ContactListener {
        private static final int ONERELEVANTCONTACT = 1;
        private static final int TWORELEVANTCONTACTS = 2;

        @Override
        public void beginContact(Contact contact) {
            Body checkedBody = contact.getFixtureA().getBody();
            Body contactPartner = contact.getFixtureB().getBody();
            // Contacts where neither body carries user data are ignored entirely.
            if (checkedBody.getUserData() != null || contactPartner.getUserData() != null) {
                int relevantContactCount = ONERELEVANTCONTACT;
                if (checkedBody.getUserData() != null && contactPartner.getUserData() != null) {
                    //Gegenseitig relevanter Contact
                    relevantContactCount = TWORELEVANTCONTACTS;
                } else if (checkedBody.getUserData() != null) {
                    //Nur Body A relevant
                    relevantContactCount = ONERELEVANTCONTACT;
                } else {
                    //Nur Body B relevant, deshalb tauschen
                    final Body switchBody = checkedBody;
                    checkedBody = contactPartner;
                    contactPartner = switchBody;
                }
                // Runs once when one body is relevant and twice when both are; the swap at the end
                // of the first pass lets the same code handle the other body.
                for (int i = ONERELEVANTCONTACT; i <= relevantContactCount; i++) {
                    // Explosion
                    if (checkedBody.getUserData().getClass().equals(Player.UnguidRocket.Explosion.class)) {
                        Player.UnguidRocket.Explosion explosion = (Player.UnguidRocket.Explosion) checkedBody.getUserData();
                        explosion.onContact(contactPartner, contact);
                    } // Player
                    else if (checkedBody.getUserData().getClass().equals(Player.class)) {
                        // The single Player instance receives the call directly; the partner is
                        // passed along but Player.onContact only records that a contact happened.
                        Main.this.mPlayer.onContact(contactPartner, contact);
                    }
                    if (relevantContactCount == TWORELEVANTCONTACTS) {
                        //contactPartner und checkedBody tauschen und damit durch den selben Code das andere relevante Contact Objekt beobachten
                        final Body switchBody = checkedBody;
                        checkedBody = contactPartner;
                        contactPartner = switchBody;
                    }
                }
            }

        }

        @Override
        public void endContact(Contact contact) {
        }

        @Override
        public void preSolve(Contact contact, Manifold oldManifold) {
        }

        @Override
        public void postSolve(Contact contact, ContactImpulse impulse) {
        }
    }

    // Camera
    private void initCamera() {
        // The HUD must exist before initFramesCounter attaches the FPS text, and the camera draws
        // it on top of the scene.
        this.mHud = new GameHUD();
        this.mHud.init();
        this.mCamera.setHUD(mHud);

        // The pinch detector needs the multi-touch API; without it the field stays null and
        // onSceneTouchEvent skips it.
        if (MultiTouch.isSupportedByAndroidVersion()) {
            try {
                mPinchZoomDetector = new PinchZoomDetector(this);
            } catch (final MultiTouchException e) {
                mPinchZoomDetector = null;
            }
        } else {
            mPinchZoomDetector = null;
        }
        mScene.setOnSceneTouchListener(this);
    }

    private void initFramesCounter() {

        // The counter is registered on the engine so it counts every frame; the one-second
        // repeating timer shows the rounded rate and resets the counter, so each reading covers
        // only the last second.
        final FPSCounter fpsCounter = new FPSCounter();
        // Text buffer sized for 50 characters, far more than the label ever needs.
        final ChangeableText fpsText = new ChangeableText(10, 15, this.mFont, "FPS:", 50);
        final ITimerCallback fpsTimerCallback = new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                fpsText.setText("FPS: " + Math.round(fpsCounter.getFPS()));
                fpsCounter.reset();
            }
        };
        this.mEngine.registerUpdateHandler(fpsCounter);
        this.mScene.registerUpdateHandler(new TimerHandler(1, true, fpsTimerCallback));
        this.mHud.attachChild(fpsText);
    }

    private void initControlls() {

        final AnalogOnScreenControl.IAnalogOnScreenControlListener velocityOnScreenControlListener = new AnalogOnScreenControl.IAnalogOnScreenControlListener() {
            @Override
            public void onControlChange(final BaseOnScreenControl pBaseOnScreenControl, final float pValueX, final float pValueY) {

                // The player sprite's user data is its Box2D body, set in Player.init.
                final Body playerBody = (Body) Main.this.mPlayer.getUserData();
                // The knob offsets are applied directly as an impulse at the body's center every
                // 0.1 s update, so holding the knob keeps pushing and a centered knob pushes with
                // zero.
                final Vector2 impulse = Vector2Pool.obtain(pValueX, pValueY);
                playerBody.applyLinearImpulse(impulse, playerBody.getWorldCenter(), true);
                Vector2Pool.recycle(impulse);
            }

            @Override
            public void onControlClick(final AnalogOnScreenControl pAnalogOnScreenControl) {
                /* Nothing. */
            }
        };
        // Velocity control at the bottom left with a 0.1 s update interval; its base is made
        // translucent below.
        final AnalogOnScreenControl velocityOnScreenControl = new AnalogOnScreenControl(10, 100, this.mCamera, this.mOnScreenControlBaseTextureRegion, this.mOnScreenControlKnobTextureRegion, 0.1f, velocityOnScreenControlListener);
        velocityOnScreenControl.getControlBase().setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        velocityOnScreenControl.getControlBase().setAlpha(0.4f);

        // The control is a child scene of the main scene, and the rotation control is nested below
        // it, so both receive touches before the scene does.
        this.mScene.setChildScene(velocityOnScreenControl);

        /* Create the rotation control on the bottom right corner. */
        final int rotationControlX;

        final int rotationControlY;
        if (this.mPlaceOnScreenControlsAtDifferentVerticalLocations) {
            rotationControlY = 0;
        } else {
            rotationControlY = 50;
        }
        // Places the rotation control one and a half base widths from the right edge of the
        // camera.
        rotationControlX = (int) (sCameraWidth - this.mOnScreenControlBaseTextureRegion.getWidth() * 1.5);

        // A one-element array lets the listener and the knob override share and change the angle,
        // which a captured local variable could not do.
        final Float[] fRotationInRad = new Float[1];
        // Starts at minus a quarter turn, which puts the knob 74 px right of the base origin
        // before any input.
        fRotationInRad[0] = -1.57079F;

        final AnalogOnScreenControl.IAnalogOnScreenControlListener rotationOnScreenControlListener = new AnalogOnScreenControl.IAnalogOnScreenControlListener() {
            @Override
            public void onControlChange(final BaseOnScreenControl pBaseOnScreenControl, final float pValueX, final float pValueY) {
                // A centered knob is ignored, so releasing the control keeps the last heading.
                if (pValueX != 0 || pValueY != 0) {
                    final Body playerBody = (Body) Main.this.mPlayer.getUserData();

                    // Example: knob fully right gives atan2(-1, 0) plus a quarter turn, which is 0
                    // rad, knob fully left gives pi rad, and knob down gives a quarter turn, so
                    // the result lies above -90 and at most 270 degrees.
                    final float rotationInRad = (float) (Math.atan2(-pValueX, pValueY) + 1.57079F); //+1.57079f ist der Versatz des Sprites herzustellen
                    final float rotationInDeg = MathUtils.radToDeg(rotationInRad);

                    // Knob positions in the right half yield under 90 degrees, keep the sprite
                    // unflipped and tilt the body 0.15 rad back; every other angle takes the
                    // second branch, flips the sprite vertically and tilts 0.15 rad the other way.
                    if (rotationInDeg < 90 || rotationInDeg > 270) {
                        playerBody.setTransform(playerBody.getWorldCenter(), rotationInRad - 0.15f);
                        Main.this.mPlayer.getTextureRegion().setFlippedVertical(false);
                    } else if (rotationInDeg > 90 || rotationInDeg < 270) {
                        playerBody.setTransform(playerBody.getWorldCenter(), rotationInRad + 0.15f);
                        Main.this.mPlayer.getTextureRegion().setFlippedVertical(true);
                    }
                    // Stores the heading minus a quarter turn for the knob drawing; knob right
                    // stores minus a quarter turn, which onUpdateControlKnob turns into a knob 74
                    // px to the right.
                    fRotationInRad[0] = rotationInRad - 1.57079f;
                }
            }

            @Override
            public void onControlClick(final AnalogOnScreenControl pAnalogOnScreenControl) {
            }
        };
        // Overrides the knob position so it sits on a fixed 74 px ring in the last chosen
        // direction rather than following the finger.
        final AnalogOnScreenControl rotationOnScreenControl = new AnalogOnScreenControl(rotationControlX, rotationControlY, this.mCamera, this.mOnScreenControlBaseTextureRegion, this.mOnScreenControlKnobTextureRegion, 0.05f, rotationOnScreenControlListener) {
            @Override
            protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
                super.onUpdateControlKnob(pRelativeX, pRelativeY);

                // With a stored angle of 0 (knob down) this yields 0 and 74, so the knob sits
                // directly below; the extra 32 px is a fixed offset to the ring center.
                final float posX = ((float) Math.sin(-fRotationInRad[0])) * 74;
                final float posY = ((float) Math.cos(-fRotationInRad[0])) * 74;
                this.getControlKnob().setPosition(rotationControlX + posX + 32, rotationControlY + posY + 32);
            }
        };
        rotationOnScreenControl.getControlBase().setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        rotationOnScreenControl.getControlBase().setAlpha(0.2f);
        // Base and knob are drawn at twice size and very faint so the large ring does not hide the
        // game.
        rotationOnScreenControl.getControlBase().setScale(2);
        rotationOnScreenControl.getControlKnob().setAlpha(0.2f);
        rotationOnScreenControl.getControlKnob().setScale(2);

        // Nesting makes the rotation control the innermost child scene, so it is drawn last.
        velocityOnScreenControl.setChildScene(rotationOnScreenControl);
    }

    // Sky and Urban Landscape
    private void initBackground() {
        /* Create the background. */
        final Sprite backgroundPicture = new Sprite(0, sCameraHeight - this.mParallaxLayerBackRegion.getHeight(), this.mParallaxLayerBackRegion) {
            @Override
            protected void onInitDraw(final GL10 pGL) {
                super.onInitDraw(pGL);
                // Dithering is turned on only for the back layer when it starts drawing.
                GLHelper.enableDither(pGL);
            }
        };
        // Both layers are placed so their bottom edges meet the bottom of the camera.
        final Sprite frontPicture = new Sprite(0, sCameraHeight - this.mParallaxLayerFrontRegion.getHeight(), this.mParallaxLayerFrontRegion);

        // A factor of 0 keeps the back layer still, while the front layer moves at 0.2 times the
        // camera center X set each frame by SceneUpdateHandler.
        final ParallaxBackground.ParallaxEntity parallaxBack = new ParallaxBackground.ParallaxEntity(0.0f, backgroundPicture);
        final ParallaxBackground.ParallaxEntity parallaxFront = new ParallaxBackground.ParallaxEntity(-0.2f, frontPicture);

        // Clear color behind the layers, given as RGB fractions.
        this.mParallaxBackground = new ParallaxBackground(0.45882356f, 0.627451f, 1.0f);
        this.mParallaxBackground.attachParallaxEntity(parallaxBack);
        this.mParallaxBackground.attachParallaxEntity(parallaxFront);

        this.mScene.setBackground(this.mParallaxBackground);
    }

    // Borders
    private void initBorder() {
        // All four borders lie 1 px outside the level rectangle so bodies stay inside the area the
        // camera can show.
        final Line bottomOuter = new Line(-1, sLevelHeight + 1, LEVELWIDTH + 1, sLevelHeight + 1);
        final Line top = new Line(-1, -1, LEVELWIDTH + 1, -1);
        final Line left = new Line(-1, -1, -1, sLevelHeight + 1);
        final Line right = new Line(LEVELWIDTH + 1, sLevelHeight + 1, LEVELWIDTH + 1, -1);

        PhysicsFactory.createLineBody(this.mPhysicsWorld, bottomOuter, WALL_FIXTURE_DEF);
        // The top, left and right borders use the air-wall fixture, which rockets pass through;
        // only the bottom one stops them.
        PhysicsFactory.createLineBody(this.mPhysicsWorld, top, WALL_AIR_FIXTURE_DEF);
        PhysicsFactory.createLineBody(this.mPhysicsWorld, left, WALL_AIR_FIXTURE_DEF);
        PhysicsFactory.createLineBody(this.mPhysicsWorld, right, WALL_AIR_FIXTURE_DEF);

        // The lines are attached so the borders are also drawn.
        this.mScene.attachChild(bottomOuter);
        this.mScene.attachChild(top);
        this.mScene.attachChild(left);
        this.mScene.attachChild(right);
    }

    private void initDucks() {
        mDuckFactoryZombie = new DuckFactoryZombie();
        mDuckFactoryZombie.init();
        // There are two rebuilding ducks at x 1000 and 2000, and ordinary ducks spread evenly from
        // x 800 over the rest of the level, all 20 px above the level bottom.
        for (int j = 0; j < 2; j++) {
            mDuckFactoryZombie.createDuck(1000 + j * 1000, sLevelHeight - 20);
        }

        this.mDuckfactory = new DuckFactory();
        this.mDuckfactory.init();
        for (int j = 0; j < 10; j++) {
            // Integer arithmetic gives evenly spaced ducks, for example j = 3 yields 800 + 9600 /
            // 10 = 1760 and the last, j = 9, yields 3680.
            this.mDuckfactory.createDuck(800 + j * (LEVELWIDTH - 800) / 10, sLevelHeight - 20);
        }
    }

    private void initPlayer() {
        // The player starts near the left edge, 200 px above the level bottom.
        this.mPlayer = new Player(100, sLevelHeight - 200, this.mPlayerTextureRegion);
        this.mPlayer.init();
        this.mCamera.setChaseEntity(this.mPlayer);
        // Places the camera on the player at once; SuperCamera.onUpdate reads mPlayer, so it can
        // only run after the assignment above.
        this.mCamera.onUpdate(0);
    }

    private void initClouds() {
        final int cloudCount = 30;
        // A sprite group batches all 30 clouds in one draw; every cloud must use a region of
        // mTexture for that.
        final SpriteGroup spriteGroup = new SpriteGroup(this.mTexture, cloudCount);

        for (int i = 0; i < cloudCount; i++) {
            final int x = MathUtils.random(0, LEVELWIDTH);
            // Clouds never start in the lowest 400 px of the level.
            final int y = MathUtils.random(0, sLevelHeight - 400);

            final Sprite cloud = new Sprite(x, y, Main.this.mCloudTextureRegion) {

                final PhysicsHandler mPhysicsHandler = new PhysicsHandler(this);

                {
                    registerUpdateHandler(this.mPhysicsHandler);
                    // Each cloud drifts right at a random 10 to 20 px per second.
                    this.mPhysicsHandler.setVelocityX(MathUtils.random(10, 20));
                }

                @Override
                protected void onManagedUpdate(final float pSecondsElapsed) {
                    // Once a cloud's X plus half its scaled width passes the level width, it jumps
                    // back to minus twice its scaled width on the left with a new random height,
                    // so it drifts in again off-screen.
                    if (this.getX() + this.getWidthScaled() * 0.5 > LEVELWIDTH) {
                        this.setPosition(-this.getWidthScaled() * 2, MathUtils.random(0, sLevelHeight - 400));
                    }
                    super.onManagedUpdate(pSecondsElapsed);
                }
            };

            // Vertical scale 0.5 to 5 and horizontal scale that times 0.5 to 2, so widths range
            // from 0.25 to 10 times the region.
            final float scaleTotal = MathUtils.random(0.5f, 5f);
            final float scaleX = MathUtils.random(0.5f, 2f) * scaleTotal;
            cloud.setScale(scaleX, scaleTotal);
            spriteGroup.attachChild(cloud);
        }
        this.mScene.attachChild(spriteGroup);
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    private class SuperCamera extends ZoomCamera {
        /**
         * A factor of 1 shows the normal view and 0.5 shows twice as much level; zoom may change
         * at most 0.5 per second.
         */
        private static final float MAXZOOMFACTOR = 1.0f;
        private static final float MAXZOOMFACTORCHANGE = 0.5f;
        public static final float MINZOOMFACTOR = 0.5f;
        private float mTargetZoomFactor = 1.0f;
        private float mTargetOffsetCenterX = 0;
        private float mCurrentOffsetCenterX = 0;
        /**
         * Pan speed is capped at 20 percent of the camera width per second, fixed when the camera
         * is built.
         */
        private float mMaxVelocityChange = sCameraWidth * 0.2f;

        /**
         * True while the current offset equals the target; the azimuth handlers only pick a new
         * target in that state and when not shaking.
         */
        private boolean mXTargetReached = true;
        private boolean mIsShaking;
        private float mDuration;
        private float mIntensity;
        private float mCurrentDuration;
        private float mOffsetCenterXBeforeShake;
        /**
         * Vertical shake is centered on this value, which keeps its initial 0.
         */
        private float mOffsetCenterYBeforeShake;

        public SuperCamera(final float pCenterX, final float pCenterY, final float pWidth, final float pHeight, final float pBoundMinX, final float pBoundMaxX, final float pBoundMinY, final float pBoundMaxY) {
            super(pCenterX, pCenterY, pWidth, pHeight);

            this.setBounds(pBoundMinX, pBoundMaxX, pBoundMinY, pBoundMaxY);
            // Enables clamping so the view never leaves the level rectangle.
            this.mBoundsEnabled = true;
        }

        @Override
        public void setZoomFactor(final float pZoomFactor) {
            // Repeats of the current target and factors outside 0.5 to 1 are ignored; a new target
            // received while no zoom is running also fires onSmoothZoomStarted, while one received
            // mid-zoom just replaces the target.
            if (this.mTargetZoomFactor != pZoomFactor && pZoomFactor >= MINZOOMFACTOR && pZoomFactor <= MAXZOOMFACTOR) {
                if (this.mTargetZoomFactor == this.mZoomFactor) {
                    this.mTargetZoomFactor = pZoomFactor;
                    this.onSmoothZoomStarted();
                } else {
                    this.mTargetZoomFactor = pZoomFactor;
                }
            }
        }

        @Override
        public void onUpdate(final float pSecondsElapsed) {
            // The superclass first centers on the chased player; the offsets below are then
            // applied on top of that position.
            super.onUpdate(pSecondsElapsed);
            if (mIsShaking) {
                // On the first shake frame the current horizontal offset is saved so it can be
                // restored when the shake ends.
                if (this.mCurrentDuration == 0) {
                    this.mOffsetCenterXBeforeShake = this.mCurrentOffsetCenterX;
                }
                this.mCurrentDuration += pSecondsElapsed;

                // After the duration the shake stops, the counter resets for the next shake and
                // the saved offset is restored.
                if (this.mCurrentDuration > this.mDuration) {
                    mIsShaking = false;
                    this.mCurrentDuration = 0;
                    this.offsetCenter(mOffsetCenterXBeforeShake, 0);
                } else {
                    int signX = 1;
                    int signY = 1;
                    if (Math.random() < 0.5) {
                        signX = -1;
                    }
                    if (Math.random() < 0.5) {
                        signY = -1;
                    }
                    // Each axis jumps by a random amount up to the intensity with a random sign,
                    // divided by the zoom so the on-screen jitter is the same at any zoom, for
                    // example intensity 5 at zoom 0.5 allows up to 10 px of level.
                    this.offsetCenter((float) (this.mOffsetCenterXBeforeShake + Math.random() * this.mIntensity * signX / this.mZoomFactor), (float) (this.mOffsetCenterYBeforeShake + Math.random() * this.mIntensity * signY / this.mZoomFactor));
                }
            } else {
                final float currentZoom = this.getZoomFactor();
                final float targetZoomFactor = this.mTargetZoomFactor;
                if (currentZoom != targetZoomFactor) {
                    // Example: zoom 1.0 toward 0.5 with a 0.1 s frame changes by at most 0.05,
                    // reaching 0.95, so the full change takes about a second.
                    final float absoluteZoomDifference = targetZoomFactor - currentZoom;
                    final float zoomChange = this.limitToMaxZoomFactorChange(absoluteZoomDifference, pSecondsElapsed);
                    // Calls the superclass directly so the step bypasses this class's range and
                    // target checks.
                    super.setZoomFactor(currentZoom + zoomChange);

                    // The limiter returns the exact remaining difference on the last step, so this
                    // equality is reached.
                    if (this.mZoomFactor == this.mTargetZoomFactor) {
                        this.onSmoothZoomFinished();
                    }
                }
                if (this.mCurrentOffsetCenterX != this.mTargetOffsetCenterX) {
                    mXTargetReached = false;
                    final float diffX = this.mTargetOffsetCenterX - this.mCurrentOffsetCenterX;
                    // Moves the offset toward the target at no more than mMaxVelocityChange per
                    // second; once equal, the else branch marks the target reached.
                    final float dX = this.limitToMaxVelocityX(diffX, pSecondsElapsed);
                    this.mCurrentOffsetCenterX += dX;
                    this.offsetCenter(this.mCurrentOffsetCenterX, 0);
                } else {
                    mXTargetReached = true;
                    this.offsetCenter(this.mTargetOffsetCenterX, 0);
                }

                // When the player comes within 200 px of either visible edge, the pan target
                // returns to 0 so the player stays in view.
                if (mPlayer.getX() < this.getMinX() + 200) {
                    mTargetOffsetCenterX = 0;
                } else if (mPlayer.getX() > this.getMaxX() - 200) {
                    mTargetOffsetCenterX = 0;
                }
            }
        }

        protected void onSmoothZoomStarted() {

        }

        protected void onSmoothZoomFinished() {
            // Aktuelle Breite der Kamera sichern, damit sie z.B. zum Linienzeichnen genutzt werden kann
            sCameraWidth = (int) this.getWidth(); // Nicht wie erwartet getMaxX() - getMinX();
            // In both directions the target returns to 0, so any finished zoom cancels a pending
            // pan.
            if (this.mTargetOffsetCenterX < 0) {
                this.mTargetOffsetCenterX = 0;
            } else if (this.mTargetOffsetCenterX > 0) {
                this.mTargetOffsetCenterX = 0;
            }
        }

        /**
         * Called by Player on a hard hit; resetting the elapsed time makes onUpdate save the
         * offset again on the next frame.
         */
        public void shake(float pDuration, float pIntensity) {
            this.mIsShaking = true;
            this.mDuration = pDuration;
            this.mIntensity = pIntensity;
            this.mCurrentDuration = 0;
        }

        private float limitToMaxVelocityX(final float pValue, final float pSecondsElapsed) {
            // Sign-preserving clamp, for example a remaining 50 px with a 160 px per second cap
            // and a 0.1 s frame moves 16 px, while minus 50 moves minus 16.
            return pValue > 0 ? Math.min(pValue, this.mMaxVelocityChange * pSecondsElapsed) : Math.max(pValue, -this.mMaxVelocityChange * pSecondsElapsed);
        }

        private float limitToMaxZoomFactorChange(final float pValue, final float pSecondsElapsed) {
            return pValue > 0 ? Math.min(pValue, MAXZOOMFACTORCHANGE * pSecondsElapsed) : Math.max(pValue, -MAXZOOMFACTORCHANGE * pSecondsElapsed);
        }

        /**
         * From a centered or right-shifted view the target becomes half the camera width minus 250
         * / zoom, for example 800 px at zoom 1 gives 150; from a view already shifted the other
         * way past -1 it returns to 0, and between -1 and 0 nothing changes.
         */
        public void onAzimLeft() {
            if (mXTargetReached && !mIsShaking) {
                if (this.mCurrentOffsetCenterX >= 0) {
                    this.mTargetOffsetCenterX = (float) (sCameraWidth * 0.5 - 250 / this.mZoomFactor);
                } else if (this.mCurrentOffsetCenterX < -1) //Wegen Rundungsdiskrepanzen
                {
                    this.mTargetOffsetCenterX = 0;
                }
            }
        }

        public void onAzimRight() {
            if (mXTargetReached && !mIsShaking) {
                if (this.mCurrentOffsetCenterX <= 0) {
                    // Mirror of onAzimLeft: from a centered or left-shifted view the target
                    // becomes minus half the width plus 250 / zoom, and from an offset above 1 it
                    // returns to 0.
                    this.mTargetOffsetCenterX = (float) (-(sCameraWidth * 0.5 - 250 / this.mZoomFactor));
                } else if (this.mCurrentOffsetCenterX > 1) //Nimmt Rundungsdiskrepaenzen auf
                {
                    this.mTargetOffsetCenterX = 0;
                }
            }
        }
    }

    /**
     * These ducks fall apart on a hard hit and pull themselves back together TIME_TO_RESURRECTION
     * seconds later. The torso sprite's user data is a Body[4] holding torso, head, wheel 1 and
     * wheel 2, and all the code below relies on that order.
     */
    private class DuckFactoryZombie {
        // ===========================================================
        // Constants
        // ===========================================================

        public static final int MAXDUCKS = 20;

        // ===========================================================
        // Fields
        // ===========================================================

        private final SpriteGroup mSpriteGroupTorso = new SpriteGroup(Main.this.mTexture, MAXDUCKS);
        private final SpriteGroup mSpriteGroupHead = new SpriteGroup(Main.this.mTexture, MAXDUCKS);
        /**
         * Each duck has two wheels, so the wheel group holds twice as many sprites.
         */
        private final SpriteGroup mSpriteGroupWheel = new SpriteGroup(Main.this.mTexture, 2 * MAXDUCKS);

        /**
         * One definition of each joint type is reused for every joint; initialize rewrites its
         * bodies and anchor before each createJoint.
         */
        private final WeldJointDef mWeldJointDef = new WeldJointDef();
        private final RevoluteJointDef mRevoluteJointDef = new RevoluteJointDef();

        private int mCurrentDucksAmount = 0;

        // ===========================================================
        // Methods
        // ===========================================================

        public void init() {
            this.mWeldJointDef.collideConnected = false;
            this.mRevoluteJointDef.collideConnected = false;
            // Wheel hinges are motorized at 10 rad/s with at most 10 torque, so ducks drive on
            // their own.
            this.mRevoluteJointDef.enableMotor = true;
            this.mRevoluteJointDef.maxMotorTorque = 10;
            this.mRevoluteJointDef.motorSpeed = 10;

            Main.this.mScene.attachChild(this.mSpriteGroupTorso);
            Main.this.mScene.attachChild(this.mSpriteGroupHead);
            Main.this.mScene.attachChild(this.mSpriteGroupWheel);
        }

        public void createDuck(final float pX, final float pY) {
            // Calls beyond MAXDUCKS are silently ignored.
            if (mCurrentDucksAmount < MAXDUCKS) {
                Body bodyTorso;
                Body bodyHead;

                // Holds the torso, head and both wheels in that order; initMouseJoints and the
                // update loop index into it.
                final Body[] userDataBox = new Body[4];

                final DuckTorso duckTorso = new DuckTorso(pX, pY);
                this.mSpriteGroupTorso.attachChild(duckTorso);
                bodyTorso = PhysicsFactory.createBoxBody(Main.this.mPhysicsWorld, duckTorso, BodyDef.BodyType.DynamicBody, Main.OBJECT_FIXTURE_DEF);
                userDataBox[0] = bodyTorso;
                // User data goes on the sprite, not the body, so the contact listener never sees
                // duck parts as relevant bodies.
                duckTorso.setUserData(userDataBox);
                // Connectors copy body position and rotation to the sprite on every physics
                // update.
                Main.this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(duckTorso, bodyTorso, true, true));

                // The head starts 15 px above the torso and gets a circle body, unlike the box
                // head of ordinary ducks.
                final Sprite duckHead = new Sprite(pX, pY - 15, Main.this.mDuckHeadTextureRegion);
                this.mSpriteGroupHead.attachChild(duckHead);
                bodyHead = PhysicsFactory.createCircleBody(Main.this.mPhysicsWorld, duckHead, BodyDef.BodyType.DynamicBody, Main.OBJECT_FIXTURE_DEF);
                userDataBox[1] = bodyHead;
                Main.this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(duckHead, bodyHead, true, true));

                this.createWeldJoint(bodyTorso, bodyHead);

                // Create the two wheels
                for (int i = 0; i < 2; i++) {
                    Body bodyWheel;
                    Sprite duckWheel;

                    // Wheels are 20 x 20 px, placed 5 px left of the torso and 25 px right of it,
                    // 10 px lower.
                    duckWheel = new Sprite(pX - 5 + i * 30, 10 + pY, 20, 20, Main.this.mDuckWheelTextureRegion);
                    this.mSpriteGroupWheel.attachChild(duckWheel);
                    bodyWheel = PhysicsFactory.createCircleBody(Main.this.mPhysicsWorld, duckWheel, BodyDef.BodyType.DynamicBody, Main.OBJECT_FIXTURE_DEF);

                    bodyWheel.setLinearDamping(0.1f);

                    userDataBox[i + 2] = bodyWheel;
                    Main.this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(duckWheel, bodyWheel, true, true));
                    // The hinge is anchored at the wheel center with the wheel as first body.
                    this.createRevoluteJoint(bodyWheel, bodyTorso);
                }
                // Needs all four bodies stored, so it runs after the wheel loop.
                duckTorso.initMouseJoints();
                mCurrentDucksAmount++;
            }
        }

        private void createWeldJoint(final Body pBodyAncor, final Body pBodyB) {
            this.mWeldJointDef.initialize(pBodyAncor, pBodyB, pBodyAncor.getWorldCenter());
            Main.this.mPhysicsWorld.createJoint(this.mWeldJointDef);
        }

        private void createRevoluteJoint(final Body pBodyAncor, final Body pBodyB) {
            this.mRevoluteJointDef.initialize(pBodyAncor, pBodyB, pBodyAncor.getWorldCenter());
            Main.this.mPhysicsWorld.createJoint(this.mRevoluteJointDef);
        }

        private class DuckTorso extends Sprite {
            /**
             * Seconds a broken duck waits before its parts start pulling back together.
             */
            private static final float TIME_TO_RESURRECTION = 2;
            private final Vector2 mOldVelocity = new Vector2(0, 0);
            private MouseJoint mMJTorsoToPOD;
            private MouseJoint mMJHeadToPOD;
            private MouseJoint mMJWheel1ToPOD;
            private MouseJoint mMJWheel2ToPOD;

            /**
             * A body made from a default definition serves as the fixed first body for the mouse
             * joints that pull parts toward their targets.
             */
            private final Body mBodyDummy = Main.this.mPhysicsWorld.createBody(new BodyDef());
            private final Vector2 mPlaceOfDestructionTorso = new Vector2();
            private float mAngleOfDestructionTorso;
            private final Vector2 mPlaceOfDestructionHead = new Vector2();
            private final Vector2 mPlaceOfDestructionWheel1 = new Vector2();
            private final Vector2 mPlaceOfDestructionWheel2 = new Vector2();

            private boolean mIsTorsoAssemblyFinished = false;
            private boolean mIsHeadAssemblyFinished = false;
            private boolean mIsWheel1AssemblyFinished = false;
            private boolean mIsWheel2AssemblyFinished = false;

            private boolean mIsDestroyed = false;
            private boolean mIsAssembling = false;
            private float mTimeSinceDestruction = 0;

            private final MouseJointDef mMJTorsoToPODDef = new MouseJointDef();
            private final MouseJointDef mMJHeadToTorsoDef = new MouseJointDef();
            private final MouseJointDef mMJWheel1ToPODDef = new MouseJointDef();
            private final MouseJointDef mMJWheel2ToPODDef = new MouseJointDef();

            public DuckTorso(float pX, float pY) {
                super(pX, pY, Main.this.mDuckBodyTextureRegion);
            }

            @Override
            protected void onManagedUpdate(final float pSecondsElapsed) {
                // The torso runs three states: intact, where a hard hit breaks it; destroyed,
                // where it waits TIME_TO_RESURRECTION seconds; and assembling, where mouse joints
                // pull the parts back until all are in place.
                final float ABREISSERGRENZE = 300;
                if (!mIsDestroyed) {
                    final Body[] userDataBox = (Body[]) getUserData();
                    final Vector2 newVelocity = userDataBox[0].getLinearVelocity();

                    // Acceleration is the change in velocity over the frame time, for example a
                    // change from rest to (4, 3) m/s in 1/60 s gives 5 x 60 = 300, which is not
                    // above the limit.
                    final float acceleration = newVelocity.dst(mOldVelocity) / pSecondsElapsed;
                    mOldVelocity.set(newVelocity);

                    // The torso starts with three joints, the head weld and two wheel hinges; the
                    // first joint in the list is destroyed three times and the duck only counts as
                    // destroyed if the list ends up empty.
                    if (acceleration > ABREISSERGRENZE && !userDataBox[0].getJointList().isEmpty()) {
                        Array<JointEdge> jointList = userDataBox[0].getJointList();

                        Main.this.mPhysicsWorld.destroyJoint(jointList.get(0).joint);
                        Main.this.mPhysicsWorld.destroyJoint(jointList.get(0).joint);
                        Main.this.mPhysicsWorld.destroyJoint(jointList.get(0).joint);

                        if (userDataBox[0].getJointList().isEmpty()) {
                            // Velocity history is cleared so the first frame after reassembly does
                            // not see a false jump.
                            mOldVelocity.set(0, 0);
                            mIsDestroyed = true;
                            mPlaceOfDestructionTorso.set(userDataBox[0].getWorldCenter());
                            mPlaceOfDestructionHead.set(userDataBox[1].getWorldCenter());
                            mPlaceOfDestructionWheel1.set(userDataBox[2].getWorldCenter());
                            mPlaceOfDestructionWheel2.set(userDataBox[3].getWorldCenter());
                            // Wraps the torso angle into 0 to 2 pi for angles above minus 2 pi,
                            // for example -0.5 rad becomes about 5.78.
                            mAngleOfDestructionTorso = (float) ((userDataBox[0].getAngle() + Math.PI * 2) % (2 * Math.PI));
                        }
                    }
                } else if (!mIsAssembling && mIsDestroyed) {
                    mTimeSinceDestruction = mTimeSinceDestruction + pSecondsElapsed;
                    // After the wait, a mouse joint per part is created starting at the part's
                    // current center and then retargeted to where it broke off, so the pull starts
                    // without a jump.
                    if (mTimeSinceDestruction > TIME_TO_RESURRECTION) {
                        mTimeSinceDestruction = 0;
                        mIsAssembling = true;
                        Body[] userDataBox = (Body[]) getUserData();

                        mMJTorsoToPODDef.target.set(userDataBox[0].getWorldCenter());
                        mMJTorsoToPOD = (MouseJoint) Main.this.mPhysicsWorld.createJoint(mMJTorsoToPODDef);
                        mMJTorsoToPOD.setTarget(mPlaceOfDestructionTorso);

                        mMJHeadToTorsoDef.target.set(userDataBox[1].getWorldCenter());
                        // Per initMouseJoints the head joint uses the torso, not the dummy body,
                        // as its first body.
                        mMJHeadToPOD = (MouseJoint) Main.this.mPhysicsWorld.createJoint(mMJHeadToTorsoDef);
                        mMJHeadToPOD.setTarget(mPlaceOfDestructionHead);

                        mMJWheel1ToPODDef.target.set(userDataBox[2].getWorldCenter());
                        mMJWheel1ToPOD = (MouseJoint) Main.this.mPhysicsWorld.createJoint(mMJWheel1ToPODDef);
                        mMJWheel1ToPOD.setTarget(mPlaceOfDestructionWheel1);

                        mMJWheel2ToPODDef.target.set(userDataBox[3].getWorldCenter());
                        mMJWheel2ToPOD = (MouseJoint) Main.this.mPhysicsWorld.createJoint(mMJWheel2ToPODDef);
                        mMJWheel2ToPOD.setTarget(mPlaceOfDestructionWheel2);

                    }
                } else if (mIsAssembling) {
                    // AN is the position tolerance in meters for torso and head, AW the angle
                    // tolerance in radians and also the tighter position tolerance for the wheels.
                    final double AN = 0.6;
                    final double AW = 0.3;
                    float dA;
                    final Body[] userDataBox = (Body[]) getUserData();

                    // Angle error against the recorded torso angle; while it is at or above AW the
                    // part is turned 0.1 rad further each frame instead of being steered by the
                    // joint.
                    dA = (float) (Math.abs(userDataBox[0].getAngle() % (2 * Math.PI) - mAngleOfDestructionTorso));
                    if (Math.abs(userDataBox[0].getWorldCenter().x - mPlaceOfDestructionTorso.x) < AN && Math.abs(userDataBox[0].getWorldCenter().y - mPlaceOfDestructionTorso.y) < AN && dA < AW) {
                        mIsTorsoAssemblyFinished = true;
                    } else {
                        if (dA >= AW) {
                            userDataBox[0].setTransform(userDataBox[0].getWorldCenter(), userDataBox[0].getAngle() + 0.1f);
                        }
                        mIsTorsoAssemblyFinished = false;
                    }

                    // The head is also compared with the torso's recorded angle, since the weld
                    // holds both at the same angle.
                    dA = (float) (Math.abs(userDataBox[1].getAngle() % (2 * Math.PI) - mAngleOfDestructionTorso));
                    if (Math.abs(userDataBox[1].getWorldCenter().x - mPlaceOfDestructionHead.x) < AN && Math.abs(userDataBox[1].getWorldCenter().y - mPlaceOfDestructionHead.y) < AN && dA < AW) {
                        mIsHeadAssemblyFinished = true;
                    } else {
                        if (dA >= AW) {
                            userDataBox[1].setTransform(userDataBox[1].getWorldCenter(), userDataBox[1].getAngle() + 0.1f);
                        }
                        mIsHeadAssemblyFinished = false;
                    }
                    // Wheels are checked by position only, since reJoinDuck resets their angle to
                    // 0.
                    if (Math.abs(userDataBox[2].getWorldCenter().x - mPlaceOfDestructionWheel1.x) < AW && Math.abs(userDataBox[2].getWorldCenter().y - mPlaceOfDestructionWheel1.y) < AW) {
                        mIsWheel1AssemblyFinished = true;
                    } else {
                        mIsWheel1AssemblyFinished = false;
                    }
                    if (Math.abs(userDataBox[3].getWorldCenter().x - mPlaceOfDestructionWheel2.x) < AW && Math.abs(userDataBox[3].getWorldCenter().y - mPlaceOfDestructionWheel2.y) < AW) {
                        mIsWheel2AssemblyFinished = true;
                    } else {
                        mIsWheel2AssemblyFinished = false;
                    }
                    // All four parts must be within tolerance in the same frame; then the flags
                    // reset for the next breakdown and the duck is rejoined.
                    if (mIsTorsoAssemblyFinished && mIsHeadAssemblyFinished && mIsWheel1AssemblyFinished && mIsWheel2AssemblyFinished) {
                        mIsAssembling = false;
                        mIsDestroyed = false;

                        mIsTorsoAssemblyFinished = false;
                        mIsHeadAssemblyFinished = false;
                        mIsWheel1AssemblyFinished = false;
                        mIsWheel2AssemblyFinished = false;
                        this.reJoinDuck();
                    }
                }
                super.onManagedUpdate(pSecondsElapsed);
            }

            /**
             * Fills the four mouse joint definitions once with the parts' bodies, an overdamped 1
             * Hz pull and a force limit of 50 times the part's mass; the actual targets are
             * written when the joints are created in onManagedUpdate.
             */
            public void initMouseJoints() {
                final Body[] userDataBox = (Body[]) getUserData();
                //Mouse Joins anlegen
                mMJTorsoToPODDef.bodyA = this.mBodyDummy;
                mMJTorsoToPODDef.bodyB = userDataBox[0];
                mMJTorsoToPODDef.dampingRatio = 2;
                mMJTorsoToPODDef.frequencyHz = 1;
                mMJTorsoToPODDef.maxForce = userDataBox[0].getMass() * 50;
                mMJTorsoToPODDef.collideConnected = false;

                mMJHeadToTorsoDef.bodyA = userDataBox[0];
                mMJHeadToTorsoDef.bodyB = userDataBox[1];
                mMJHeadToTorsoDef.dampingRatio = 2;
                mMJHeadToTorsoDef.frequencyHz = 1;
                mMJHeadToTorsoDef.maxForce = userDataBox[1].getMass() * 50;
                mMJHeadToTorsoDef.collideConnected = false;

                mMJWheel1ToPODDef.bodyA = this.mBodyDummy;
                mMJWheel1ToPODDef.bodyB = userDataBox[2];
                mMJWheel1ToPODDef.dampingRatio = 2;
                mMJWheel1ToPODDef.frequencyHz = 1;
                mMJWheel1ToPODDef.maxForce = userDataBox[2].getMass() * 50;
                mMJWheel1ToPODDef.collideConnected = false;
                mMJWheel1ToPODDef.target.set(userDataBox[2].getWorldCenter());

                mMJWheel2ToPODDef.bodyA = this.mBodyDummy;
                mMJWheel2ToPODDef.bodyB = userDataBox[3];
                mMJWheel2ToPODDef.dampingRatio = 2;
                mMJWheel2ToPODDef.frequencyHz = 1;
                mMJWheel2ToPODDef.maxForce = userDataBox[3].getMass() * 50;
                mMJWheel2ToPODDef.collideConnected = false;
                mMJWheel2ToPODDef.target.set(userDataBox[3].getWorldCenter());
            }

            private void reJoinDuck() {
                // The pulling joints are removed before snapping the parts, so they stop acting on
                // the rebuilt duck.
                Main.this.mPhysicsWorld.destroyJoint(mMJTorsoToPOD);
                Main.this.mPhysicsWorld.destroyJoint(mMJHeadToPOD);
                Main.this.mPhysicsWorld.destroyJoint(mMJWheel1ToPOD);
                Main.this.mPhysicsWorld.destroyJoint(mMJWheel2ToPOD);

                Body[] userDataBox = (Body[]) getUserData();

                // Snaps the torso exactly to its recorded place and angle, then puts the head and
                // wheels at fixed offsets in meters from the torso in its own frame.
                userDataBox[0].setTransform(mPlaceOfDestructionTorso, mAngleOfDestructionTorso);
                Vector2 offset = Vector2Pool.obtain();
                userDataBox[1].setTransform(userDataBox[0].getWorldPoint(offset.set(-0.5f, -0.5f)), mAngleOfDestructionTorso);
                userDataBox[2].setTransform(userDataBox[0].getWorldPoint(offset.set(-0.4f, 0.3f)), 0);
                userDataBox[3].setTransform(userDataBox[0].getWorldPoint(offset.set(0.4f, 0.3f)), 0);
                Vector2Pool.recycle(offset);

                // Recreates the same weld and two hinges as createDuck, so the duck can break
                // again.
                DuckFactoryZombie.this.createWeldJoint(userDataBox[0], userDataBox[1]);
                DuckFactoryZombie.this.createRevoluteJoint(userDataBox[2], userDataBox[0]);
                DuckFactoryZombie.this.createRevoluteJoint(userDataBox[3], userDataBox[0]);
            }
        }
    }

    /**
     * Builds ordinary ducks with the same layout as DuckFactoryZombie, except the head has a box
     * body and a broken duck stays broken.
     */
    private class DuckFactory {
        // ===========================================================
        // Constants
        // ===========================================================

        public static final int MAXDUCKS = 10;

        // ===========================================================
        // Fields
        // ===========================================================

        private final SpriteGroup mSpriteGroupTorso = new SpriteGroup(Main.this.mTexture, MAXDUCKS);
        private final SpriteGroup mSpriteGroupHead = new SpriteGroup(Main.this.mTexture, MAXDUCKS);
        private final SpriteGroup mSpriteGroupWheel = new SpriteGroup(Main.this.mTexture, 2 * MAXDUCKS);

        private final WeldJointDef mWeldJointDef = new WeldJointDef();
        private final RevoluteJointDef mRevoluteJointDef = new RevoluteJointDef();

        private int mCurrentDucksAmount = 0;

        // ===========================================================
        // Methods
        // ===========================================================

        public void init() {
            this.mWeldJointDef.collideConnected = false;
            this.mRevoluteJointDef.collideConnected = false;
            this.mRevoluteJointDef.enableMotor = true;
            this.mRevoluteJointDef.maxMotorTorque = 10;
            this.mRevoluteJointDef.motorSpeed = 10;

            Main.this.mScene.attachChild(this.mSpriteGroupTorso);
            Main.this.mScene.attachChild(this.mSpriteGroupHead);
            Main.this.mScene.attachChild(this.mSpriteGroupWheel);
        }

        public void createDuck(final float pX, final float pY) {
            if (mCurrentDucksAmount < MAXDUCKS) {
                Body bodyTorso;
                Body bodyHead;

                final DuckTorso duckTorso = new DuckTorso(pX, pY);
                this.mSpriteGroupTorso.attachChild(duckTorso);
                bodyTorso = PhysicsFactory.createBoxBody(Main.this.mPhysicsWorld, duckTorso, BodyDef.BodyType.DynamicBody, Main.OBJECT_FIXTURE_DEF);
                // Here the sprite's user data is the torso body alone, not an array.
                duckTorso.setUserData(bodyTorso);
                Main.this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(duckTorso, bodyTorso, true, true));

                final Sprite duckHead = new Sprite(pX, pY - 15, Main.this.mDuckHeadTextureRegion);
                this.mSpriteGroupHead.attachChild(duckHead);
                bodyHead = PhysicsFactory.createBoxBody(Main.this.mPhysicsWorld, duckHead, BodyDef.BodyType.DynamicBody, Main.OBJECT_FIXTURE_DEF);
                Main.this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(duckHead, bodyHead, true, true));

                this.createWeldJoint(bodyTorso, bodyHead);

                // Create the two wheels
                for (int i = 0; i < 2; i++) {
                    Body bodyWheel;
                    Sprite duckWheel;

                    duckWheel = new Sprite(pX - 5 + i * 30, 10 + pY, 20, 20, Main.this.mDuckWheelTextureRegion);
                    this.mSpriteGroupWheel.attachChild(duckWheel);
                    bodyWheel = PhysicsFactory.createCircleBody(Main.this.mPhysicsWorld, duckWheel, BodyDef.BodyType.DynamicBody, Main.OBJECT_FIXTURE_DEF);
                    bodyWheel.setLinearDamping(0.1f);
                    Main.this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(duckWheel, bodyWheel, true, true));
                    this.createRevoluteJoint(bodyWheel, bodyTorso);
                }
                mCurrentDucksAmount++;
            }
        }

        private void createWeldJoint(final Body pBodyAncor, final Body pBodyB) {
            this.mWeldJointDef.initialize(pBodyAncor, pBodyB, pBodyAncor.getWorldCenter());
            Main.this.mPhysicsWorld.createJoint(this.mWeldJointDef);
        }

        private void createRevoluteJoint(final Body pBodyAncor, final Body pBodyB) {
            this.mRevoluteJointDef.initialize(pBodyAncor, pBodyB, pBodyAncor.getWorldCenter());
            Main.this.mPhysicsWorld.createJoint(this.mRevoluteJointDef);
        }

        private class DuckTorso extends Sprite {
            private final Vector2 mOldVelocity = new Vector2(0, 0);

            private boolean mIsDestroyed = false;

            public DuckTorso(float pX, float pY) {
                super(pX, pY, Main.this.mDuckBodyTextureRegion);
            }

            @Override
            protected void onManagedUpdate(final float pSecondsElapsed) {
                // Ordinary ducks break at a third of the zombie limit, so they come apart more
                // easily.
                final float ABREISSERGRENZE = 100;
                if (!mIsDestroyed) {
                    final Body body = (Body) getUserData();
                    final Vector2 newVelocity = body.getLinearVelocity();

                    float acceleration = newVelocity.dst(mOldVelocity) / pSecondsElapsed;
                    mOldVelocity.set(newVelocity);

                    // Each frame above the limit removes only the first joint, so a single hard
                    // frame detaches one part and further hard frames detach the rest; the duck
                    // counts as destroyed once no joint is left.
                    if (acceleration > ABREISSERGRENZE && !body.getJointList().isEmpty()) {
                        Array<JointEdge> jointList = body.getJointList();
                        Main.this.mPhysicsWorld.destroyJoint(jointList.get(0).joint);
                        if (body.getJointList().isEmpty()) {
                            mIsDestroyed = true;
                        }
                    }
                }
                super.onManagedUpdate(pSecondsElapsed);
            }
        }
    }

    private class Player extends AnimatedSprite {
        // ===========================================================
        // Constants
        // ===========================================================

        private static final float SHAKETRESHOLD = 50;

        // ===========================================================
        // Fields
        // ===========================================================

        private final int mActiveRockets = 20;
        /**
         * Pool capped at mActiveRockets rockets in flight; init allocates all of them up front.
         */
        private final UnguidRocketPool UNGUIDROCKETPOOL = new UnguidRocketPool();
        final SpriteGroup UNGUIDROCKETSPRITEGROUP = new SpriteGroup(Main.this.mTexture, this.mActiveRockets);
        final SpriteGroup EXPLOSIONSPRITEGROUP = new SpriteGroup(Main.this.mTexture, this.mActiveRockets);

        private final Vector2 mOldVelocity = new Vector2(0, 0);

        /**
         * Set by any contact start and cleared only once a shake fires, so a soft contact can
         * still lead to a shake on a later hard frame.
         */
        private boolean mIsCollided = false;

        // ===========================================================
        // Constructors
        // ===========================================================

        public Player(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
            super(pX, pY, pTiledTextureRegion);
        }

        // ===========================================================
        // Methods for/from SuperClass/Interfaces
        // ===========================================================

        @Override
        protected void onManagedUpdate(float pSecondsElapsed) {
            // Refreshes the camera on the player's own update; with zero elapsed time the zoom,
            // pan and shake timers do not advance.
            Main.this.mCamera.onUpdate(0);
            final Body playerBody = (Body) this.getUserData();

            Vector2 newVelocity = playerBody.getLinearVelocity();

            // Example: a speed drop from 3 m/s to rest in a 0.05 s frame gives 60, above the
            // threshold, so the phone vibrates for 60 ms and the camera shakes for 0.06 s with
            // intensity 1.
            final float acceleration = newVelocity.dst(mOldVelocity) / pSecondsElapsed;

            mOldVelocity.set(newVelocity);

            if (this.mIsCollided) {
                if (acceleration > SHAKETRESHOLD) {
                    Main.this.mEngine.vibrate((long) acceleration);
                    Main.this.mCamera.shake(acceleration / 1000, (acceleration - SHAKETRESHOLD) / 10);
                    this.mIsCollided = false;
                }
            }

            super.onManagedUpdate(pSecondsElapsed);
        }

        // ===========================================================
        // Methods
        // ===========================================================

        public void init() {
            // Plays frames 0 to 5 at 10 ms each, looping.
            this.animate(new long[]{10, 10, 10, 10, 10, 10}, 0, 5, true);
            final Body body = PhysicsFactory.createBoxBody(Main.this.mPhysicsWorld, this, BodyDef.BodyType.DynamicBody, Main.PLAYER_FIXTURE_DEF);
            Main.this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));

            // An upward force equal to the body's weight; because forces are not auto-cleared it
            // cancels gravity for good, so the helicopter hovers.
            final Vector2 force = Vector2Pool.obtain(0, -GRAVITY * body.getMass());
            body.applyForce(force, body.getWorldCenter(), true);
            Vector2Pool.recycle(force);

            // Damping makes impulses from the velocity control fade out when the knob is released.
            body.setLinearDamping(1f);
            body.setAngularDamping(1f);
            // Keeps the body awake so it responds to impulses and its standing force at all times.
            body.setSleepingAllowed(false);

            this.setUserData(body);
            // The body points back at the sprite so the contact listener can recognize the player.
            body.setUserData(this);

            // Creates every rocket now, which also attaches their sprites, explosions and particle
            // systems to the scene.
            this.UNGUIDROCKETPOOL.batchAllocatePoolItems(this.mActiveRockets);

            /* Finally attach the player to the scene. */
            Main.this.mScene.attachChild(this);
        }

        public void fireObject() {
            float[] launchCoordinates;
            float rotation;

            /* Calculate the object's staring location, rotation and velocity. */
            if (this.getTextureRegion().isFlippedVertical() == false) {
                launchCoordinates = this.convertLocalToSceneCoordinates(30, 26);
                rotation = this.getRotation() - 175;
            } else {
                launchCoordinates = this.convertLocalToSceneCoordinates(30, 8);
                rotation = this.getRotation() + 175;
            }

            final float launchX = launchCoordinates[Main.X];
            final float launchY = launchCoordinates[Main.Y];

            final Body body = (Body) getUserData();
            final Vector2 velocityPlayer = Vector2Pool.obtain(body.getLinearVelocity());

            // Launch speed is 15 along the heading plus the player's velocity; for an unflipped
            // sprite at rotation 0 the heading is -175 and this gives about (14.94, 1.31) plus the
            // player velocity, nearly straight right and slightly down.
            final float velocityX = (float) Math.sin(-MathUtils.degToRad(rotation + 90)) * 15 + velocityPlayer.x;
            final float velocityY = (float) Math.cos(MathUtils.degToRad(rotation + 90)) * 15 + velocityPlayer.y;

            // When all mActiveRockets rockets are in flight the shot is dropped, but the pooled
            // vector is still returned below.
            if (this.UNGUIDROCKETPOOL.getUnrecycledCount() < this.mActiveRockets) {
				/* Obtain the UnguidRocket from the PoolItem. */
                final UnguidRocket unguidRocket = this.UNGUIDROCKETPOOL.obtainPoolItem();
                // Rotation is converted to radians because it becomes the body angle.
                unguidRocket.set(launchX, launchY, velocityX, velocityY, MathUtils.degToRad(rotation));
                Main.this.mEngine.vibrate(10);
            }
            Vector2Pool.recycle(velocityPlayer);
        }


        public void onContact(Body contactPartner, Contact contact) {
            // Only marks that a contact began; onManagedUpdate decides whether it was hard enough
            // to shake.
            this.mIsCollided = true;
        }

        // ===========================================================
        // Inner and Anonymous Classes
        // ===========================================================

        private class UnguidRocket extends Sprite {
            /**
             * Cloned so every explosion animates its own frame index; one shared region would make
             * all explosions show the same frame.
             */
            private final Explosion mExplosion = new Explosion(100, 100, Main.this.mExplosionTextureRegion.clone());
            private final VelocityInitializer mVelocityInitializer = new VelocityInitializer(0);
            private final PointParticleEmitter mParticleEmitter = new PointParticleEmitter(0, 0);
            /**
             * Exhaust emits 15 to 25 particles per second with at most 50 alive.
             */
            private final ParticleSystem mParticleSystem = new ParticleSystem(this.mParticleEmitter, 15, 25, 50, Main.this.mParticleTextureRegion);
            /**
             * Subtracted from the emitter point so particles center on the rocket's tail.
             */
            private final int mSpriteHalfSideLength = Main.this.mParticleTextureRegion.getWidth() / 2;
            private final Vector2 mOldVelocity = new Vector2(0, 0);

            public UnguidRocket(float pX, float pY, TextureRegion pTextureRegion) {
                super(pX, pY, pTextureRegion);
            }

            @Override
            protected void onManagedUpdate(float pSecondsElapsed) {
                final Body body = (Body) getUserData();
                final Vector2 newVelocity = body.getLinearVelocity();

                // A jump above 15 in one frame, such as an impact, triggers the explosion; set()
                // seeds the previous velocity with the launch velocity so launching does not
                // count.
                float acceleration = newVelocity.dst(mOldVelocity) / pSecondsElapsed;
                mOldVelocity.set(newVelocity);

                // Rockets that leave the level horizontally are recycled without exploding; there
                // is no vertical check, so they come down and hit the bottom wall.
                if (this.getX() < 0 || this.getX() > LEVELWIDTH) {
                    this.mParticleSystem.setParticlesSpawnEnabled(false);
                    UNGUIDROCKETPOOL.recyclePoolItem(this);
                } else if (acceleration > 15) {
                    this.mParticleSystem.setParticlesSpawnEnabled(false);
                    this.initializeExplosion();
                }
                // Local point (11, 2) is the emitter point at the rocket's tail.
                final float[] rocketEnd = this.convertLocalToSceneCoordinates(11, 2);
                final float localX = rocketEnd[Main.X];
                final float localY = rocketEnd[Main.Y];

                this.mParticleEmitter.setCenter(localX - this.mSpriteHalfSideLength, localY - this.mSpriteHalfSideLength);
                // Particles fly opposite to the rocket at ten times its velocity with a spread of
                // 10 each way, for example a rocket moving at (15, 0) emits X velocities from -160
                // to -140 and Y from -10 to 10.
                this.mVelocityInitializer.setVelocity(-newVelocity.x * 10 - 10, -newVelocity.x * 10 + 10, -newVelocity.y * 10 - 10, -newVelocity.y * 10 + 10);

                // The drawn angle follows the flight direction, for example motion straight right
                // gives atan2(15, 0) = 90 degrees plus 90, which is 180.
                this.setRotation(90 + MathUtils.radToDeg((float) Math.atan2(newVelocity.x, -newVelocity.y)));

                super.onManagedUpdate(pSecondsElapsed);
            }

            // ===========================================================
            // Methods
            // ===========================================================

            private void initializeExplosion() {
                // Hiding and freezing the rocket leaves it out of the pool until the explosion's
                // onAnimationEnd recycles it.
                this.setVisible(false);
                this.setIgnoreUpdate(true);

				/* Disable collision. */
                final Body rocketBody = (Body) this.getUserData();
                rocketBody.setActive(false);

                // Box2D position in meters; the explosion body is placed 1 m higher, since Y grows
                // downward.
                final Vector2 rocketPosition = rocketBody.getPosition();

				/* Set the body of the explosion at the position of the rocket. */
                this.mExplosion.setPosition(-100, -100);
                final Body explosionbody = (Body) this.mExplosion.getUserData();
                explosionbody.setTransform(rocketPosition.x, rocketPosition.y - 1f, 0f);
                this.mExplosion.animate(false, this.mExplosion);
            }

            public void init() {
                final Body body = PhysicsFactory.createBoxBody(Main.this.mPhysicsWorld, this, BodyDef.BodyType.DynamicBody, Main.UNGUIDROCKET_FIXTURE_DEF);
                // The later damping call wins, leaving 0.1.
                body.setLinearDamping(0.2f);
                // Bullet mode enables continuous collision so a fast rocket does not tunnel
                // through thin walls.
                body.setBullet(true);
                body.setLinearDamping(0.1f);
                body.setActive(false);

                // Cancels half of gravity for good, since forces are not auto-cleared, so rockets
                // fall in a shallower arc.
                Vector2 force = Vector2Pool.obtain(0, -GRAVITY * body.getMass() * 0.5f);
                body.applyForce(force, body.getWorldCenter(), true);
                Vector2Pool.recycle(force);

                Main.this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
                this.setUserData(body);
                this.setIgnoreUpdate(true);
                this.setVisible(false);

                //Zuweisung Partikelsystem
                this.mParticleSystem.setParticlesSpawnEnabled(false);
                this.mParticleSystem.addParticleInitializer(this.mVelocityInitializer);
                this.mParticleSystem.addParticleModifier(new ExpireModifier(0.75f, 1.25f));
                this.mParticleSystem.addParticleModifier(new AlphaModifier(1, 0, 0, 1.25f));
                this.mParticleSystem.addParticleModifier(new ColorModifier(1, 1, 1, 1, 0.7f, 0.03f, 0, 0.08f));
                this.mParticleSystem.addParticleModifier(new ColorModifier(1, 0, 1, 0, 1, 0, 0, 0.75f));
                this.mParticleSystem.addParticleModifier(new ScaleModifier(0.5f, 1, 0, 1.25f));

                //Zuweisung Explosion
                this.mExplosion.init();
                Main.this.mScene.attachChild(this);
                Main.this.mScene.attachChild(this.mExplosion);
                Main.this.mScene.attachChild(this.mParticleSystem);
            }

            public void set(final float pLaunchCoordinatesX, final float pLaunchCoordinatesY, final float pVelocityX, final float pVelocityY, final float pRotation) {
                final Body body = (Body) this.getUserData();
                // The body works in meters, so launch pixels are divided by the connector's
                // default ratio.
                body.setTransform(pLaunchCoordinatesX / PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT, pLaunchCoordinatesY / PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT, pRotation);
                body.setLinearVelocity(pVelocityX, pVelocityY);
                this.mOldVelocity.set(pVelocityX, pVelocityY);
                // Aims the exhaust at launch so the first particles already trail behind the
                // rocket.
                this.mVelocityInitializer.setVelocity(-pVelocityX * 10 - 10, -pVelocityX * 10 + 10, -pVelocityY * 10 - 10, -pVelocityY * 10 + 10);
                this.mParticleSystem.setParticlesSpawnEnabled(true);
            }

            // ===========================================================
            // Inner and Anonymous Classes
            // ===========================================================
            private class Explosion extends AnimatedSprite implements AnimatedSprite.IAnimationListener {

                /**
                 * One duration in milliseconds per explosion frame: 15 frames at 60 ms and 10 at
                 * 80 ms, 1.7 s in all.
                 */
                private final long[] mDauer = {60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80};

                public Explosion(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
                    super(pX, pY, pTiledTextureRegion);
                }

                /**
                 * Activates the sensor body and shows the sprite, then plays the frames once with
                 * itself as listener whatever listener is passed.
                 */
                public AnimatedSprite animate(final boolean pLoop, final AnimatedSprite.IAnimationListener pAnimationListener) {
                    final Body body = (Body) this.getUserData();
                    body.setActive(true);

                    this.setVisible(true);
                    this.setIgnoreUpdate(false);

                    return super.animate(this.mDauer, pLoop, this);
                }

                @Override
                public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
                    final Body body = (Body) this.getUserData();
                    body.setActive(false);

                    this.setVisible(false);
                    this.setIgnoreUpdate(true);

                    /* Recycle the rocket. */
                    Player.this.UNGUIDROCKETPOOL.recyclePoolItem(UnguidRocket.this);
                }

                @Override
                protected void onManagedUpdate(float pSecondsElapsed) {
                    // From frame 15 on the sensor is turned off, so only the first 15 frames,
                    // about 0.9 s, can push bodies.
                    if (this.getCurrentTileIndex() >= 15 && this.getCurrentTileIndex() < 24) // Ende der Kollisionsbox der Bombe bestimmen
                    {
                        ((Body) this.getUserData()).setActive(false);
                    }
                    super.onManagedUpdate(pSecondsElapsed);
                }

                public void init() {
                    this.setVisible(false);
                    this.setIgnoreUpdate(true);

                    // A static sensor body sized from the sprite; it is moved with setTransform,
                    // and the connector below copies only its position to the sprite.
                    final Body body = PhysicsFactory.createBoxBody(Main.this.mPhysicsWorld, this, BodyDef.BodyType.StaticBody, SENSOR_UNFILTERED_DEF);
                    body.setActive(false);

                    body.setUserData(this);
                    this.setUserData(body);

                    Main.this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
                }


                /**
                 * Pushes the partner away from the explosion center with an impulse of length 1;
                 * for example an explosion at (10, 5) and a partner at (13, 9) give a direction of
                 * (0.6, 0.8), while a partner at the exact center gets no push.
                 */
                public void onContact(Body contactPartner, Contact contact) {
                    final Body body = (Body) this.getUserData();
                    final Vector2 bodyPos = body.getPosition();
                    final Vector2 contactPartnerPos = contactPartner.getPosition();

                    contactPartnerPos.sub(bodyPos);
                    contactPartner.applyLinearImpulse(contactPartnerPos.nor().scl(1), contactPartner.getWorldCenter(), true);

                }
            }
        }

        /**
         * Pool of rockets that are fully set up once when allocated and then only switched between
         * hidden and active states.
         */
        private class UnguidRocketPool extends GenericPool<UnguidRocket> {

            @Override
            protected UnguidRocket onAllocatePoolItem() {
                // New rockets start off-screen at (-100, -100) until set() places them.
                final UnguidRocket unguidRocket = new UnguidRocket(-100, -100, Main.this.mUnguidRocketRegion);
                unguidRocket.init();
                return unguidRocket;
            }

            @Override
            protected void onHandleRecycleItem(final UnguidRocket pUnguidRocket) {
                pUnguidRocket.setVisible(false);
                pUnguidRocket.setIgnoreUpdate(true);

                final Body body = (Body) pUnguidRocket.getUserData();
                // Velocities are cleared so a reused rocket does not carry motion from its last
                // flight.
                body.setLinearVelocity(0,0);
                body.setAngularVelocity(0);
                body.setActive(false);

            }

            @Override
            protected void onHandleObtainItem(final UnguidRocket pUnguidRocket) {
                pUnguidRocket.setIgnoreUpdate(false);
                pUnguidRocket.setVisible(true);

                final Body body = (Body) pUnguidRocket.getUserData();
                // The body is activated here, before set() in fireObject moves it to the muzzle
                // within the same update.
                body.setActive(true);
            }
        }
    }

    private class SceneUpdateHandler implements IUpdateHandler {
        // ===========================================================
        // Methods for/from SuperClass/Interfaces
        // ===========================================================

        @Override
        public void onUpdate(final float pSecondsElapsed) {
            // The camera's center X drives the layer offsets, so the front layer scrolls as the
            // view moves through the level.
            Main.this.mParallaxBackground.setParallaxValue(Main.this.mCamera.getCenterX());
        }

        @Override
        public void reset() {

        }
    }

    /**
     * Draws two red markers on the HUD: small triangles on the left and right screen edges for the
     * player's height and one along the top edge for the player's position across the level.
     */
    private class GameHUD extends HUD {

        // ===========================================================
        // Fields
        // ===========================================================
        private float mLevelWidthCameraRatio;

        /**
         * Each triangle is made of three 2 px lines whose ends are moved every frame.
         */
        private final Line mLineHeight1l = new Line(0, 0, 0, 0, 2);
        private final Line mLineHeight2l = new Line(0, 0, 0, 0, 2);
        private final Line mLineHeight3l = new Line(0, 0, 0, 0, 2);
        private final Line mLineHeight1r = new Line(0, 0, 0, 0, 2);
        private final Line mLineHeight2r = new Line(0, 0, 0, 0, 2);
        private final Line mLineHeight3r = new Line(0, 0, 0, 0, 2);

        private final Line mLinePos1 = new Line(0, 0, 0, 0, 2);
        private final Line mLinePos2 = new Line(0, 0, 0, 0, 2);
        private final Line mLinePos3 = new Line(0, 0, 0, 0, 2);

        // ===========================================================
        // Methods for/from SuperClass/Interfaces
        // ===========================================================

        @Override
        protected void onManagedUpdate(final float pSecondsElapsed) {
            this.updatePlayersHeightTriangle();
            this.updatePlayersPosTriangle();

            super.onManagedUpdate(pSecondsElapsed);
        }

        // ===========================================================
        // Methods
        // ===========================================================

        private void init() {

            this.mLineHeight1l.setColor(1.0f, 0, 0);
            this.mLineHeight2l.setColor(1.0f, 0, 0);
            this.mLineHeight3l.setColor(1.0f, 0, 0);
            this.mLineHeight1r.setColor(1.0f, 0, 0);
            this.mLineHeight2r.setColor(1.0f, 0, 0);
            this.mLineHeight3r.setColor(1.0f, 0, 0);

            // Computed once from the width at startup, before any zoom changes sCameraWidth.
            this.mLevelWidthCameraRatio = sCameraWidth / (float) LEVELWIDTH;

            this.mLinePos1.setColor(1.0f, 0, 0);
            this.mLinePos2.setColor(1.0f, 0, 0);
            this.mLinePos3.setColor(1.0f, 0, 0);

            this.attachChild(this.mLineHeight1l);
            this.attachChild(this.mLineHeight2l);
            this.attachChild(this.mLineHeight3l);
            this.attachChild(this.mLineHeight1r);
            this.attachChild(this.mLineHeight2r);
            this.attachChild(this.mLineHeight3r);

            this.attachChild(this.mLinePos1);
            this.attachChild(this.mLinePos2);
            this.attachChild(this.mLinePos3);

        }

        private void updatePlayersHeightTriangle() {
            // The level is twice the camera height, so halving maps the player's Y onto the
            // screen, for example 800 in a 960 px level on a 480 px screen gives 400.
            final float playerY = Main.this.mPlayer.getY() * 0.5f;

            this.mLineHeight1l.setPosition(0, playerY, 10, playerY + 10);
            this.mLineHeight2l.setPosition(0, playerY, 10, playerY - 10);
            this.mLineHeight3l.setPosition(10, playerY + 10, 10, playerY - 10);

            // The right triangle mirrors the left one at the physical screen width.
            this.mLineHeight1r.setPosition(sScreenWidth, playerY, sScreenWidth - 10, playerY + 10);
            this.mLineHeight2r.setPosition(sScreenWidth, playerY, sScreenWidth - 10, playerY - 10);
            this.mLineHeight3r.setPosition(sScreenWidth - 10, playerY + 10, sScreenWidth - 10, playerY - 10);

        }

        private void updatePlayersPosTriangle() {
            // Example: an 800 px camera gives a ratio of 0.2, so a player at X 2000 is marked at
            // 400, the screen center.
            final float playerX = Main.this.mPlayer.getX() * this.mLevelWidthCameraRatio;

            // The apex sits on the top edge with the 20 px base 10 px below it.
            this.mLinePos1.setPosition(playerX, 0, playerX + 10, 10);
            this.mLinePos2.setPosition(playerX, 0, playerX - 10, 10);
            this.mLinePos3.setPosition(playerX - 10, 10, playerX + 10, 10); //x,y,x,y

        }
    }

    /**
     * Turns orientation sensor readings into camera pans: it smooths the azimuth, derives its rate
     * of change and calls the camera's azimuth handlers when the rate exceeds the threshold.
     */
    private class OrientationListener implements SensorEventListener {
        // ===========================================================
        // Constants
        // ===========================================================

        final static int FILTERORDER = 2;
        /**
         * Rate threshold in the scaled units computed in onSensorChangedFiltered.
         */
        final static int TRESHOLD = 5;

        // ===========================================================
        // Fields
        // ===========================================================

        final ArrayList<Float> mAzimArray = new ArrayList<Float>();
        private float mOldAzim;
        private long mOldTimestamp;
        private boolean mInitialized = false;

        // ===========================================================
        // Methods for/from SuperClass/Interfaces
        // ===========================================================

        @Override
        public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
        }

        @Override
        public void onSensorChanged(final SensorEvent pEvent) {
            // Folds the azimuth into 0 to 180 around 180 degrees, for example 170 and 190 both
            // give 10.
            this.mAzimArray.add(Math.abs(pEvent.values[SensorManager.DATA_X] - 180));

            // Once two samples are stored they are averaged and the oldest is dropped, so each
            // later event is averaged with the one before, for example 10 and 14 give 12.
            if (this.mAzimArray.size() == OrientationListener.FILTERORDER) {

                float avgAzim = 0;
                for (int i = 0; i < this.mAzimArray.size(); i++) {
                    avgAzim += this.mAzimArray.get(i);
                }
                this.mAzimArray.remove(0);
                avgAzim /= OrientationListener.FILTERORDER;
                this.onSensorChangedFiltered(avgAzim, pEvent.timestamp);
            }
        }

        private void onSensorChangedFiltered(final float pNewAzim, final long pNewTimestamp) {
            if (this.mInitialized) {
                // Timestamps are in nanoseconds and the older one comes first, so this difference
                // is negative for each new event.
                final float diffTime = this.mOldTimestamp - pNewTimestamp;
                // Example: a filtered azimuth rising by 2 over 20 ms gives 2 / -20000000 x
                // 100000000 = -10, so a rising azimuth calls onAzimRight and a falling one
                // onAzimLeft.
                final float velAzim = (pNewAzim - this.mOldAzim) / diffTime * 100000000;

                if (velAzim > OrientationListener.TRESHOLD) {
                    Main.this.mCamera.onAzimLeft();
                } else if (velAzim < -OrientationListener.TRESHOLD) {
                    Main.this.mCamera.onAzimRight();
                }
            } else {
                // The first filtered value only primes the stored azimuth and time, since no rate
                // can be computed yet.
                this.mInitialized = true;
            }
            this.mOldAzim = pNewAzim;
            this.mOldTimestamp = pNewTimestamp;
        }
    }
}
