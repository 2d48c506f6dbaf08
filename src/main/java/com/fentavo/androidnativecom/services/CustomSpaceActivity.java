/*
 * Activity that only logs its creation and then finishes immediately, so starting it never leaves
 * a screen of its own.
 */
package com.fentavo.androidnativecom.services;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class CustomSpaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AndroidNativeCom", "CustomSpaceActivity - onCreate");
        finish();
    }
}
