/*
 * Checked exception that carries only a text message, handed to Exception.
 */
package com.zalrizo.phoneremotecompanion;

public class SoundLoaderException extends Exception {
    public SoundLoaderException(String message) {
        super(message);
    }
}

// eof SoundLoaderException
