/*
 * Bridges a Unity game to Android device services: battery and signal monitoring, picking an image
 * and turning it into a small square PNG, copying a screenshot into shared storage, clipboard,
 * package queries and device details. One instance is kept in a static field; creating it
 * registers a battery receiver and a signal listener against UnityPlayer.currentActivity,
 * pauseInstance and resumeInstance unregister and re-register them, and destroyInstance removes
 * them and clears the activity. Results of asynchronous work go back to the Unity object
 * "PluginUtility" through UnitySendMessage, as a callback method name plus a string payload. The
 * image-pick flow stores its target path in a static field that onCameraRollResult reads later.
 */
package net.jp.sorairo.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.DatePicker;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UtilPlugin extends Fragment {
    /**
     * Sole live instance; createInstance replaces it, and getInstance builds it on first use.
     */
    private static UtilPlugin instance = null;

    private static final String logTag = UtilPlugin.class.getSimpleName();
    private Activity activity = null;
    private BroadcastReceiver batteryReceiver = null;
    private PhoneStateListener phoneStateListener = null;
    /**
     * Battery values cached from the last ACTION_BATTERY_CHANGED broadcast; they stay 0 until the
     * first one arrives, which getCurrentBattery guards against.
     */
    private int batteryLevel = 0;
    private int batteryScale = 0;
    private int batteryStatus = 0;
    /**
     * Static, so the path outlives instance re-creation; both pick methods set it, and
     * onCameraRollResult falls back to a cache-dir file when it is still null.
     */
    private static String pendingFilePath; // 選択した画像の保存先ファイルパス

    /**
     * Only the pre-Q branch of saveScreenShot uses this listener, so on those versions SUCCESS is
     * reported after the media scan rather than right after the copy.
     */
    MediaScannerConnection.OnScanCompletedListener scanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.d(logTag, "Scanned " + path + ":");
            Log.d(logTag, "-> uri=" + uri);
            UnityPlayer.UnitySendMessage("PluginUtility", "CallBackFinishSaveScreenShot", "SUCCESS");
        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // The month is sent as DatePicker reports it, zero-based, so picking the third month
            // sends "year,2,day".
            UnityPlayer.UnitySendMessage("PluginUtility", "CallBackFinishDateSet", "" + year + "," + month + "," + dayOfMonth);
        }
    };

    private UtilPlugin(){
        // The constructor reads currentActivity directly, so Unity must already have an activity
        // when createInstance or getInstance first runs.
        activity = UnityPlayer.currentActivity;

        this.batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally delivers
                // the current state at once and fills the cache without waiting for a change.
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    batteryLevel = intent.getIntExtra("level", 0);
                    batteryScale = intent.getIntExtra("scale", 0);
                    batteryStatus = intent.getIntExtra("status", 0);

                    // The payload is "level,scale,status" as raw integers; Unity must work out the
                    // percentage itself or call getCurrentBattery.
                    UnityPlayer.UnitySendMessage("PluginUtility", "CallBackBatteryChanged", batteryLevel + "," + batteryScale + "," + batteryStatus);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        activity.registerReceiver(this.batteryReceiver, intentFilter);

        this.phoneStateListener = new PhoneStateListener(){
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // Signal changes are only logged; nothing about them reaches Unity.
                Log.d(logTag, "SIGNAL=" + signalStrength.getCdmaDbm() + "," + signalStrength.getEvdoDbm());
            }
        };
        getTelephonyManager().listen(this.phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static void createInstance(){
        // Tearing down the old instance first unregisters its receiver and listener, so they do
        // not keep firing alongside the new ones.
        destroyInstance();
        instance = new UtilPlugin();
    }

    public static void destroyInstance()
    {
        if(instance != null)
        {
            // onDestroy is called directly rather than by a fragment manager; it also nulls
            // activity, so the old object must not be used again.
            instance.onDestroy();
            instance = null;
        }
    }

    public static UtilPlugin getInstance(){
        if(instance == null){
            createInstance();
        }
        return instance;
    }

    public static void pauseInstance(){
        if(instance != null){
            instance.onPause();
        }
    }

    public static void resumeInstance(){
        if(instance != null){
            instance.onResume();
        }
    }

    /**
     * Static so Unity can call it without an instance; the pick intent is sent from the UI thread
     * with request code 1, and the image path extra travels with it.
     */
    public static void showFileSelectDialog(String path) {
        if(path == null){
            return;
        }
        pendingFilePath = path;
        final Activity currentActivity = UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                intent.putExtra("IK_FILEPATH", path);
                // Intentを発行する
                currentActivity.startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Resolves the picked URI to a file path (querying the DATA column for content URIs, or taking
     * the path of other URIs) and reads its EXIF orientation; any missing step returns 0 degrees.
     */
    float getExifRotation(Intent data) {
        if (data == null) {
            return 0;
        }
        // インテントから画像のExifの回転情報を取得する
        Uri uri = data.getData();
        if (uri == null) {
            return 0;
        }

        // Content ProviderのURIから、実際の画像ファイル絶対パスを取得する
        String filePath;
        if ("content".equals(uri.getScheme())) {
            // Content ProviderのURIの場合
            ContentResolver cr = activity.getContentResolver();
            // Only the first row's DATA column is used; an empty cursor leaves filePath null and
            // yields 0.
            Cursor c = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            filePath = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    filePath = c.getString(0);
                }
                c.close();
            }
        } else {
            // 通常のファイルっぽい場合
            filePath = uri.getPath();
        }

        if (filePath == null) {
            return 0;
        }
        // ExifInterfaceを用いて画像から回転情報を取得
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        String tag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

        if (tag == null) {
            return 0;
        }
        float rotation;
        // Only the four plain orientations map to angles; mirrored or transposed values fall to
        // the default and give 0.
        switch (Integer.parseInt(tag)) {
            case ExifInterface.ORIENTATION_NORMAL:
                rotation = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        return rotation;
    }
    /**
     * Depends on activity, so it fails once onDestroy has cleared it; onDestroy therefore removes
     * the listener before nulling the field.
     */
    TelephonyManager getTelephonyManager(){
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(activity.TELEPHONY_SERVICE);
        return telephonyManager;
    }
    /**
     * data must carry a URI; an IOException while opening or decoding is logged and gives null,
     * and the stream is closed in every case.
     */
    Bitmap loadCameraBitmap(Intent data){
        Bitmap bmp = null;
        // カメラロールから画像を取り出す
        InputStream inStream = null;
        try {
            ContentResolver cr = activity.getContentResolver();
            inStream = cr.openInputStream(data.getData());

            bmp = decodeSampledBitmap(inStream);

        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    public void CopyClipBoard(String copy) {

        ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(activity.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("copied_text",copy);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * The sample size comes from the bytes available on the stream: 2,621,440 bytes gives
     * 2,621,440 / 1,048,576 = 2, plus 1 = 3, so the image is decoded at roughly a third per side;
     * anything under 1 MiB gives 1 and a full decode.
     */
    Bitmap decodeSampledBitmap(InputStream inStream) throws IOException{
        Bitmap bmp;
        int size = inStream.available();
        // 大体必要なサンプル数がわかるので取得
        int sampleSize = size / (1024 * 1024) + 1;

        if (sampleSize == 1) {
            bmp = BitmapFactory.decodeStream(inStream);
        } else {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = sampleSize;
            bmp = BitmapFactory.decodeStream(inStream, null, option);
        }
        return bmp;
    }

    /**
     * Runs the pick result through load, rotate-and-crop and PNG save, then reports the saved path
     * to Unity; a cancelled pick, an undecodable image or a failed save all send an empty string.
     */
    void onCameraRollResult(int resultCode, Intent data){
        if (UtilPlugin.pendingFilePath == null) {
            UtilPlugin.pendingFilePath = activity.getCacheDir().getAbsolutePath() + "/" + "tmpIcon";
        }

        Bitmap bmp;
        String filePath = "";
        if (resultCode == Activity.RESULT_OK) {

            bmp = loadCameraBitmap(data);

            if (bmp != null) {
                Bitmap squareBmp = rotateAndCropSquare(bmp, data);

                // The source is recycled only when the cropped bitmap looks like a different
                // object, so the result is not freed out from under itself.
                if (bmp.hashCode() != squareBmp.hashCode()) {
                    bmp.recycle();
                }
                if (saveBitmapAsPng(squareBmp, UtilPlugin.pendingFilePath)) {
                    filePath = UtilPlugin.pendingFilePath;
                }
                squareBmp.recycle();
            }
        }
        UnityPlayer.UnitySendMessage("PluginUtility", "CallBackFinishCameraRollAccess", filePath);
    }

    /**
     * Cuts the largest centered square from the bitmap, then rotates it by the EXIF angle and
     * scales it so the side becomes about 128 pixels.
     */
    Bitmap rotateAndCropSquare (Bitmap bitmap, Intent data){
        float scale;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        int newSize = 128;

        // The larger ratio belongs to the shorter side, which is also the square's side: a
        // 4000x3000 image gives max(0.032, 0.0427) = 0.0427, and 3000 × 0.0427 ≈ 128. A 64x100
        // image gives scale 2 and is enlarged to 128.
        scale = Math.max(newSize / (float) width, newSize / (float) height);
        float rotation = getExifRotation(data);


        // 正方形にトリミングするための一辺の矩形のサイズ
        int squareSize = Math.min(width, height);

        // 画像の回転と拡大縮小を行うための行列
        Matrix matrix = new Matrix();

        if (rotation != 0) {
            matrix.postRotate(rotation);
        }

        // Rotation is applied before scaling; for multiples of 90 degrees a square keeps its side
        // length, so the order does not change the output size.
        matrix.postScale(scale, scale);

        // 画像の切り抜き
        Bitmap squareBmp = Bitmap.createBitmap(bitmap, (width-squareSize)/2, (height-squareSize)/2, squareSize, squareSize, matrix, true);

        return squareBmp;
    }

    /**
     * Returns false only when the file cannot be opened for writing; PNG is lossless, so the
     * quality argument of 100 has no effect.
     */
    boolean saveBitmapAsPng(Bitmap bitmap, String pngFilePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(pngFilePath));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public void checkHeight(Activity activity) {
        // Acts on the activity passed in, not on the stored one.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Log.d("TEST", "CALL A");
    }


    /**
     * getApplicationInfo throws NameNotFoundException for unknown packages, and that exception is
     * what yields false.
     */
    public boolean checkInstalled(String packageName) {
        PackageManager manager = activity.getPackageManager();
        try {
            manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int getCurrentBattery() {
        if(this.batteryScale == 0){
            return 0;
        }
        // Integer math gives a truncated percentage: level 37 of scale 40 gives 3700 / 40 = 92.
        return this.batteryLevel * 100 / this.batteryScale;
    }

    public boolean getCurrentBatteryCharged() {
        // Both charging and full count as charged; discharging, not charging and unknown give
        // false.
        boolean isCharge = this.batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || this.batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
        return isCharge;
    }

    public String getHardwareInfo(){
        // Three Build fields joined with commas, in the order board, user, hardware.
        String info = android.os.Build.BOARD + "," + android.os.Build.USER + "," + android.os.Build.HARDWARE;
        return info;
    }

    public String getAndroidId(){
        return null;
    }

    public String getIMEI(){
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public String getIMSI(){
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

	public String getInstalledApp() {
		PackageManager pm = activity.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		
		String appStr = "";
		for(ApplicationInfo app : apps) {
			// Every package name is followed by a comma, so two apps give "a,b," and no apps give
			// "".
			appStr += app.packageName + ",";
		}
		
		return appStr;
	}

    /**
     * Looks for an interface whose name exactly matches ifceName and returns its hardware address
     * as lowercase hex with no separators, so bytes 0x0A, 0x1B give "0a1b". No match, no hardware
     * address and any exception all give "".
     */
    public String getMacAddress(String ifceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                String name = intf.getName();
                if (null != name && ifceName.compareTo(name) == 0) {
                    byte[] macBytes = intf.getHardwareAddress();

                    if (null != macBytes) {
                        StringBuilder hexAddress = new StringBuilder();
                        for (int i = 0; i < macBytes.length; i++){
                            hexAddress.append(String.format("%02x", macBytes[i]));
                        }

                        return hexAddress.toString();
                    } else {
                        return "";
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Gives "" if the lookup fails; versionName itself may still be null.
     */
    public String getVersionName() {
        String versionNum = "";
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            versionNum = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionNum;
    }

    /**
     * True only when that single fixed package name is installed; no other check is made.
     */
    public boolean isRoot() {
        boolean isRoot = false;
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getApplicationInfo("com.noshufou.android.su",  0);
            isRoot = true;
        } catch (PackageManager.NameNotFoundException e) {}
        return isRoot;
    }

    /**
     * Any exception is swallowed, for example when the package has no launch intent, so the call
     * simply does nothing.
     */
    public void launchApp(String packageName) {
        Intent intent = null;
        PackageManager packageManager = activity.getPackageManager();
        try {
            intent = packageManager.getLaunchIntentForPackage( packageName );
            activity.startActivity( intent );
        } catch (Exception e) {}
    }

    /**
     * Removes the battery receiver and signal listener, then clears activity, so methods that use
     * it must not be called afterwards.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        try {
            activity.unregisterReceiver(this.batteryReceiver);
        } catch (IllegalArgumentException e) {
            // Already removed by onPause.
        }
        // The listener must be removed before activity is nulled, because getTelephonyManager
        // reads it.
        getTelephonyManager().listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so a
        // pause must be followed by a resume before the next pause.
        activity.unregisterReceiver(this.batteryReceiver);

        getTelephonyManager().listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver object is registered again; being sticky, the broadcast refreshes the
        // cached battery values straight away.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        activity.registerReceiver(this.batteryReceiver, intentFilter);

        getTelephonyManager().listen(this.phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void openDatePicker(Activity act, int year, int month, int day) {
        // The dialog takes a zero-based month and reports its choice through dateSetListener.
        DatePickerDialog datePickerDialog = new DatePickerDialog(act, dateSetListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Copies an existing image file into shared storage under a time-stamped name and reports to
     * Unity: ERROR1 when the source is missing, ERROR2 when creating the folder throws, ERROR3
     * when the copy fails, otherwise SUCCESS. From Android Q it goes through MediaStore; below
     * that it writes a file and has the media scanner index it.
     */
    public void saveScreenShot(String filePath, String directoryName) {
        {
            Log.d("examplestudio", "aaa_0");
            File srcFile = new File(filePath);
            if(srcFile.exists() == false){
                Log.d(logTag, "[saveScreenShot]File Is Not Exist Error!!");
                UnityPlayer.UnitySendMessage("PluginUtility", "CallBackFinishSaveScreenShot", "ERROR1");
                return;
            }

            Log.d("examplestudio", "aaa_1");
            File saveDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/examplestudio" + "/" + directoryName + "/");
            Log.d(logTag, "saveDirectory=" + saveDirectory.getAbsolutePath());
            try{
                if(!saveDirectory.exists()){
                    saveDirectory.mkdirs();
                }
            } catch(Exception ex){
                ex.printStackTrace();
                // No return here, so the copy is still attempted and Unity can get a second
                // callback afterwards.
                UnityPlayer.UnitySendMessage("PluginUtility", "CallBackFinishSaveScreenShot", "ERROR2");
            }
            //ファイル名のために現在日時を取得
            Date date = new Date();
            // Names are precise to the second, so two saves in the same second produce the same
            // name.
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            //保存するスクリーンショットの名前を設定する
            String saveFilePath = saveDirectory.getAbsolutePath() + "/sc-" + sf.format(date) + ".png";

            try {
                FileInputStream fileInputStream = new FileInputStream(srcFile);
                // The whole source is read into one buffer sized from available(), with a single
                // read call.
                byte[] buf = new byte[fileInputStream.available()];
                fileInputStream.read(buf);
                fileInputStream.close();

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //AndroidQ以上の場合

                    // ContentResolverへアクセス（ContentProvider経由）
                    ContentResolver contentResolver = activity.getApplicationContext().getContentResolver();

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "sc-" + sf.format(date) + ".png");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    // IS_PENDING = 1 hides the new item from other apps until the bytes are
                    // written and the flag is cleared below.
                    values.put(MediaStore.Images.Media.IS_PENDING, 1);

                    // ContentResolverを使用して画像保存
                    Uri uri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

                    // ImageへのStreamを取得
                    OutputStream stream = contentResolver.openOutputStream(uri);

                    // 保存
                    stream.write(buf);
                    stream.close();
                    values.clear();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    contentResolver.update(uri, values, null, null);
                }
                else{
                    //AndroidQ未満の場合
                    File saveFile = new File(saveFilePath);
                    FileOutputStream outputStream = new FileOutputStream(saveFile);
                    outputStream.write(buf);
                    outputStream.flush();
                    outputStream.close();

                    String[] paths = new String[] { saveFilePath };
                    String[] mimeTypes = new String[] { "image/png" };
                    MediaScannerConnection.scanFile(activity.getApplicationContext(), paths, mimeTypes, scanCompletedListener);
                    // Returns early so that SUCCESS is sent from scanCompletedListener once the
                    // scan finishes, not at the end of this method.
                    return;
                }
            }
            catch (Exception e){
                e.printStackTrace();
                UnityPlayer.UnitySendMessage("PluginUtility", "CallBackFinishSaveScreenShot", "ERROR3");
                return;
            }

            UnityPlayer.UnitySendMessage("PluginUtility", "CallBackFinishSaveScreenShot", "SUCCESS");
        }
    }

    /**
     * Instance variant of the pick flow: it registers a launcher on the activity's result registry
     * under the logTag key and sends the result straight to onCameraRollResult. activity must be a
     * ComponentActivity, or the cast throws.
     */
    public void showFileSelectDialog_2(String path) {

        if(path == null){
            return;
        }
        UtilPlugin.pendingFilePath = path;

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra("IK_FILEPATH", path);

        // 結果を受け取るランチャーを登録してIntentを発行する
        ActivityResultLauncher<Intent> launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(logTag, new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                onCameraRollResult(result.getResultCode(), result.getData());
            }

        });
        launcher.launch(intent);
    }

    public void startActivity(Activity activity, String url) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The string is parsed as given and shown by whatever app handles ACTION_VIEW for it,
        // started from the activity passed in.
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
}
