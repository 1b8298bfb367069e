/*
 * Checks that stopping the remote display reports its outcome in the last message and leaves no
 * display, whether the stop succeeds or fails.
 */
package com.meltenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastStopTest {

    @Test
    public void stopReportsItsOutcomeAndClearsTheDisplayEitherWay() {
        Display display = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        String[] messages = {"remote display stopped", "Unable to stop the remote display, result unsuccessful"};
        // Pass 0 stops with true and expects the success message; pass 1 stops with false and
        // expects the failure text. A new service is built on each pass, so the first outcome
        // cannot carry into the second.
        for (int i = 0; i < 2; i++) {
            CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService(display);
            service.stopRemoteDisplay(i == 0);
            // Runs the work the stop queued on the main looper before the message and display are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(messages[i], service.getLastMessage());
            assertNull(service.getDisplay());
        }
    }
}
