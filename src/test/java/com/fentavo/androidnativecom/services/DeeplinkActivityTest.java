/*
 * Checks that a link opened before the game listens reaches it once listenToDeeplink is called. It
 * also checks that every reply's value is JSON whose "link" field equals the opened link exactly.
 */
package com.fentavo.androidnativecom.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fentavo.androidnativecom.AndroidNativeHandler;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkActivityTest {
    private static Activity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // create() alone runs onCreate, which is where the activity is expected to start the game
        // and finish.
        return Robolectric.buildActivity(DeeplinkActivity.class, view).create().get();
    }

    @Test
    public void startsTheGameAndHandsOnTheLink() {
        Activity deeplink = openLink("praiabingo2://room/7");
        Intent started = shadowOf(deeplink).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The deeplink activity only relays: it closes right after starting the game activity.
        assertTrue(deeplink.isFinishing());

        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        List<String> replies = new ArrayList<>();
        // The first reply comes from the link that was opened before this call.
        AndroidNativeHandler.listenToDeeplink(game, (id, success, value) -> {
            try {
                replies.add(id + "|" + success + "|" + new JSONObject(value).getString("link"));
            } catch (JSONException e) {
                // A value that is not JSON is recorded rather than thrown, so the list comparison
                // shows it.
                replies.add(id + "|" + success + "|not JSON: " + value);
            }
        });
        // A link that comes once the listener is set is forwarded by the activity itself. Quotes
        // and backslashes in it stay inside the JSON string.
        openLink("praiabingo2://room/8?by=\"Ana\\\"");
        assertEquals(List.of("listenToDeeplink|true|praiabingo2://room/7",
                "listenToDeeplink|true|praiabingo2://room/8?by=\"Ana\\\""), replies);
    }

    @Test
    public void customSpaceActivityClosesAtOnce() {
        // Only create() is run, so finishing at this point means the activity closes in onCreate.
        assertTrue(Robolectric.buildActivity(CustomSpaceActivity.class).create().get().isFinishing());
    }
}
