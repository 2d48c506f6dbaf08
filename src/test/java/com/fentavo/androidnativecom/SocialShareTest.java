/*
 * Checks the share intent that socialShare starts. The intent is wrapped in a system chooser, and
 * its text, type and stream depend on whether an image path is given.
 */
package com.fentavo.androidnativecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
    private Activity activity;

    @Before
    public void startUnity() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Unwraps the actual share intent from the chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void sharesImageThroughTheFileProvider() throws Exception {
        File image = new File(activity.getFilesDir(), "score.jpg");
        // An empty file is enough, since only its path is turned into a content URI.
        new FileOutputStream(image).close();
        // The listener is null here, so the job is expected to run without one.
        AndroidNativeHandler.socialShare(activity, null, "Hi", "x.y", image.getPath(), "Share");
        Intent share = sharedIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Message and link are joined with a newline.
        assertEquals("Hi\nx.y", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // A file in getFilesDir() maps to the "files" path under the app's FileProvider authority.
        assertEquals("content://com.fentavo.praiabingo2.provider/files/score.jpg", stream.toString());
    }

    @Test
    public void sharesTextAloneWithoutImage() {
        AndroidNativeHandler.socialShare(activity, null, "Hi", "x.y", null, null);
        Intent share = sharedIntent();
        // Without an image the type falls back to plain text, and no stream is attached.
        assertEquals("text/plain", share.getType());
        assertEquals("Hi\nx.y", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }
}
