/*
 * Screens four raw device ids for the plug-in. Each one is either kept as given or replaced by
 * "0", and a fifth entry names the first kept one. The resulting map always holds all five keys
 * and never a null value.
 */
package com.fentavo.androidnativecom;

import android.os.Build;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Keeps each device id that can tell a device apart and gives "0" for one that cannot. "hid" is
 * the first usable id in the order imei, serial, mac, androidId, or "0" when none is.
 */
public class AndroidHardwareIdValidator
{
    private static final String INVALID = "0";
    // The fixed address Android reports instead of the real one since 6.0.
    private static final String FIXED_MAC = "02:00:00:00:00:00";
    // The one androidId that many old devices share.
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";
    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");

    public static HashMap<String,String> validate(String imei, String serial, String mac, String androidId)
    {
        HashMap<String,String> result = new HashMap<>();
        result.put("imei", usable(imei) ? imei : INVALID);
        result.put("serial", usable(serial) && !Build.UNKNOWN.equals(serial) ? serial : INVALID);
        // usable() runs first, so the regex never sees null. matches() needs the whole string to
        // be six colon-joined hex pairs.
        result.put("mac", usable(mac) && !FIXED_MAC.equals(mac) && MAC.matcher(mac).matches() ? mac : INVALID);
        result.put("androidId", usable(androidId) && !SHARED_ANDROID_ID.equals(androidId) ? androidId : INVALID);
        String hid = INVALID;
        // The priority is fixed: with imei "0" and serial "unknown", a kept mac wins over
        // androidId.
        for (String key : new String[]{"imei", "serial", "mac", "androidId"}) {
            if (!INVALID.equals(result.get(key))) {
                hid = result.get(key);
                break;
            }
        }
        result.put("hid", hid);
        return result;
    }

    // Null, empty and only zeros (a mac's separators aside) tell no device apart.
    private static boolean usable(String id)
    {
        // matches() must cover the whole string, so "00:00" is unusable but "0a" is kept.
        return id != null && !id.isEmpty() && !id.matches("[0:]+");
    }
}
