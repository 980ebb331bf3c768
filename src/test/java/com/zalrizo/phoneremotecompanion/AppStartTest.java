/*
 * Starts the app the way the host does. Robolectric builds MyApplication from the manifest, and
 * the test checks what it publishes through statics: settings, context and resource text. It then
 * follows the package's launch intent to PermissionsActivity and builds that activity through its
 * whole start-up.
 */
package com.zalrizo.phoneremotecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host creates MyApplication from the manifest and launches its launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void hostCreatesApplicationAndLaunchesPermissionsScreen() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

        assertNotNull(MyApplication.getAppSettings());
        // getAppSettings and AppSettings.getInstance must return one shared object, not two
        // separate ones.
        assertSame(MyApplication.getAppSettings(), AppSettings.getInstance());
        assertSame(app, MyApplication.getMyApplicationContext());
        assertEquals("1.0", app.getSoftwareVersion());
        assertEquals("Connected to watch", MyApplication.getResText(R.string.connected));
        assertFalse(app.getUserAgent().isEmpty());

        // Asks the package manager for the launcher entry, so this fails if the manifest declares
        // a different launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PermissionsActivity.class.getName(), launch.getComponent().getClassName());
        PermissionsActivity activity =
                Robolectric.buildActivity(PermissionsActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.btnCallPermissionsDlg).isShown());
    }
}
