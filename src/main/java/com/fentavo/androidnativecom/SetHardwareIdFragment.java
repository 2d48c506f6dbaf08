/*
 * Fragment.requestPermissions routes the answer to this fragment's own onRequestPermissionsResult.
 * So a fragment added for one request gets its result and passes control back through the stored
 * callback.
 */
package com.fentavo.androidnativecom;

import android.Manifest;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Fragment without a view that asks for READ_PHONE_STATE once it is added, then runs the callback
 * whatever the answer, so that setHardwareId runs again.
 */
public class SetHardwareIdFragment extends Fragment
{
    private static final int READ_PHONE_STATE_REQUEST = 1;
    /**
     * Must be set before the fragment is added, because onRequestPermissionsResult calls it
     * directly.
     */
    private Callable<Void> callback;

    public void setCallback(Callable<Void> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // requestCode and grantResults are never read. An exception from the callback is logged
        // here rather than thrown into the framework's result handling.
        try {
            callback.call();
        } catch (Exception e) {
            Log.e(AndroidNativeHandler.TAG, "SetHardwareIdFragment callback error: " + e.getMessage(), e);
        }
    }
}
