// Stand-in for Unity's launch activity (the engine is not rebuilt here): it only makes itself the
// current activity, as Unity's does, so that the plug-in has an activity to work with.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
