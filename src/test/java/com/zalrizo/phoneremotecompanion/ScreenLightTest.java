/*
 * Checks how Effect_ScreenLightView handles its window. It must be full screen and keep the
 * brightness override at full only while resumed, falling back to the system brightness when
 * paused. It also checks the two broadcasts around closing: receiving the exit action finishes the
 * activity, and a back press sends the closed action, limited to this package.
 */
package com.zalrizo.phoneremotecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The full-screen light.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLightTest {

    /**
     * Reads the brightness the window currently requests. The override constants compare exactly,
     * which is why the asserts below use a delta of zero.
     */
    private static float brightness(Effect_ScreenLightView activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void fullBrightnessWhileResumedAndClosedByExitBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Effect_ScreenLightView> controller =
                Robolectric.buildActivity(Effect_ScreenLightView.class).setup();
        Effect_ScreenLightView activity = controller.get();

        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, brightness(activity), 0f);
        // Pausing and then resuming shows that the full brightness is applied again each time the
        // activity comes back, not only once when it is created.
        controller.pause();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(activity), 0f);
        controller.resume();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, brightness(activity), 0f);

        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent(Effect_ScreenLightView.BROADCAST_SCREENLIGHT_EXIT));
        // Idling the main looper delivers the exit broadcast to the activity's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressBroadcastsClosed() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Effect_ScreenLightView> controller =
                Robolectric.buildActivity(Effect_ScreenLightView.class).setup();

        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        // Index 0 relies on the closed broadcast being the first intent the app sent in this test.
        Intent closed = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Effect_ScreenLightView.BROADCAST_SCREENLIGHT_WAS_CLOSED, closed.getAction());
        assertEquals(app.getPackageName(), closed.getPackage());
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                brightness(controller.get()), 0f);
    }
}
