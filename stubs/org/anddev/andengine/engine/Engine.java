// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.engine;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.input.touch.controller.SingleTouchController;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Runs the game on its update thread at about 60 frames a second, the pace that drawing gives the
 * real engine. Each frame runs the posted runnables, the queued touches, the update handlers, the
 * scene and the camera.
 */
public class Engine implements View.OnTouchListener, ITouchController.ITouchEventCallback {
    private static final long FRAME_NANOSECONDS = 1000000000L / 60;

    private final EngineOptions mEngineOptions;
    private final Camera mCamera;
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
    private final ArrayList<TouchEvent> mTouchEvents = new ArrayList<TouchEvent>();
    private ITouchController mTouchController = new SingleTouchController();
    private Scene mScene;
    private Vibrator mVibrator;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private volatile boolean mRunning;
    private Thread mUpdateThread;

    public Engine(final EngineOptions pEngineOptions) {
        this.mEngineOptions = pEngineOptions;
        this.mCamera = pEngineOptions.getCamera();
    }

    public EngineOptions getEngineOptions() {
        return this.mEngineOptions;
    }

    public TextureManager getTextureManager() {
        return this.mTextureManager;
    }

    public FontManager getFontManager() {
        return this.mFontManager;
    }

    public void setScene(final Scene pScene) {
        this.mScene = pScene;
    }

    public void setTouchController(final ITouchController pTouchController) {
        this.mTouchController = pTouchController;
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    public void enableVibrator(final Context pContext) {
        this.mVibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Nothing here checks that enableVibrator was called, so without it this stub fails with a
     * NullPointerException; the real AndEngine throws an IllegalStateException.
     */
    public void vibrate(final long pMilliseconds) {
        this.mVibrator.vibrate(pMilliseconds);
    }

    /** Runs pRunnable on the update thread at its next frame. */
    public void runOnUpdateThread(final Runnable pRunnable) {
        synchronized (this.mUpdateThreadRunnables) {
            this.mUpdateThreadRunnables.add(pRunnable);
        }
    }

    public synchronized void start() {
        if (this.mUpdateThread == null) {
            this.mRunning = true;
            this.mUpdateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Engine.this.runUpdateThread();
                }
            }, "UpdateThread");
            this.mUpdateThread.start();
        }
    }

    /** Halts the update thread and waits for its frame to end. */
    public synchronized void stop() {
        if (this.mUpdateThread != null) {
            this.mRunning = false;
            try {
                this.mUpdateThread.join();
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            this.mUpdateThread = null;
        }
    }

    private void runUpdateThread() {
        long lastTick = System.nanoTime();
        while (this.mRunning) {
            final long wait = lastTick + FRAME_NANOSECONDS - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                } catch (final InterruptedException e) {
                    return;
                }
            }
            final long now = System.nanoTime();
            if (this.mRunning) {
                this.onUpdate((now - lastTick) / 1e9f);
            }
            lastTick = now;
        }
    }

    /** One frame of pSecondsElapsed seconds. */
    public void onUpdate(final float pSecondsElapsed) {
        // This stub takes seconds and runs posted runnables and queued touches itself; the real
        // engine's onUpdate takes nanoseconds elapsed and also counts the total time.
        final ArrayList<Runnable> runnables;
        synchronized (this.mUpdateThreadRunnables) {
            runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
            this.mUpdateThreadRunnables.clear();
        }
        for (final Runnable runnable : runnables) {
            runnable.run();
        }
        final ArrayList<TouchEvent> touchEvents;
        synchronized (this.mTouchEvents) {
            touchEvents = new ArrayList<TouchEvent>(this.mTouchEvents);
            this.mTouchEvents.clear();
        }
        for (final TouchEvent touchEvent : touchEvents) {
            this.onTouchScene(touchEvent);
            touchEvent.getMotionEvent().recycle();
        }
        for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
            this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
        }
        if (this.mScene != null) {
            this.mScene.onUpdate(pSecondsElapsed);
        }
        this.mCamera.onUpdate(pSecondsElapsed);
    }

    @Override
    public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
        this.mSurfaceWidth = pView.getWidth();
        this.mSurfaceHeight = pView.getHeight();
        return this.mTouchController.onHandleMotionEvent(pMotionEvent, this);
    }

    /** A touch goes to the scene at once, or at the next frame when the touch options say so. */
    @Override
    public boolean onTouchEvent(final TouchEvent pTouchEvent) {
        if (this.mEngineOptions.getTouchOptions().isRunOnUpdateThread()) {
            synchronized (this.mTouchEvents) {
                this.mTouchEvents.add(new TouchEvent(pTouchEvent.getX(), pTouchEvent.getY(), pTouchEvent.getAction(), pTouchEvent.getPointerID(), MotionEvent.obtain(pTouchEvent.getMotionEvent())));
            }
            return true;
        }
        return this.onTouchScene(pTouchEvent);
    }

    private boolean onTouchScene(final TouchEvent pTouchEvent) {
        if (this.mScene == null) {
            return false;
        }
        this.mCamera.convertSurfaceToSceneTouchEvent(pTouchEvent, this.mSurfaceWidth, this.mSurfaceHeight);
        return this.mScene.onSceneTouchEvent(pTouchEvent);
    }
}
