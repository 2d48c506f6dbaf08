/*
 * Walks through every job once in a single test, standing in for the game. It builds the Unity
 * activity, calls each handler method as the C# code would, taps dialog buttons by label, and
 * prints each reply and ad callback. Nothing is asserted: the printed lines are the result, and a
 * failure shows only as an exception.
 */
package com.fentavo.praiabingo2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.fentavo.androidnativecom.AndroidNativeHandler;
import com.fentavo.androidnativecom.NativeListener;
import com.fentavo.androidnativecom.services.CustomSpaceActivity;
import com.fentavo.androidnativecom.services.DeeplinkActivity;
import com.fentavo.androidnativecom.services.SharedPreferencesBackupAgent;
import com.fentavo.hidserver.HidServer;
import com.unity3d.player.UnityPlayerActivity;
import com.zalmevio.adsupport.ZalmevioAdsEngineType;
import com.zalmevio.adsupport.ZalmevioInterstitialListener;
import com.zalmevio.adsupport.ZalmevioListenerHolder;
import com.zalmevio.adsupport.ZalmevioRewardedVideoListener;
import com.zalmevio.adsupport.ironsource.IronSourceAdsEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/**
 * The start: does Unity's part (the launch activity, the game's C# calls and a player's taps) and
 * prints what each job of the plug-in gives. Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * One listener serves every job, so the printout shows replies in call order.
     */
    private final NativeListener listener = (id, success, value) -> System.out.println("  reply: " + id + ", " + success + ", " + value);

    private static void tap(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage() + " -> " + label);
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            // Clicks every button whose text equals the label, so labels must differ within one
            // dialog. A label that matches none leaves the dialog open.
            if (label.contentEquals(dialog.getButton(button).getText())) {
                dialog.getButton(button).performClick();
            }
        }
        // Lets the click's queued work, and any reply it sends, run before the next step.
        ShadowLooper.idleMainLooper();
    }

    // The game's ad listeners: they print every callback they get.
    private static <T> T printing(Class<T> type) {
        // A dynamic proxy implements any listener interface. Every method prints its name and
        // returns null, which suits only void callbacks.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("  ad: " + method.getName());
            return null;
        }));
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, as a launch would.
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        System.out.println("showDialog");
        AndroidNativeHandler.showDialog(unity, listener, "quit", "Leave the game?", "Your cards stay.", "Yes", "No");
        tap("Yes");

        System.out.println("showInputDialog");
        AndroidNativeHandler.showInputDialog(unity, listener, "age", "Your age", "Players must be 18.", "Sorry", "You are too young to play.", "OK");
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("21");
        tap("OK");

        System.out.println("socialShare");
        File image = new File(unity.getFilesDir(), "bingo.jpg");
        new FileOutputStream(image).close();
        AndroidNativeHandler.socialShare(unity, listener, "I won!", "https://example.org/praia", image.getPath(), "Share");
        // Unwraps the share intent from the chooser the handler started.
        Intent share = shadowOf(unity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        System.out.println("  " + share + " text=" + share.getStringExtra(Intent.EXTRA_TEXT) + " stream=" + share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        System.out.println("setHardwareId");
        HidServer server = new HidServer();
        AndroidNativeHandler.setHardwareId(unity, listener, "0", server.getUrl(), "Phone access", "Let the game read the phone's id?",
                "Yes", "No", "No connection", "The server can't be reached.", "Try again");
        // Answers the explanation dialog. As the prompt tests show, "No" still completes the flow
        // and sends the request.
        tap("No");
        // Read after the flow, so the print shows what the device sent.
        System.out.println("  the server got: " + server.getLastRequest());
        server.stop();

        System.out.println("deep link");
        // The link opened here is the one listenToDeeplink prints below.
        Activity deeplink = Robolectric.buildActivity(DeeplinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("praiabingo2://room/7"))).create().get();
        System.out.println("  started " + shadowOf(deeplink).getNextStartedActivity().getComponent().getShortClassName() + ", finishing: " + deeplink.isFinishing());
        AndroidNativeHandler.listenToDeeplink(unity, listener);

        System.out.println("CustomSpaceActivity");
        System.out.println("  finishing: " + Robolectric.buildActivity(CustomSpaceActivity.class).create().get().isFinishing());

        System.out.println("backup agent");
        SharedPreferencesBackupAgent agent = Robolectric.setupBackupAgent(SharedPreferencesBackupAgent.class);
        // Prints the dispatcher's private helper map, read by reflection.
        System.out.println("  helpers: " + ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers"));

        System.out.println("ads");
        ZalmevioListenerHolder holder = new ZalmevioListenerHolder(printing(ZalmevioRewardedVideoListener.class), printing(ZalmevioInterstitialListener.class));
        // The same activity is passed as both Activity and Context; ads are enabled and isProd is
        // false.
        IronSourceAdsEngine ads = new IronSourceAdsEngine(ZalmevioAdsEngineType.IRONSOURCE, holder, "app-key", "player-1", unity, unity, true, false);
        // init() comes first. showVideo then runs with no loadVideo call, and the printed ad
        // callbacks show what the engine does in that case.
        ads.init();
        ads.showVideo();
        ads.loadInterstitial();
        ads.showInterstitial("DefaultInterstitial");
    }
}
