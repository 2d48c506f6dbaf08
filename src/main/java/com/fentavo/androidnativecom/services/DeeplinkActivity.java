/*
 * Receives an incoming link intent, starts the app's launcher activity, stores the link's data
 * string in a static field and, when a Unity activity and a native listener both exist, forwards
 * it as JSON before closing itself. The launcher class is looked up through the package manager
 * and loaded by name.
 */
package com.fentavo.androidnativecom.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fentavo.androidnativecom.AndroidNativeHandler;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class DeeplinkActivity extends Activity {
    private static String TAG = "DeeplinkActivity";


    /**
     * Last link seen by onCreate, shared across instances; null when the launching intent carried
     * no data.
     */
    public static String listenToDeeplinkData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launching the real activity
        startActivity( new Intent(this, getMainActivityClass()) );

        String link = getIntent().getDataString();
        Log.d(TAG, "onCreate - link: " + link);

        listenToDeeplinkData = link;

        // String.valueOf turns a null link into the text "null", and JSONObject.quote adds quotes
        // and escapes, so a?b="c" is sent as {"link":"a?b=\"c\""}.
        if(UnityPlayer.currentActivity != null && AndroidNativeHandler.listenToDeeplinkNativeListener != null)
            AndroidNativeHandler.listenToDeeplinkNativeListener.onAndroidReply("listenToDeeplink", true, "{\"link\":"+ JSONObject.quote(String.valueOf(listenToDeeplinkData)) +"}");

        finish();
    }

    /**
     * Any exception, such as a missing launch intent, component or class, is logged and yields
     * null.
     */
    private Class<?> getMainActivityClass() {
        String packageName = getPackageName();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        try {
            //Loading the Main Activity
            String className = launchIntent.getComponent().getClassName();
            return Class.forName(className);
        }
        catch (Exception e) {
            Log.e(TAG, "Unable to find Main Activity Class", e);
            return null;
        }

    }

}
