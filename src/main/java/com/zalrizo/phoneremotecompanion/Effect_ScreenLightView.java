/*
 * Activity that drives the screen to maximum brightness while it is in the foreground and restores
 * it when paused or destroyed. It closes itself when another component broadcasts
 * BROADCAST_SCREENLIGHT_EXIT, and when the user leaves with Back it announces
 * BROADCAST_SCREENLIGHT_WAS_CLOSED to its own package only.
 */
package com.zalrizo.phoneremotecompanion;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalrizo.phoneremotecompanion.utils.Tools;

public class Effect_ScreenLightView extends Activity {
    /**
     * Actions are prefixed with the package name, e.g.
     * "com.zalrizo.phoneremotecompanion.SCREENLIGHT_CLOSED".
     */
    public static final String BROADCAST_SCREENLIGHT_WAS_CLOSED
            = Effect_ScreenLightView.class.getPackage().getName() + ".SCREENLIGHT_CLOSED";

    public static final String BROADCAST_SCREENLIGHT_EXIT
            = Effect_ScreenLightView.class.getPackage().getName() + ".SCREENLIGHT_EXIT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_light);

        //-- start listening for broadcasts --//
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_SCREENLIGHT_EXIT);

        // The receiver field is already set here because field initializers run before onCreate;
        // it stays registered until onDestroy.
        registerReceiver(mReceiver, intentFilter);
    }

    private void closeItself() {
        finish();
    }

    @Override
    public void onDestroy() {
        Tools.resetMaxScreenBrights(Effect_ScreenLightView.this);

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mReceiver = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Brightness is restored on every pause, so it stays raised only while this screen is
        // visible; onResume raises it again when the user comes back.
        Tools.resetMaxScreenBrights(Effect_ScreenLightView.this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        Tools.setMaxScreenBright(Effect_ScreenLightView.this);

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(BROADCAST_SCREENLIGHT_WAS_CLOSED);
        // Limiting the broadcast to this package keeps other apps from receiving it.
        i.setPackage(getPackageName());
        sendBroadcast(i);

        super.onBackPressed();
    }

    //region Broadcast Receiver
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BROADCAST_SCREENLIGHT_EXIT)) {
                Effect_ScreenLightView.this.closeItself();
            }
        }
    };
    //endregion


}
