package de.drabevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: `mvn -B -q test -Dtest=Launch [-Dseconds=N]` launches the game under Robolectric on a
 * landscape 800x480 screen, lets the engine's update thread run for N seconds (10 by default) while
 * Android's log and each toast are printed, then pauses and destroys the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private int mToastsPrinted;

    @Test
    public void launch() throws InterruptedException {
        ShadowLog.stream = System.out;
        final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        final long end = System.currentTimeMillis() + Long.parseLong(System.getProperty("seconds", "10")) * 1000;
        while (System.currentTimeMillis() < end) {
            this.printToasts();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().stop().destroy();
        this.printToasts();
    }

    private void printToasts() {
        if (ShadowToast.shownToastCount() > this.mToastsPrinted) {
            this.mToastsPrinted = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
