package com.zalrizo.phoneremotecompanion.camera;

import android.graphics.Bitmap;

/**
 * Receives both encoded JPEG bytes and the undecoded original bitmap.
 */
public interface PhotoTakenListener {
    /**
     * Called when a frame is taken from the camera preview.
     */
    void onFrameTaken(byte[] jpegFrame, Bitmap originalFrame);

    /**
     * Called when a photo has been taken.
     */
    void onPhotoTaken(byte[] raw, String photoAbsPath);
}
