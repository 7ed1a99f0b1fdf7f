/*
 * Drives the plug-in inside a started UtilPluginActivity and checks what it does and what it sends
 * to Unity, read from log lines tagged Unity. Battery broadcasts and signal changes show which
 * instance listens across pause, resume and replacement. The other tests cover screenshot saving
 * through MediaStore, the date picker, clipboard, soft input, starting activities, package checks
 * and device info. Work queued on the main looper is run before messages are read, so posted
 * callbacks are counted.
 */
package net.jp.sorairo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilPluginTest {
    private Activity activity;
    private UtilPlugin plugin;

    @Before
    public void setUp() {
        // The activity is set up first: its onCreate sets UnityPlayer.currentActivity, and only
        // then is the plug-in fetched.
        activity = Robolectric.buildActivity(UtilPluginActivity.class).setup().get();
        plugin = UtilPlugin.getInstance();
    }

    @After
    public void tearDown() {
        UtilPlugin.destroyInstance();
    }

    /** The messages that reached Unity, as the stand-in logs them. */
    static List<String> unityMessages() {
        // Runs the work queued on the main looper, so messages the plug-in posts are logged before
        // the list is built.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private void sendBattery(int level, int scale, int status) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", scale).putExtra("status", status));
        // Broadcast receivers run on the main looper, so idling here delivers the broadcast before
        // the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int signalLogCount() {
        // Counts only UtilPlugin lines that start with SIGNAL=, one per signal change the plug-in
        // heard.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UtilPlugin")) {
            if (item.msg.startsWith("SIGNAL=")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void batteryBroadcastsReachUnityAndSetTheLevel() {
        // Before any broadcast the level reads 0 and the battery counts as not charged.
        assertEquals(0, plugin.getCurrentBattery());
        assertFalse(plugin.getCurrentBatteryCharged());

        sendBattery(45, 200, 2);
        assertEquals("PluginUtility.CallBackBatteryChanged(45,200,2)", unityMessages().get(0));
        // The level is level * 100 / scale in whole numbers: 45 * 100 / 200 = 22.5, kept as 22.
        assertEquals(22, plugin.getCurrentBattery());
        assertTrue(plugin.getCurrentBatteryCharged());
        sendBattery(100, 100, 5);
        // Status 2 and 5 count as charged; status 3 does not.
        assertTrue(plugin.getCurrentBatteryCharged());
        sendBattery(50, 100, 3);
        assertFalse(plugin.getCurrentBatteryCharged());
    }

    @Test
    public void lifecycleRegistersOnCreateAndResumeAndRemovesOnPause() {
        assertSame(plugin, UtilPlugin.getInstance());
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength signal = Shadow.newInstanceOf(SignalStrength.class);
        shadowOf(telephony).setSignalStrength(signal);
        // One line means the instance heard the signal change as soon as it was created.
        assertEquals(1, signalLogCount());

        UtilPlugin.pauseInstance();
        sendBattery(10, 100, 3);
        shadowOf(telephony).setSignalStrength(signal);
        // While paused, neither the battery receiver nor the signal listener answers: no Unity
        // message, and the count stays 1.
        assertTrue(unityMessages().isEmpty());
        assertEquals(1, signalLogCount());

        UtilPlugin.resumeInstance();
        sendBattery(20, 100, 3);
        shadowOf(telephony).setSignalStrength(signal);
        assertEquals(1, unityMessages().size());
        // After resume, 20 * 100 / 100 gives 20, and the signal count rises to 2.
        assertEquals(20, plugin.getCurrentBattery());
        assertEquals(2, signalLogCount());

        UtilPlugin.createInstance();
        assertNotSame(plugin, UtilPlugin.getInstance());
        // the replaced instance hears nothing more
        sendBattery(30, 100, 3);
        shadowOf(telephony).setSignalStrength(signal);
        // Exactly one more message and one more signal line after createInstance: the new instance
        // listens from creation, and the old one stays silent, or the counts would be 3 and 4.
        assertEquals(2, unityMessages().size());
        assertEquals(3, signalLogCount());

        UtilPlugin.pauseInstance();
        UtilPlugin.destroyInstance();
    }

    @Test
    public void saveScreenShotWritesThroughMediaStore() throws Exception {
        File source = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[] {1, 2, 3, 4});
        }
        ContentResolver resolver = activity.getContentResolver();
        // Robolectric's resolver gives the first insert row id 1, so this is the URI the plug-in
        // is expected to write to and update.
        Uri expected = Uri.parse(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) + "/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Bytes the plug-in writes to that URI land here, 4 of them for the 4-byte source.
        shadowOf(resolver).registerOutputStream(expected, written);

        plugin.saveScreenShot(source.getPath(), "shots");

        ShadowContentResolver.InsertStatement insert = shadowOf(resolver).getInsertStatements().get(0);
        String name = insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        // The display name is "sc-", then eight digits, an underscore, six digits and ".png".
        assertTrue(name, name.matches("sc-\\d{8}_\\d{6}\\.png"));
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        ShadowContentResolver.UpdateStatement update = shadowOf(resolver).getUpdateStatements().get(0);
        assertEquals(expected, update.getUri());
        // IS_PENDING is set back to 0 by an update after the bytes are written.
        assertEquals(0, (int) update.getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING));
        assertEquals(4, written.size());
        assertEquals("PluginUtility.CallBackFinishSaveScreenShot(SUCCESS)", unityMessages().get(0));

        plugin.saveScreenShot(new File(activity.getCacheDir(), "absent.png").getPath(), "shots");
        plugin.saveScreenShot(activity.getCacheDir().getPath(), "shots");
        // A missing source answers ERROR1; a directory given as the source answers ERROR3.
        assertEquals("PluginUtility.CallBackFinishSaveScreenShot(ERROR1)", unityMessages().get(1));
        assertEquals("PluginUtility.CallBackFinishSaveScreenShot(ERROR3)", unityMessages().get(2));
    }

    @Test
    public void openDatePickerAnswersTheChosenDate() {
        plugin.openDatePicker(activity, 2026, 0, 5);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // Month index 0 comes back unchanged, in the same form the dialog takes it.
        assertEquals("PluginUtility.CallBackFinishDateSet(2026,0,5)", unityMessages().get(0));
    }

    @Test
    public void clipboardKeyboardAndActivityCalls() {
        plugin.CopyClipBoard("copied");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        plugin.checkHeight(activity);
        // Only the adjust bits of softInputMode are compared, so other bits set on the window
        // don't matter.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);

        // A URL is opened as an ACTION_VIEW intent whose data is that URL.
        plugin.startActivity(activity, "https://example.com/page");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/page"), view.getData());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.game";
        info.activityInfo.name = "com.example.game.Main";
        // Registers a launcher activity for the package so the package manager can resolve it;
        // launchApp is expected to start that class.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, info);
        plugin.launchApp("com.example.game");
        assertEquals("com.example.game.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        plugin.launchApp("com.example.unknown");
        // An unknown package starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installedPackagesAreFoundAndListed() {
        assertFalse(plugin.checkInstalled("com.example.other"));
        assertFalse(plugin.isRoot());
        // The list ends each name with a comma, so matching the name with its comma avoids hits on
        // longer names that share a prefix.
        assertFalse(plugin.getInstalledApp().contains("com.example.other,"));

        install("com.example.other");
        install("com.noshufou.android.su");
        assertTrue(plugin.checkInstalled("com.example.other"));
        // Installing the second package is enough for isRoot to report true.
        assertTrue(plugin.isRoot());
        assertTrue(plugin.getInstalledApp().contains("com.example.other,"));
        assertTrue(plugin.getInstalledApp().endsWith(","));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void deviceInfo() {
        ShadowBuild.setBoard("board1");
        ShadowBuild.setHardware("hw1");
        // Board, Build.USER and hardware, joined by commas in that order.
        assertEquals("board1," + android.os.Build.USER + ",hw1", plugin.getHardwareInfo());
        // No Android ID is set in this environment, so null comes back.
        assertNull(plugin.getAndroidId());

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setSubscriberId("310260000000000");
        // IMEI and IMSI come from the device and subscriber IDs the telephony shadow was given.
        assertEquals("356938035643809", plugin.getIMEI());
        assertEquals("310260000000000", plugin.getIMSI());

        // An unknown interface name and the loopback interface both give an empty string.
        assertEquals("", plugin.getMacAddress("absent0"));
        assertEquals("", plugin.getMacAddress("lo"));
        assertEquals("1.0", plugin.getVersionName());
    }
}
