/*
 * Wraps Android SharedPreferences for typed reads and writes of settings through one shared
 * instance built from the application context by MyApplication. The getSharedPrefs and
 * putSharedPref overloads use the private file named PREFS_NAME, while the getPreferences* methods
 * read the default preferences file, so a value written with putSharedPref is not seen by those
 * getters. The constructor must run before getInstance or any other call, since it supplies both
 * the context and the static instance.
 */
package com.zalrizo.phoneremotecompanion;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {
    /**
     * Name of the private preferences file used by the getSharedPrefs and putSharedPref overloads.
     */
    public static final String PREFS_NAME = "PhoneOnGeneralPreferences";

    private Context context;
    private static AppSettings instance;

    //region creator/getter
    // constructor - called by the custom Application class
    AppSettings(Context context) {
        this.context = context;
        // Publishes this object as the shared instance; a later construction replaces it.
        instance = this;
    }

    /**
     * Returns null until the constructor has run once.
     */
    public static AppSettings getInstance() {
        return instance;
    }
    //endregion

    //region read/write from/to shared preferences
    public String getSharedPrefs(String prefName, String defValue) {
        SharedPreferences prefs  = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(prefName, defValue);
    }

    public int getSharedPrefs(String prefName, int defValue) {
        SharedPreferences prefs  = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(prefName, defValue);
    }

    public boolean getSharedPrefs(String prefName, boolean defValue) {
        SharedPreferences prefs  = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(prefName, defValue);
    }

    /**
     * Writes synchronously with commit; the returned value only tells whether an editor was
     * obtained, not what commit reported, and the same holds for the int and boolean overloads.
     */
    public boolean putSharedPref(String name, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if(editor != null) {
            editor.putString(name, value);
            editor.commit();
            return true;
        }
        return false;
    }

    public boolean putSharedPref(String name, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if(editor != null) {
            editor.putInt(name, value);
            editor.commit();
            return true;
        }
        return false;
    }

    public boolean putSharedPref(String name, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if(editor != null) {
            editor.putBoolean(name, value);
            editor.commit();
            return true;
        }
        return false;
    }
    //endregion

    //region get from preferences
    // get from preferences
    public String getPreferencesString(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public boolean getPreferencesBoolean(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * The value is read as a string and parsed, e.g. "42" gives 42, while "abc", a number outside
     * the int range, or a key stored as a non-string type ends in the catch and returns
     * defaultValue.
     */
    public int getPreferencesInteger(String key, int defaultValue) {
        int retValue = defaultValue;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // A missing key yields the default turned into text, which parses back to the same
            // number.
            retValue = Integer.parseInt(settings.getString(key, Integer.toString(defaultValue)));
        } catch (Exception e) {
            ; // everything stays default
        }
        return retValue;
    }

    public long getPreferencesLong(String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }
    //endregion
}
