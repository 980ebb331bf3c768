package com.zalrizo.phoneremotecompanion.utils;

import android.content.Context;
import android.widget.Toast;

public final class Dialogs {
    private Dialogs() {
    }

    /**
     * Shows the text in a short toast.
     */
    public static void showInfoToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
