/*
 * Runs setHardwareId end to end against a test id server, with the permission granted up front.
 * One test checks what the device sends and what the game gets back over two calls. The other
 * checks the retry dialog when nothing answers at the given address.
 */
package com.fentavo.androidnativecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.fentavo.hidserver.HidServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The flow with READ_PHONE_STATE granted, so that no prompt shows. */
@RunWith(RobolectricTestRunner.class)
public class SetHardwareIdTest {
    private final List<String> replies = new CopyOnWriteArrayList<>();
    /**
     * Keeps only the value, which the first test parses as JSON.
     */
    private final NativeListener listener = (id, success, value) -> replies.add(value);
    private Activity activity;
    private HidServer server;

    @Before
    public void startUnityAndServer() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server = new HidServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void setHardwareId(String url) {
        AndroidNativeHandler.setHardwareId(activity, listener, "0", url, "Phone", "Allow?", "Yes", "No", "Oops", "No connection", "Retry");
    }

    @Test
    public void serverAnswerReachesTheGameAndTheSharedIdStays() throws Exception {
        // A fixed androidId makes the sent payload predictable. With no usable imei, the request
        // carries "0".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1be4d07a65");
        setHardwareId(server.getUrl());
        // Two calls on one device, so the second should be seen as a returning player.
        setHardwareId(server.getUrl());

        JSONObject sent = new JSONObject(server.getLastRequest());
        assertEquals("3f2a9c1be4d07a65", sent.getString("androidId"));
        assertEquals("0", sent.getString("imei"));
        // The payload carries a capabilities object alongside the ids.
        assertTrue(sent.getJSONObject("capabilities").has("resolution"));
        assertEquals(2, replies.size());
        JSONObject first = new JSONObject(replies.get(0));
        JSONObject second = new JSONObject(replies.get(1));
        assertTrue(first.getBoolean("newPlayer"));
        assertEquals(false, second.getBoolean("newPlayer"));
        // The reply's hid is equal on both calls, while newPlayer flips from true to false.
        assertEquals(first.getString("hid"), second.getString("hid"));
    }

    @Test
    public void unreachableServerOffersARetryThatRunsTheFlowAgain() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port. Closing the socket at once leaves a
        // port with nothing bound to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        setHardwareId("http://127.0.0.1:" + closedPort + "/hid");
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oops", shadowOf(retry).getTitle().toString());
        assertEquals("No connection", shadowOf(retry).getMessage().toString());
        // Retry runs the flow again, and the new failure shows a fresh dialog, hence
        // assertNotSame.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(retry, ShadowAlertDialog.getLatestAlertDialog());
        // A failed connection is expected to show only the dialog and send no reply to the game.
        assertEquals(List.of(), replies);
    }
}
