package net.jp.sorairo.util;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The activity the game runs in. Hands the pick that showFileSelectDialog starts with request
 * code 1 on to the plug-in.
 */
public class UtilPluginActivity extends UnityPlayerActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            UtilPlugin.getInstance().onCameraRollResult(resultCode, data);
        }
    }
}
