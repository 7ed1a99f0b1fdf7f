// Stand-in for Unity's player, the host program that loads this plug-in; it is not rebuilt here.
// It holds the current activity and logs each message sent to Unity, so runs and tests can read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Logs "gameObject.methodName(message)" with tag Unity, e.g.
     * "PluginUtility.CallBackBatteryChanged(45,200,2)".
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
