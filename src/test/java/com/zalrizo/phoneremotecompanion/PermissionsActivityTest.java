/*
 * Drives PermissionsActivity under Robolectric along three paths: requesting Const.permissions and
 * answering the request, updating the connection status as broadcasts arrive, and sending trimmed
 * text to the watch as a broadcast. The helpers share the Application from setUp. broadcast
 * delivers an intent and runs the main looper so that receivers fire before the assertions. sent
 * filters the intents recorded so far by action. Each test builds its own activity with start().
 */
package com.zalrizo.phoneremotecompanion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions, the watch connection status and sending text to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private PermissionsActivity start() {
        // setup() carries the activity through create, start and resume until it is visible, so
        // everything it does at start-up has already happened when the test looks.
        return Robolectric.buildActivity(PermissionsActivity.class).setup().get();
    }

    private TextView status(PermissionsActivity activity, int id) {
        return activity.findViewById(id);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Sent broadcasts wait on the main looper, and idling it delivers them now, so the status
        // text has changed before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        // Robolectric records every intent sent through the application, including those the
        // activity itself sent, in the order they were sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void permissionsRequestedThenGrantedOrDenied() {
        PermissionsActivity activity = start();
        TextView txt = status(activity, R.id.txtv_permissions_status);
        CharSequence before = txt.getText();

        activity.findViewById(R.id.btnCallPermissionsDlg).performClick();
        // The click must have requested permissions, and the recorded request supplies the request
        // code used to answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(Const.permissions, request.requestedPermissions);

        int[] results = new int[Const.permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Answering with every permission denied must show the not-granted toast and leave the
        // status text as it was before the click.
        activity.onRequestPermissionsResult(request.requestCode, Const.permissions, results);
        assertEquals(app.getString(R.string.permissionsNotGrantedInfo), ShadowToast.getTextOfLatestToast());
        assertEquals(before, txt.getText());

        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, Const.permissions, results);
        assertEquals(app.getString(R.string.permissionsGrantedInfo), txt.getText().toString());
        assertEquals(app.getColor(R.color.green), txt.getCurrentTextColor());
    }

    @Test
    public void alreadyGrantedShowsGrantedAtStart() {
        // Granting RECORD_AUDIO before start is enough for the activity to show the granted status
        // at once.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        TextView txt = status(start(), R.id.txtv_permissions_status);

        assertEquals(app.getString(R.string.permissionsGrantedInfo), txt.getText().toString());
    }

    @Test
    public void connectionStatusFollowsWatchBroadcasts() {
        PermissionsActivity activity = start();
        TextView txt = status(activity, R.id.textViewConnectionStatus);

        // Start-up must have broadcast a connection status request that is limited to this
        // package.
        Intent ask = sent(PermissionsActivity.BROADCAST_GET_CONNECTION_STATUS).get(0);
        assertEquals(app.getPackageName(), ask.getPackage());
        assertEquals(app.getString(R.string.not_connected), txt.getText().toString());

        // The actions "CONNECTED" and "NOT CONNECTED" are the ones the activity reacts to, and
        // each one switches both the text and its colour.
        broadcast("CONNECTED");
        assertEquals(app.getString(R.string.connected), txt.getText().toString());
        assertEquals(app.getColor(R.color.green), txt.getCurrentTextColor());

        broadcast("NOT CONNECTED");
        assertEquals(app.getString(R.string.not_connected), txt.getText().toString());
        assertEquals(app.getColor(R.color.black), txt.getCurrentTextColor());
    }

    @Test
    public void textIsSentOnlyWhenConnectedAndNotBlank() {
        PermissionsActivity activity = start();
        EditText field = activity.findViewById(R.id.etx_clipboard_text);
        field.setText("  hello watch  ");

        activity.findViewById(R.id.btn_send_2_watch).performClick();
        // Before any CONNECTED broadcast, the activity treats the watch as disconnected and sends
        // nothing.
        assertEquals("Not connected to watch", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent(PermissionsActivity.BROADCAST_TEXT_DATA).size());

        broadcast("CONNECTED");
        field.setText("   ");
        activity.findViewById(R.id.btn_send_2_watch).performClick();
        // Text made only of spaces is empty once trimmed, so nothing is sent.
        assertEquals("No text to send", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent(PermissionsActivity.BROADCAST_TEXT_DATA).size());

        field.setText("  hello watch  ");
        activity.findViewById(R.id.btn_send_2_watch).performClick();
        Intent text = sent(PermissionsActivity.BROADCAST_TEXT_DATA).get(0);
        // The extra carries the text with its surrounding spaces trimmed.
        assertEquals("hello watch", text.getStringExtra("textData"));
        assertEquals(app.getPackageName(), text.getPackage());
    }
}
