/*
 * Follows setHardwareId when the phone permission is missing. The first call shows the handler's
 * own explanation dialog and waits. The test then checks that a second call does not show the
 * dialog again.
 */
package com.fentavo.androidnativecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.fentavo.hidserver.HidServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** First run without READ_PHONE_STATE, the player answers "No". */
@RunWith(RobolectricTestRunner.class)
public class SetHardwareIdPromptNoTest {
    @Test
    public void noRunsTheFlowWithoutThePhonePermissionAndIsAskedOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        HidServer server = new HidServer();
        List<String> replies = new CopyOnWriteArrayList<>();
        // Only id and success are kept, so the check does not depend on the value.
        NativeListener listener = (id, success, value) -> replies.add(id + "|" + success);
        Runnable setHardwareId = () -> AndroidNativeHandler.setHardwareId(activity, listener, "0", server.getUrl(),
                "Phone", "Allow?", "Yes", "No", "Oops", "No connection", "Retry");

        setHardwareId.run();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Phone", shadowOf(prompt).getTitle().toString());
        assertEquals("Allow?", shadowOf(prompt).getMessage().toString());
        // Nothing replies while the dialog is open: the flow waits on the player.
        assertTrue(replies.isEmpty());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After "No" the flow still finishes and replies with success.
        assertEquals(List.of("setHardwareId|true"), replies);

        setHardwareId.run();
        // The same dialog object as before means no new prompt was shown, yet a second reply
        // arrives. The refusal is remembered across calls.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, replies.size());
        server.stop();
    }
}
