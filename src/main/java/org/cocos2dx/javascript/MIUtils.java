/*
 * Static helpers for the Android side of a Cocos2d-x JavaScript game: runtime permission requests,
 * a "ddz" folder on external storage where dated text logs are appended and can be wiped, a
 * network check that returns a small integer code, locale and debuggable-flag lookups, opening a
 * URL, formatting byte counts, and pushing named events into the JS engine. writeToDisk and
 * deleteFile build the same folder path, so deleteFile clears exactly the logs writeToDisk
 * produces. getNetworkType and openWebPage reach the activity through AppActivity.Get(), so they
 * need it to exist first.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class MIUtils {

    /**
     * Binary multiples (1024, 1048576, 1073741824) that getFileSize uses both as thresholds and as
     * divisors.
     */
    public static final long KB = 1024;
    public static final long MB = KB * KB;
    public static final long GB = MB * KB;

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static void verifyStoragePermissions(AppActivity context) {
        // Any exception from the checks or the request is only printed, so the caller never learns
        // that asking failed.
        try {
            // This request code comes back with the user's answer in the activity's
            // permission-result callback.
            int REQUEST_EXTERNAL_STORAGE = 0;
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.INTERNET
            };

            // Before API 23 these permissions are granted at install time, so nothing is asked
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If any one of the three is missing, all three are requested together in a single
                // prompt.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(context, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Removes only the direct children of the "ddz" folder and keeps the folder itself;
     * File.delete does not remove a non-empty subdirectory, its result is ignored, and the log
     * line is written even when a delete fails.
     */
    public static void deleteFile() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "ddz");
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read; then nothing is deleted.
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
                Log.v(MIConst.compositeTag, "删除文件：" + files[i].getName());
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A null message is dropped without writing anything.
     */
    public static void writeToDisk(String msg) {
        if(msg == null) return;
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "ddz");
        if (!dir.exists()) {
            // The mkdirs result is ignored; if it fails, the file steps below fail and their
            // errors are only printed.
            dir.mkdirs();
        }
        // One file per day, named yyyy-MM-dd.txt from the current date in the device's default
        // time zone, so all calls on the same day go to one file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        File logFile = new File(dir.getAbsolutePath() + File.separator + dateFormat.format(new Date()) + ".txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.v(MIConst.compositeTag, "存入sd卡的msg" + msg);

        PrintWriter printWriter = null;
        try {
            // The append flag adds to the day's file instead of overwriting it.
            printWriter = new PrintWriter(new FileWriter(logFile, true));

            printWriter.println(msg);

            // println adds its own line end after the embedded one, so each entry ends with a dash
            // line and then a blank line.
            printWriter.println("---------------------------------------\n");

            printWriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when writing throws.
            if (printWriter != null)
                printWriter.close();
        }

    }

    /**
     * Return codes: 0 when there is no manager or no available active network, 1 for Wi-Fi, 2, 3
     * or 4 for the listed 2G, 3G and LTE mobile subtypes, and 5 for anything else, such as other
     * connection types or a mobile subtype that matches nothing. For example, an active Wi-Fi
     * connection returns 1.
     */
    public static int getNetworkType() {
        Context context = AppActivity.Get().getContext();
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) return 0;

        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return 0;
        }

        // 判断当前网络类型
        int type = info.getType();
        if(type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return 2; // 2g

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return 3; // 3g

                case TelephonyManager.NETWORK_TYPE_LTE:	//4g网络
                    return 4; // 4g

                // Subtypes without their own case are matched by name, ignoring case, so a mobile
                // network reporting "WCDMA" gives 3; any other name breaks out and ends at 5.
                default:
                    String subTypeName = info.getSubtypeName();
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        return 3;
                    }
                    break;
            }
        }

        return 5;
    }

    /**
     * Joins language and country with an underscore, e.g. "zh_CN"; when the locale has no country
     * the result ends with the underscore, e.g. "en_".
     */
    public static String getLocalLanguage(){
        Locale locale = Locale.getDefault();
        return locale.getLanguage()+ "_" + locale.getCountry();
    }

    /**
     * Builds the script MiNativeEvent({"name":...,"param":...}); going through JSONObject escapes
     * quotes and backslashes in both values, so the script stays valid, and param reaches JS as a
     * string, not a parsed object.
     */
    public static void sendJsEvent(final String name, final String param){
        Log.d("@@@===", "name:" + name + ", param:" + param);
        try {
            StringBuffer js = new StringBuffer("MiNativeEvent");
            js.append("(");
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("param", param);
            js.append(json.toString());
            js.append(");");
            final String script = js.toString();
            Log.d("@@@===", script);
            // The JS engine must be called on the GL thread, so evaluation is queued there and
            // this method returns before the script runs.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the flag is absent or when reading it throws, such as for a null context.
     */
    public static boolean isDebug(Context context){
        boolean result = false;
        try {
            result = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Exceptions from startActivity, such as no app being able to handle the Uri, reach the
     * caller.
     */
    public static void openWebPage(final String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        AppActivity.Get().startActivity(intent);
    }

    /**
     * Picks the largest unit that fits; G always keeps one decimal, while M and K drop the decimal
     * above 100. E.g. 1536 gives "1.5K", 153600 gives "150K" (153600/1024 = 150 > 100), and
     * exactly 100 units still gives "100.0". The decimal separator follows the default locale.
     */
    public static String getFileSize(long size) {
        if(size >= GB) {
            return String.format("%.1fG", (float)size / GB);
        }
        if(size >= MB) {
            float f = (float) size / MB;
            return String.format(f > 100 ? "%.0fM" : "%.1fM", f);
        }
        if(size >= KB) {
            float f = (float) size / KB;
            return String.format(f > 100 ? "%.0fK" : "%.1fK", f);
        }
        // Sizes below 1024 keep the whole byte count, e.g. 500 gives "500B".
        return String.format("%dB", size);
    }
}
