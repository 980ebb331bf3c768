package com.zalrizo.phoneremotecompanion.utils;

import android.app.Activity;
import android.view.WindowManager;

public final class Tools {
    private Tools() {
    }

    /**
     * Sets the activity's window to full screen brightness.
     */
    public static void setMaxScreenBright(Activity activity) {
        setScreenBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    /**
     * Gives the activity's window back the system's own brightness.
     */
    public static void resetMaxScreenBrights(Activity activity) {
        setScreenBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
