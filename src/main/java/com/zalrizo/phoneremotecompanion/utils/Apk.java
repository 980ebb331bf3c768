package com.zalrizo.phoneremotecompanion.utils;

/**
 * App-wide state.
 */
public final class Apk {
    /**
     * Set by SoundManager.isSilentMode(): true while the ringer is silent or on vibrate.
     */
    public static boolean iIsSilentModeActive = false;

    private Apk() {
    }
}
