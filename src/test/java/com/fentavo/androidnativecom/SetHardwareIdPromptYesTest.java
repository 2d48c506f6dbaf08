/*
 * Follows setHardwareId when the player agrees in the explanation dialog. It checks that the
 * system permission request starts next, that no reply comes before its answer, and that a granted
 * answer leads to exactly one reply.
 */
package com.fentavo.androidnativecom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fentavo.hidserver.HidServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** First run without READ_PHONE_STATE, the player answers "Yes" and grants it. */
@RunWith(RobolectricTestRunner.class)
public class SetHardwareIdPromptYesTest {
    @Test
    public void yesAsksForThePermissionThenRunsTheFlowAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        HidServer server = new HidServer();
        List<String> replies = new CopyOnWriteArrayList<>();
        AndroidNativeHandler.setHardwareId(activity, (id, success, value) -> replies.add(id + "|" + success), "0", server.getUrl(),
                "Phone", "Allow?", "Yes", "No", "Oops", "No connection", "Retry");

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Under Robolectric, a runtime permission request shows up as an activity started for
        // result, which the test reads back here.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked);
        // No reply yet: the flow pauses until the permission answer comes back.
        assertTrue(replies.isEmpty());

        // Granting first makes later permission checks pass; the result intent only carries the
        // answer back.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        // Feeding the same request intent back delivers the answer as if the system dialog had
        // been answered.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
        // There is exactly one reply: the pause produced none, and the rerun after the grant
        // produced this one.
        assertEquals(List.of("setHardwareId|true"), replies);
        server.stop();
    }
}
