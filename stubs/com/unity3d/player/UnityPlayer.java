// Stand-in for Unity's UnityPlayer (the engine is not rebuilt here): only the field the plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The game's running activity; UnityPlayerActivity sets it when it is created. */
    public static Activity currentActivity;
}
