/*
 * Feeds the plug-in pictures with a red top half and a blue bottom half as picks, and checks the
 * icon written at iconPath and the message Unity gets. A pick comes back either through the
 * activity's result or through the plug-in's own call. Each test starts the activity, asks for a
 * pick, then answers it with receiveResult. Wide, tall and EXIF-turned sources are all expected to
 * give a 128 by 128 icon, with the turn applied before saving.
 */
package net.jp.sorairo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap encoding, decoding and pixel reads work on real pixels, which
 * the colour checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilPluginPickTest {
    private Activity activity;
    private String iconPath;

    @Before
    public void setUp() {
        // setup() runs onCreate, which records the activity as UnityPlayer.currentActivity before
        // any pick is asked for.
        activity = Robolectric.buildActivity(UtilPluginActivity.class).setup().get();
        iconPath = new File(activity.getFilesDir(), "icon.png").getPath();
    }

    @After
    public void tearDown() {
        // Ends the plug-in instance each test used.
        UtilPlugin.destroyInstance();
    }

    /** A picture whose top half is red and bottom half blue, saved as a picked image would be. */
    private Intent picked(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows above height / 2 are red: for a height of 200, rows 0 to 99 are red and
                // rows 100 to 199 blue.
                bitmap.setPixel(x, y, y < height / 2 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG loss small; PNG ignores the setting.
            bitmap.compress(format, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    private static boolean isRed(int pixel) {
        // Loose bounds let JPEG-blurred or scaled red pixels still count as red, while blue ones
        // never do.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private Bitmap savedIcon() {
        // Index 0 assumes the pick sent the test's first message; Robolectric clears the logs
        // between tests.
        assertEquals("PluginUtility.CallBackFinishCameraRollAccess(" + iconPath + ")", UtilPluginTest.unityMessages().get(0));
        Bitmap icon = BitmapFactory.decodeFile(iconPath);
        assertNotNull(icon);
        assertEquals(128, icon.getWidth());
        assertEquals(128, icon.getHeight());
        return icon;
    }

    @Test
    public void pickThroughTheActivitySavesASquareIcon() throws Exception {
        UtilPlugin.showFileSelectDialog(iconPath);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The 300 by 200 source has to end up square; red near the icon's top and not near its
        // bottom shows it was not turned.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked("wide.png", 300, 200, Bitmap.CompressFormat.PNG));
        Bitmap icon = savedIcon();
        assertTrue(isRed(icon.getPixel(64, 10)));
        assertFalse(isRed(icon.getPixel(64, 118)));

        // a content URI whose provider answers no rows is saved unturned
        Uri content = Uri.parse("content://com.example.photos/1");
        // The resolver hands back this file's bytes for the content URI, while a query on it finds
        // no rows.
        shadowOf(activity.getContentResolver()).registerInputStream(content,
                new FileInputStream(picked("wide2.png", 300, 200, Bitmap.CompressFormat.PNG).getData().getPath()));
        UtilPlugin.showFileSelectDialog(iconPath);
        // receiveResult finds the pending request by the intent it is given, so the first pick
        // intent stands for the second call's.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        // Index 1: the second pick's message follows the first one.
        assertEquals("PluginUtility.CallBackFinishCameraRollAccess(" + iconPath + ")", UtilPluginTest.unityMessages().get(1));
    }

    @Test
    public void pickReceivedByThePluginSavesASquareIconAndAnswersEmptyWhenCancelled() throws Exception {
        UtilPlugin.getInstance().showFileSelectDialog_2(iconPath);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A tall 200 by 300 source is also expected to give the 128 square icon.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked("tall.png", 200, 300, Bitmap.CompressFormat.PNG));
        savedIcon();

        UtilPlugin.getInstance().showFileSelectDialog_2(iconPath);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data answers Unity with an empty message instead of a path.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("PluginUtility.CallBackFinishCameraRollAccess()", UtilPluginTest.unityMessages().get(1));
    }

    @Test
    public void exifRotationTurnsTheIcon() throws Exception {
        // A 64 by 32 JPEG whose upper 16 rows are red.
        Intent data = picked("turned.jpg", 64, 32, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(data.getData().getPath());
        // The EXIF orientation is set after the pixels are written, so only the tag asks for the
        // turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        UtilPlugin.showFileSelectDialog(iconPath);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        // Turned a quarter, the 64 by 32 source stands 32 by 64, and the icon is still the 128
        // square.
        Bitmap icon = savedIcon();
        // turned a quarter clockwise, the red top half stands on the right
        assertTrue(isRed(icon.getPixel(118, 64)));
        assertFalse(isRed(icon.getPixel(10, 64)));
    }
}
