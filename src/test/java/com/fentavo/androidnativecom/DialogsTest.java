/*
 * Drives the dialog jobs as a player would. Each test opens a dialog through the handler, clicks a
 * button on the latest dialog Robolectric recorded, and compares the replies the listener
 * collected, in order. Each reply is flattened to "id|success|value", so one list comparison
 * checks all three parts.
 */
package com.fentavo.androidnativecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final List<String> replies = new ArrayList<>();
    private final NativeListener listener = (id, success, value) -> replies.add(id + "|" + success + "|" + value);
    private Activity activity;

    @Before
    public void startUnity() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs whatever the click queued on the main looper, so that any reply is recorded before
        // the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private void answerAge(String age) {
        // Works on the latest dialog, so it must run right after showInputDialog and before any
        // other dialog opens.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(age);
        press(AlertDialog.BUTTON_NEUTRAL);
    }

    @Test
    public void showDialogRepliesByButton() {
        AndroidNativeHandler.showDialog(activity, listener, "quit", "Quit?", "Sure?", "Yes", "No");
        press(AlertDialog.BUTTON_POSITIVE);
        AndroidNativeHandler.showDialog(activity, listener, "quit", "Quit?", "Sure?", "Yes", "No");
        press(AlertDialog.BUTTON_NEGATIVE);
        AndroidNativeHandler.showDialog(activity, listener, "info", "News", "Hello", "OK", "");
        press(AlertDialog.BUTTON_NEUTRAL);
        // success is true whichever button is pressed. The value is expected to be "true", "false"
        // or empty for the positive, negative and neutral buttons.
        assertEquals(List.of("quit|true|true", "quit|true|false", "info|true|"), replies);
    }

    @Test
    public void adultAgePassesTheGate() {
        // A digit string beyond int range is an age too, not a crash.
        for (String age : new String[]{"18", "12345678901"}) {
            AndroidNativeHandler.showInputDialog(activity, listener, "age", "Age", "How old?", "Blocked", "Too young", "OK");
            answerAge(age);
        }
        // An accepted age replies with success and an empty value, not with the age itself.
        assertEquals(List.of("age|true|", "age|true|"), replies);
    }

    @Test
    public void emptyOrMinorAgeOpensTheBlockDialog() {
        // Empty input is treated the same as an under-age answer.
        for (String age : new String[]{"", "17"}) {
            AndroidNativeHandler.showInputDialog(activity, listener, "age", "Age", "How old?", "Blocked", "Too young", "OK");
            answerAge(age);
            AlertDialog block = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Blocked", shadowOf(block).getTitle().toString());
            assertEquals("Too young", shadowOf(block).getMessage().toString());
        }
        // The block dialog has no button and can't be cancelled: the age never reaches the game.
        assertEquals(List.of(), replies);
    }
}
