/*
 * Screen that lets the user grant the app's runtime permissions and send typed text to a connected
 * watch. It talks to the rest of the app only through package-scoped broadcasts: it asks for the
 * connection state with CONNECTION_STATUS, tracks replies arriving as "CONNECTED" or "NOT
 * CONNECTED" in isConnectedToWatch, and sends text with TEXT_DATA. The permission label turns
 * green when RECORD_AUDIO is found granted at start or the first result of a request is granted.
 */
package com.zalrizo.phoneremotecompanion;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrizo.phoneremotecompanion.utils.Dialogs;


public class PermissionsActivity extends Activity {
    static String TAG = "PermissionsActivity";
    Button btnCallPermissionsDlg;
    TextView txtPermissionsStatus;
    Button btnSendToWatch;
    EditText editTextClipboardText;
    TextView txtConnectionStatus; // connected/disconnected TextView
    /**
     * Set false in onCreate and changed only by the receiver, so the send button refuses to act
     * until a "CONNECTED" broadcast arrives.
     */
    boolean isConnectedToWatch;

    //region permissions
    static final int REQUEST_RUNTIME_PERMISSIONS_CODE = 1001;
    //endregion


    // send data to watch
    public static final String BROADCAST_TEXT_DATA = "TEXT_DATA";
    /**
     * Sent once at the end of onCreate; the reply is expected as a "CONNECTED" or "NOT CONNECTED"
     * broadcast.
     */
    public static final String BROADCAST_GET_CONNECTION_STATUS = "CONNECTION_STATUS";


    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        Log.i(TAG, "[onCreate]");

    // -- permissions section
        btnCallPermissionsDlg = findViewById(R.id.btnCallPermissionsDlg);
        btnCallPermissionsDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestForSpecificPermission();
            }
        });
        txtPermissionsStatus = findViewById(R.id.txtv_permissions_status);
        //- Permissions for Android 6+
        if (checkIfAlreadyHavePermission())
            changePermissionsStatus(true);



        // Register receiver. Packages that match intent filter are by this activity notified
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("NOT CONNECTED");
        mIntentFilter.addAction("CONNECTED");
        // The receiver is registered before the status request at the end of onCreate, so a reply
        // to that request is not missed.
        registerReceiver(mReceiver, mIntentFilter);


// send text data to watch (from clipboard text field)
        btnSendToWatch = findViewById(R.id.btn_send_2_watch);
        btnSendToWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isConnectedToWatch) {
                    Dialogs.showInfoToast(PermissionsActivity.this, "Not connected to watch");
                    return;
                }
                // Trimming means text made only of spaces or line breaks counts as empty and is
                // rejected.
                String sTextData = editTextClipboardText.getText().toString().trim();
                if (sTextData.length() == 0) {
                    Dialogs.showInfoToast(PermissionsActivity.this, "No text to send");
                    return;
                }

                Intent intent = new Intent(BROADCAST_TEXT_DATA); // this means send data message
                intent.setPackage(getPackageName());
                intent.putExtra("textData", sTextData);
                sendBroadcast(intent);
            }
        });
        // Assigned after the listener above is set, which works because the listener reads this
        // field only when clicked, after onCreate returns.
        editTextClipboardText = findViewById(R.id.etx_clipboard_text);


        txtConnectionStatus = findViewById(R.id.textViewConnectionStatus);
        isConnectedToWatch = false;
        // Shows the not-connected state until the reply to the request below arrives.
        updateConnectionStatusUI();
        Intent intent = new Intent(BROADCAST_GET_CONNECTION_STATUS);
        intent.setPackage(getPackageName());
        sendBroadcast(intent); // ask now to get connection status
    }
    //endregion

    private void updateConnectionStatusUI() {
        if (isConnectedToWatch) {
            // CONNECTED
            txtConnectionStatus.setText(R.string.connected);
            txtConnectionStatus.setTextColor(this.getResources().getColor(R.color.green));
        } else {
            // NOT CONNECTED
            txtConnectionStatus.setText(R.string.not_connected);
            txtConnectionStatus.setTextColor(this.getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private void requestForSpecificPermission() {
        // Every permission in Const.permissions is asked for in one request; the answer arrives in
        // onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(this, Const.permissions, REQUEST_RUNTIME_PERMISSIONS_CODE);
    }

    //region onRequestPermissionsResult (android 6+ only)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RUNTIME_PERMISSIONS_CODE:
                // Only the first result is checked, which is RECORD_AUDIO as listed first in
                // Const.permissions; an empty result array, as when the request is interrupted,
                // counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //granted
                    changePermissionsStatus(true);
                } else {
                    //not granted
                    Dialogs.showInfoToast(this,
                                          getString(R.string.permissionsNotGrantedInfo));
                    changePermissionsStatus(false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Passing false changes nothing, so a label already showing granted stays as it is.
     */
    void changePermissionsStatus(boolean isGranted) {
        if (isGranted) {
            txtPermissionsStatus.setText(R.string.permissionsGrantedInfo);
            txtPermissionsStatus.setTextColor(this.getResources().getColor(R.color.green));
        }
    }

    private boolean checkIfAlreadyHavePermission() {
        // Starting with Android 6.0 asks for user permission
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // RECORD_AUDIO alone stands for the whole permission set here.
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            return true; // there is no permission to start
        }
    }
    //endregion

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NOT CONNECTED")) {
                isConnectedToWatch = false;
                updateConnectionStatusUI();
            } else if (intent.getAction().equals("CONNECTED")) {
                isConnectedToWatch = true;
                updateConnectionStatusUI();
            }
        }
    };
}
