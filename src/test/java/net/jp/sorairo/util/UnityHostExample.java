package net.jp.sorairo.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part, as a game's scripts would: starts the activity the game runs in, then calls
 * the plug-in. Robolectric hosts the Android code; each message that reaches Unity is printed as
 * "I/Unity: PluginUtility.CallBack...(...)". Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        Robolectric.buildActivity(UtilPluginActivity.class).setup();
        ShadowLog.stream = System.out;
        UtilPlugin plugin = UtilPlugin.getInstance();

        UnityPlayer.currentActivity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 200).putExtra("status", 2));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getCurrentBattery() = " + plugin.getCurrentBattery());
        System.out.println("getCurrentBatteryCharged() = " + plugin.getCurrentBatteryCharged());
        System.out.println("getHardwareInfo() = " + plugin.getHardwareInfo());
        System.out.println("getVersionName() = " + plugin.getVersionName());
        System.out.println("checkInstalled(\"net.jp.sorairo.util\") = " + plugin.checkInstalled("net.jp.sorairo.util"));

        plugin.openDatePicker(UnityPlayer.currentActivity, 2026, 0, 5);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        UtilPlugin.pauseInstance();
    }
}
