// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.entity.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.anddev.andengine.entity.Entity;

/** At the next frame after capture, writes a PNG of the given size (blank: nothing is rendered) and calls back. */
public class ScreenCapture extends Entity {
    public interface IScreenCaptureCallback {
        void onScreenCaptured(String pFilePath);

        void onScreenCaptureFailed(String pFilePath, Exception pException);
    }

    private int mCaptureWidth;
    private int mCaptureHeight;
    private String mFilePath;
    private IScreenCaptureCallback mScreenCaptureCallback;

    public synchronized void capture(final int pCaptureWidth, final int pCaptureHeight, final String pFilePath, final IScreenCaptureCallback pScreenCaptureCallback) {
        this.mCaptureWidth = pCaptureWidth;
        this.mCaptureHeight = pCaptureHeight;
        this.mFilePath = pFilePath;
        this.mScreenCaptureCallback = pScreenCaptureCallback;
    }

    @Override
    protected synchronized void onManagedUpdate(final float pSecondsElapsed) {
        if (this.mScreenCaptureCallback != null) {
            final IScreenCaptureCallback callback = this.mScreenCaptureCallback;
            this.mScreenCaptureCallback = null;
            try (FileOutputStream out = new FileOutputStream(this.mFilePath)) {
                Bitmap.createBitmap(this.mCaptureWidth, this.mCaptureHeight, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                callback.onScreenCaptured(this.mFilePath);
            } catch (final Exception e) {
                callback.onScreenCaptureFailed(this.mFilePath, e);
            }
        }
        super.onManagedUpdate(pSecondsElapsed);
    }
}
