/*
 * Checks, under Robolectric, the two stores that AppSettings reads. Values put with putSharedPref
 * come back from getSharedPrefs with their type. The getPreferences* methods read the default
 * SharedPreferences and return the given default when a key is absent, unparsable or of another
 * type. The second test writes the default preferences directly and only then reads them through
 * the singleton.
 */
package com.zalrizo.phoneremotecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The named-file values and the default preferences of the app's AppSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void namedFileKeepsStringIntAndBoolean() {
        // Uses the instance that MyApplication holds, which AppStartTest expects to be the same
        // object as AppSettings.getInstance().
        AppSettings settings = MyApplication.getAppSettings();

        assertTrue(settings.putSharedPref("name", "watch"));
        assertTrue(settings.putSharedPref("count", 7));
        assertTrue(settings.putSharedPref("on", true));

        assertEquals("watch", settings.getSharedPrefs("name", "none"));
        assertEquals(7, settings.getSharedPrefs("count", 0));
        assertTrue(settings.getSharedPrefs("on", false));
        assertEquals("none", settings.getSharedPrefs("missing", "none"));
        // The named file and the default preferences are separate stores.
        assertEquals("none", settings.getPreferencesString("name", "none"));
    }

    @Test
    public void defaultPreferencesParseIntegersAndFallBack() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so all four values are stored before AppSettings reads
        // them below.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("port", "42")
                .putString("bad", "forty")
                .putBoolean("flag", true)
                .putLong("stamp", 5L)
                .commit();
        AppSettings settings = AppSettings.getInstance();

        assertEquals(42, settings.getPreferencesInteger("port", 1));
        // "forty" cannot be parsed as an integer, so the parse fails and the default 1 is returned
        // instead.
        assertEquals(1, settings.getPreferencesInteger("bad", 1));
        assertEquals(3, settings.getPreferencesInteger("missing", 3));
        // A value of another type also falls back to the default.
        assertEquals(9, settings.getPreferencesInteger("flag", 9));
        assertTrue(settings.getPreferencesBoolean("flag", false));
        assertFalse(settings.getPreferencesBoolean("missing", false));
        assertEquals(5L, settings.getPreferencesLong("stamp", 0L));
    }
}
