/*
 * Shared constants: splash timing, the folder and file-name prefix for saved pictures, and the
 * permission list that PermissionsActivity asks for in a single runtime request.
 */
package com.zalrizo.phoneremotecompanion;

import android.Manifest;

public final class Const {
    public static final String NL = "\n";

    public static final boolean ENABLE_CHECKING_RUNTIME_PERMISSIONS = true;

    /**
     * Splash duration in milliseconds.
     */
    public static final int SPLASH_TIME = 3 * 1000;

    public static final String TAKEN_PICTURE_FOLDER = "GalaxyPhoneControlPictures";
    public static final String TAKEN_PICTURE_NAME = "GalaxyPhoneControl_";

    /**
     * PermissionsActivity judges the whole request by its first result only, so RECORD_AUDIO must
     * stay first for that check to match this array.
     */
    static final String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA,
            Manifest.permission.FOREGROUND_SERVICE
    };
}
