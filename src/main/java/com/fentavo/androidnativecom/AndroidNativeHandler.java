/*
 * Connects game-side calls to Android features: modal dialogs, a numeric age prompt, a share
 * chooser, a device-identity lookup and a deep-link read. All but the share send their results
 * back through a NativeListener's onAndroidReply(id, success, payload). Static state is shared by
 * every method: the last shown dialog, one fragment transaction and one request fragment created
 * when the class loads, the preferences file holding a generated UUID and a permission-prompt
 * flag, and a cached advertising ID. setHardwareId may first ask about phone-state access, then
 * gathers and validates device values, posts them as JSON and, on failure, shows a retry dialog
 * that calls it again. Dialog and share methods move their work onto the UI thread; setHardwareId
 * blocks its caller on AsyncTask.get.
 */
package com.fentavo.androidnativecom;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.fentavo.androidnativecom.services.DeeplinkActivity;
import com.unity3d.player.UnityPlayer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Every member is static, and the field initializers read UnityPlayer.currentActivity, so that
 * activity must already exist the first time this class is touched.
 */
public class AndroidNativeHandler
{
    public static final String TAG = "AndroidNativeCom";
    public static final String SHARED_PREFERENCES_NAME = "AndroidNativeHandlerPrefs";
    private static final String SHARED_PREFERENCES_UID = "SHARED_PREFERENCES_UID";
    /**
     * Set to true by either button of the phone-state prompt, so once the user answers,
     * setHardwareId never shows that prompt again.
     */
    private static final String SHARED_PREFERENCES_PERMISSION = "SHARED_PREFERENCES_PERMISSION";
    /**
     * Holds whichever dialog was created most recently by any method here; each new dialog
     * replaces the reference.
     */
    private static AlertDialog dialog;
    private static FragmentManager fragmentManager = UnityPlayer.currentActivity.getFragmentManager();
    /**
     * One transaction begun at class load and reused for the life of the class. Its isEmpty()
     * serves as the check that the request fragment has not been added yet, and the lookup code
     * later calls remove on it.
     */
    private static FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    /**
     * Gets its callback only when the user accepts the phone-state prompt; that callback re-enters
     * setHardwareId.
     */
    private static SetHardwareIdFragment request = new SetHardwareIdFragment();
    private static SharedPreferences setHardwareIdSettings = UnityPlayer.currentActivity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    /**
     * A single editor shared by all writes; apply() updates the in-memory values at once and
     * writes to disk asynchronously.
     */
    private static SharedPreferences.Editor setHardwareIdSettingsEditor = setHardwareIdSettings.edit();
    /**
     * Held here because SharedPreferences keeps its listeners only weakly.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener spChanged;
    /**
     * Random UUID kept under SHARED_PREFERENCES_UID and sent to the server as "sharedId"; it is
     * generated only when none is stored yet.
     */
    private static String sharedPreferencesUID = null;
    /**
     * Cached after the first lookup that succeeds; it stays null when the lookup fails, so a later
     * call tries again.
     */
    private static String advertisingId = null;
    /**
     * Set by the first listenToDeeplink call and never cleared, so later calls with another
     * listener do nothing.
     */
    public static NativeListener listenToDeeplinkNativeListener = null;

    /**
     * Buttons depend on which labels are empty: a non-empty negative label gives Yes/No buttons
     * replying "true"/"false"; only a positive label gives one centered neutral button replying
     * ""; two empty labels give a dialog with no buttons that the back key cannot close. Every
     * reply passes success = true.
     */
    public static void showDialog(final Context context, final NativeListener listener, final String id, final String title, final String message, final String positiveBtnLabel, final String negativeBtnLabel)
    {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "Listener state = " + (listener != null));
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false); //disallow canceling with back button
                // Example: positive "OK", negative "Cancel" takes this branch; positive "OK",
                // negative "" takes the else branch and shows a single neutral "OK" button.
                if (!negativeBtnLabel.isEmpty()) {
                    builder.setPositiveButton(positiveBtnLabel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "dialog " + id + " -> yes");
                            if (listener != null) {
                                listener.onAndroidReply(id, true, "true");
                            }
                        }
                    });
                    builder.setNegativeButton(negativeBtnLabel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "dialog " + id + " -> no");
                            if (listener != null) {
                                listener.onAndroidReply(id, true, "false");
                            }
                        }
                    });
                } else {
                    // With both labels empty, as in the "ageblock" call below, no button is added
                    // at all.
                    if (!positiveBtnLabel.isEmpty()) {
                        builder.setNeutralButton(positiveBtnLabel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "dialog " + id + " -> no answer");
                                if (listener != null) {
                                    listener.onAndroidReply(id, true, "");
                                }
                            }
                        });
                    }
                }
                // show() must run before getButton, because the buttons exist only once the dialog
                // has been shown.
                dialog = builder.create();
                dialog.show();
                Button btn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                // The cast assumes the button sits in a LinearLayout; setting gravity to CENTER
                // places the neutral button in the middle of the button row.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                btn.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Age gate: the user types a number and presses the single button. An empty entry or a value
     * under 18 opens a second dialog with id "ageblock"; otherwise the listener gets (id, true,
     * ""). Examples: "17" → 17.0 < 18 → blocked; "18" → 18.0 → reply sent.
     */
    public static void showInputDialog(final Context context, final NativeListener listener, final String id, final String title, final String message, final String blockTitle, final String blockMessage, final String positiveBtnLabel)
    {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "showInputDialog - Listener state = " + (listener != null));
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false); //disallow canceling with the back button

                // Set up the input
                final EditText input = new EditText(activity);
                // Specify the type of input expected: numbers only
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setView(input);

                builder.setNeutralButton(positiveBtnLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "showInputDialog - dialog " + id + " -> no answer");
                        // The numbers-only input type keeps signs and letters out. The digits are
                        // read as a double, so a string beyond int range still compares.
                        if (input.getText().length() == 0 || Double.parseDouble(input.getText().toString()) < 18) {
                            // Empty button labels give a block dialog with no buttons that cannot
                            // be cancelled, so the user cannot dismiss it and the listener gets no
                            // reply for either id.
                            showDialog(activity, listener, "ageblock", blockTitle, blockMessage, "", "");
                        } else {
                            if (listener != null) {
                                listener.onAndroidReply(id, true, "");
                            }
                        }
                    }
                });
                // Stored in the shared field, which replaces any earlier dialog reference.
                dialog = builder.create();
                dialog.show();
                Button btn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                btn.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Builds an ACTION_SEND intent and opens the system chooser titled with subject. The listener
     * is never called here.
     */
    public static void socialShare(final Context context, final NativeListener listener, final String text, final String url, final String imagePath, final String subject)
    {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "socialShare - \ntext: " + text + "\nurl: " + url + "\nimage: " + imagePath + "\nsubject: " + subject);
                Uri uri = null;
                if (imagePath != null) {
                    // The file is exposed through a FileProvider whose authority is the app's
                    // package name plus ".provider", so that authority must be declared in the
                    // manifest for this call to succeed.
                    uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(imagePath));
                }
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // Lets the receiving app open the content URI without holding storage permission
                // of its own.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (uri != null) {
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                }
                // The text is sent only together with a url: text "Hi", url "u" gives "Hi\nu"; a
                // null text gives just "u"; a null url sends no EXTRA_TEXT at all, even when text
                // is set.
                if (url != null) {
                    share.putExtra(Intent.EXTRA_TEXT, ((text != null) ? (text + "\n") : "") + url);
                }
                // The MIME type follows the image alone, so an image share is labelled image/jpeg
                // whatever the file's real format.
                share.setType(uri != null ? "image/jpeg" : "text/plain");
                Intent chooser = Intent.createChooser(share, subject);
                // Started from UnityPlayer.currentActivity rather than from the passed context.
                UnityPlayer.currentActivity.startActivity(chooser);
            }
        });
    }

    /**
     * Flow: fetch the advertising ID and ensure a stored UUID; possibly show the phone-state
     * prompt and return early; otherwise run three background tasks that gather device values,
     * build a fallback JSON and POST to hidPostUrl. A 200 reply goes to the listener as
     * "setHardwareId"; any other result shows a retry dialog. The method blocks its calling thread
     * while the tasks run.
     */
    public static void setHardwareId(final Context context, final NativeListener listener, final String defaultHid, final String hidPostUrl, final String hidPermissionTitle, final String hidPermissionText, final String hidPermissionYes, final String hidPermissionNo, final String tryAgainTitle, final String tryAgainMessage, final String tryAgainBtnLabel)
    {
        AsyncTask<Void, Void, String> advertisingIdTask = new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... args) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity.getApplicationContext());
                } catch (Exception e) {
                    Log.e(TAG, "advertisingIdTask error: " + e.getMessage(), e);
                }
                // Returns null when the Play services call throws, for example when that service
                // is not available.
                return adInfo != null ? adInfo.getId() : null;
            }
        };
        // The lookup runs only while no ID is cached; get() blocks here until the background task
        // finishes.
        if (advertisingId == null) {
            advertisingIdTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            try {
                advertisingId = advertisingIdTask.get();
            } catch (Exception e) {
                Log.e(TAG, "advertisingId error: " + e.getMessage(), e);
            }
        }
        Log.d(TAG, "advertisingId: " + advertisingId);
        
        // A second handle on the same preferences file; it is used only to read the permission
        // flag below, and stays null if the try block throws early.
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = UnityPlayer.currentActivity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Every preference change asks BackupManager to schedule a backup of the app's data. The
            // listener is made once, so registering it again on later calls adds none.
            if (spChanged == null) spChanged = new
                    SharedPreferences.OnSharedPreferenceChangeListener() {
                        @Override
                        public void onSharedPreferenceChanged(
                                SharedPreferences sharedPreferences, String key) {
                            //here's where you can call to do your backup
                            Log.d(TAG, "sharedPreferences - onSharedPreferenceChanged");
                            BackupManager backupManager = new BackupManager(context);
                            backupManager.dataChanged();
                        }
                    };
            setHardwareIdSettings.registerOnSharedPreferenceChangeListener(spChanged);
            // The UUID is read through the long-lived handle. If the key is missing, a new UUID is
            // stored; that write fires spChanged and so requests a backup.
            sharedPreferencesUID = setHardwareIdSettings.getString(SHARED_PREFERENCES_UID, null);
            if (sharedPreferencesUID == null) {
                Log.d(TAG, "sharedPreferences - updating hid...");
                sharedPreferencesUID = UUID.randomUUID().toString();
                setHardwareIdSettingsEditor.putString(SHARED_PREFERENCES_UID, sharedPreferencesUID);
                setHardwareIdSettingsEditor.apply();
            }
            Log.d(TAG, "sharedPreferencesUID: " + sharedPreferencesUID);
        } catch (Exception e) {
            // On failure sharedPreferencesUID may remain null and is then sent to the server as a
            // null "sharedId".
            e.printStackTrace();
        }

        // Both prompt buttons store true.
        boolean permissionPromptAnswered = (sharedPreferences != null) && sharedPreferences.getBoolean(SHARED_PREFERENCES_PERMISSION, false);
        final TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Read once here; the background task below takes its copy of this value, so a permission
        // granted later takes effect only on a new call.
        boolean readPhoneStateAccess = (UnityPlayer.currentActivity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        // The prompt shows only on API 23 or later, when READ_PHONE_STATE is not granted, nothing
        // has been added to the shared transaction and the prompt was never answered. After
        // showing it, the method returns, and the buttons resume the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !readPhoneStateAccess && fragmentTransaction.isEmpty() && !permissionPromptAnswered) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(hidPermissionTitle)
                    .setMessage(hidPermissionText)
                    .setCancelable(false);
            // Accepting stores the flag, arms the fragment's callback to rerun this method, and
            // adds the fragment with container id 0, meaning it has no view.
            builder.setPositiveButton(hidPermissionYes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setHardwareIdSettingsEditor.putBoolean(SHARED_PREFERENCES_PERMISSION, true);
                    setHardwareIdSettingsEditor.apply();
                    request.setCallback(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            setHardwareId(context, listener, defaultHid, hidPostUrl, hidPermissionTitle, hidPermissionText, hidPermissionYes, hidPermissionNo, tryAgainTitle, tryAgainMessage, tryAgainBtnLabel);
                            return null;
                        }
                    });
                    fragmentTransaction.add(0, request);
                    fragmentTransaction.commit();
                }
            });
            // Declining stores the flag and reruns at once. The in-memory flag is already true, so
            // the prompt is skipped and IMEI and serial fall back to "0".
            builder.setNegativeButton(hidPermissionNo, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setHardwareIdSettingsEditor.putBoolean(SHARED_PREFERENCES_PERMISSION, true);
                    setHardwareIdSettingsEditor.apply();
                    setHardwareId(context, listener, defaultHid, hidPostUrl, hidPermissionTitle, hidPermissionText, hidPermissionYes, hidPermissionNo, tryAgainTitle, tryAgainMessage, tryAgainBtnLabel);
                }
            });
            dialog = builder.create();
            dialog.show();
            return;
        }

        // Picks values by API level: below 26 getDeviceId() and Build.SERIAL, 26 to 28 getImei()
        // and Build.getSerial(), 29 and above "0"; without phone-state access both are "0". Raw
        // values go to AndroidHardwareIdValidator, and its map supplies what is sent. An exception
        // leaves the result partly filled or empty.
        final AsyncTask<Void, Void, HashMap<String,String>> regularValuesTask = new AsyncTask<Void, Void, HashMap<String,String>>() {
            protected HashMap<String,String> doInBackground(Void... args) {
                HashMap<String,String> result = new HashMap<>();
                try {
                    /* GET */
                    final String imei = readPhoneStateAccess ? (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? telephonyManager.getDeviceId() : (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? telephonyManager.getImei() : "0")) : "0";
                    final String serialNumber = readPhoneStateAccess ? (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? Build.SERIAL : (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Build.getSerial() : "0")) : "0";
                    WifiManager wifiMan = (WifiManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    final WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    final String macAddress = wifiInfo.getMacAddress();
                    final String androidId = Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    /* VALIDATE */
                    final HashMap<String,String> validationResult = AndroidHardwareIdValidator.validate(imei, serialNumber, macAddress, androidId);
                    final String hid = validationResult.get("hid");
                    Log.d(TAG, "validationResult.get(\"hid\"): " + hid + ", defaultHid:" + defaultHid);
                    result.put("imei", validationResult.get("imei"));
                    result.put("serial", validationResult.get("serial"));
                    result.put("mac", validationResult.get("mac"));
                    result.put("androidId", validationResult.get("androidId"));
                    result.put("hardwareId", hid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        // Builds a fallback JSON from the validated hid and the cached ID. Example: hid "abc",
        // advertisingId null gives
        // {"newPlayer":false,"nonce":"null","hid":"abc","advertisingId":"null"}. Below, its text
        // appears only in a log line.
        AsyncTask<Void, Void, String> defaultResultTask = new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... args) {
                String result = null;
                try {
                    HashMap<String,String> regularValues = regularValuesTask.get();
                    result = "{\"newPlayer\":false,\"nonce\":\"null\",\"hid\":\"" + regularValues.get("hardwareId") + "\",\"advertisingId\":\"" + advertisingId + "\"}";
                } catch (Exception e) {
                    Log.e(TAG, "defaultResultTask error: " + e.getMessage(), e);
                }
                return result;
            }
        };

        // Returns true only after a 200 reply has been passed to the listener. A non-200 status, a
        // thrown exception or an error status that makes getInputStream throw all return false,
        // which triggers the retry dialog.
        final AsyncTask<Void, Void, Boolean> resolveHidTask = new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... args) {
                HttpURLConnection conn = null;
                try {
                    /* GET */
                    final HashMap<String,String> regularValues = regularValuesTask.get();
                    final String defaultResult = defaultResultTask.get();
                    /* CALL SERVER */
                    URL url = new URL(hidPostUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type","application/json");
                    conn.setRequestProperty("Accept","application/json");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    JSONObject resolveHidData = new JSONObject();
                    resolveHidData.put("imei", regularValues.get("imei"));
                    resolveHidData.put("serial", regularValues.get("serial"));
                    resolveHidData.put("mac", regularValues.get("mac"));
                    resolveHidData.put("androidId", regularValues.get("androidId"));
                    resolveHidData.put("adid", advertisingId);
                    resolveHidData.put("sharedId", sharedPreferencesUID);
                    JSONObject capabilities = new JSONObject();
                    capabilities.put("architecture", System.getProperty("os.arch"));
                    // Country code of the default locale, for example "US", sent under the key
                    // "language".
                    capabilities.put("language", Locale.getDefault().getCountry());
                    capabilities.put("fileReadDisable", true);
                    capabilities.put("manufacturer", Build.MANUFACTURER);
                    capabilities.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version"));
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    // Height divided by width as a float string; a 1080x2400 display gives
                    // 2400/1080 = "2.2222223", with "1080:2400" as the resolution.
                    capabilities.put("aspectRatio", Float.toString((float)displayMetrics.heightPixels / (float)displayMetrics.widthPixels));
                    capabilities.put("dpi", displayMetrics.densityDpi);
                    capabilities.put("resolution", displayMetrics.widthPixels + ":" + displayMetrics.heightPixels);
                    resolveHidData.put("capabilities", capabilities);

                    Log.d(TAG, "resolveHid.json: " + resolveHidData.toString());

                    // writeBytes writes one byte per char, so the JSON is sent as single-byte
                    // text.
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    wr.writeBytes(resolveHidData.toString());
                    wr.flush();
                    wr.close();

                    // The status is read before the body; for error codes getInputStream throws,
                    // and the catch block returns false.
                    String status = String.valueOf(conn.getResponseCode());
                    String msg = conn.getResponseMessage();
                    Log.d(TAG, "resolveHid.status: " + status);
                    Log.d(TAG, "resolveHid.msg: " + msg);

                    InputStream is = conn.getInputStream();

                    Scanner scanner = new Scanner(is, "UTF-8");
                    StringBuilder sb = new StringBuilder();
                    // The \A delimiter makes the whole body one token, whitespace included.
                    scanner.useDelimiter("\\A");
                    while (scanner.hasNext()) {
                        sb.append(scanner.next());
                    }
                    JSONObject newResult = new JSONObject(sb.toString());
                    // Adds advertisingId to the server's JSON, or replaces it if the server
                    // already sent one, before the JSON goes to the listener.
                    newResult.put("advertisingId", advertisingId);
                    String result = newResult.toString();
                    // Called on the shared transaction object; this happens on both the success
                    // and the failure path.
                    fragmentTransaction.remove(request);
                    Log.d(TAG, "resolveHid.result: " + result);
                    Log.d(TAG, "resolveHid: \n" +
                            "imei: " + regularValues.get("imei") + "\n" +
                            "serial: " + regularValues.get("serial") + "\n" +
                            "mac: " + regularValues.get("mac") + "\n" +
                            "androidId: " + regularValues.get("androidId") + "\n" +
                            "hardwareId: " + regularValues.get("hardwareId") + "\n" +
                            "adid: " + advertisingId + "\n" +
                            "defaultResult: " + defaultResult);
                    // Only exactly 200 counts as success; any other 2xx code, such as 201, also
                    // leads to the retry dialog.
                    if (status.equals("200")) {
                        listener.onAndroidReply("setHardwareId", true, result);
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fragmentTransaction.remove(request);
                    return false;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return true;
            }
        };

        // All three tasks share the serial executor, so they run one at a time in this order.
        // defaultResultTask and resolveHidTask call regularValuesTask.get(), which returns at once
        // because that task has already finished. If a task that calls get() ran before the task
        // it waits on, both would wait forever.
        regularValuesTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        defaultResultTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        try {
            // Blocks the calling thread until the server exchange ends, including any network
            // timeout.
            boolean serverOk = resolveHidTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR).get();
            if (!serverOk) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(tryAgainTitle)
                        .setMessage(tryAgainMessage)
                        .setCancelable(false);
                builder.setPositiveButton(tryAgainBtnLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A retry reruns the whole method; the advertising ID is cached by then
                        // and is not looked up again, and the permission prompt is skipped because
                        // its flag is set.
                        setHardwareId(context, listener, defaultHid, hidPostUrl, hidPermissionTitle, hidPermissionText, hidPermissionYes, hidPermissionNo, tryAgainTitle, tryAgainMessage, tryAgainBtnLabel);
                    }
                });
                dialog = builder.create();
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void listenToDeeplink(final Context context, final NativeListener inputListener)
    {
        if (listenToDeeplinkNativeListener == null)
        {
            listenToDeeplinkNativeListener = inputListener;
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The link is placed into the JSON text as a quoted, escaped string. A null
                    // value yields {"link":"null"}.
                    listenToDeeplinkNativeListener.onAndroidReply("listenToDeeplink", true, "{\"link\":" + JSONObject.quote(String.valueOf(DeeplinkActivity.listenToDeeplinkData)) + "}");
                }
            });
        }
    }
}
