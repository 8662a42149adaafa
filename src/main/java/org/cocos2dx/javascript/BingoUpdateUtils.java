/*
 * Downloads an APK in the background, shows progress in a notification and in the JavaScript
 * layer, then hands the file to the system installer. selfUpdate starts an AsyncTask that runs
 * download. download streams the response into a fixed file in the public Downloads folder and
 * reports progress about once a second, then once more with 1 at the end. When the length check
 * passes, install confirms that the archive has this app's package name and signatures before
 * installWithoutPermission opens it with an ACTION_VIEW intent.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.cocos2dx.javascript.Util.NotificationUtils;

public class BingoUpdateUtils {

    /**
     * The id is generated once, at class load, so every progress update and dismiss call targets
     * the same notification.
     */
    private static final int BINGO_UPDATE_NOTIFICATION_ID = NotificationUtils.generateNotifyId();

    private static boolean isUpdating = false;

    /**
     * Counts reads since the last progress report; mCount * 128 (the buffer size) gives the figure
     * shown as a per-second rate, e.g. 80 reads show 10240 bytes.
     */
    private static int mCount = 0;

    public static void selfUpdate(final String url) {
        Log.e("BingoUpdateSelfUpdate", "selfUpdate");
        // A null or empty URL, or one not starting with "http", is only logged; "https" passes the
        // prefix test.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // Android does not allow network access on the main thread, so the download runs in
            // doInBackground.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    download(url);
                    return null;
                }
            }.execute();
        } else {
            Log.e("SelfUpdate", "url error");
        }
    }


    private static void download(String url) {
        // Every download writes to this same file name, replacing any earlier file.
        File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS,
                "bingo_update.apk");
        long fileLength = 0;

        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            // Any status other than 200 returns before writing; finally still disconnects, and
            // nothing is installed.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return;
            }
            // getContentLength gives -1 when the server sends no length, which the progress and
            // size checks below have to handle.
            fileLength = connection.getContentLength();
            // 文件流
            is = connection.getInputStream();

            fos = new FileOutputStream(apkFile);
            // 缓冲数组
            byte[] buffer = new byte[128];
            int len;
            // totalLen: 到目前为止的文件的长度
            int totalLen = 0;
            float progress;//通知栏进度条百分比
            long lastShowTime = 0;
            while ((len = is.read(buffer)) != -1) {
                totalLen += len;
                mCount++;
                // lastShowTime starts at 0, so the first read reports at once; after that a report
                // fires only when more than 1000 ms have passed.
                if (Math.abs(System.currentTimeMillis() - lastShowTime) > 1000) {
                    lastShowTime = System.currentTimeMillis();
                    //计算通知栏进度条百分比
                    // Stays 0 while the length is unknown (-1).
                    progress = fileLength > 0 ? totalLen / (float) fileLength : 0;
                    // Example: 250,000 of 1,000,000 bytes gives progress 0.25 for both the
                    // notification and the JavaScript callback.
                    NotificationUtils.showDownloadNotification(BINGO_UPDATE_NOTIFICATION_ID, AppActivity.Get().getString(R.string.app_name), MIUtils.getFileSize(mCount * 128) + "/S", progress, null);
                    ForceUpdateCallback.forceUpdateCallBack(progress);
                    // The read counter restarts, so each rate covers only the last interval.
                    mCount = 0;
                }
                fos.write(buffer, 0, len);
            }
            //保证百分百通过
            progress = 1;
            // The final callback reports 1 even when the last throttled report was lower or the
            // length was unknown.
            ForceUpdateCallback.forceUpdateCallBack(progress);

            NotificationUtils.dismissNotification(BINGO_UPDATE_NOTIFICATION_ID);
            is.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download is never installed: the file may be partial or an older one.
            NotificationUtils.dismissNotification(BINGO_UPDATE_NOTIFICATION_ID);
            isUpdating = false;
            // This return still runs finally, but it skips the size check and install.
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        isUpdating = false;
        // If 600,000 bytes arrive out of 1,000,000, only a log is written; with fileLength -1 this
        // check never blocks the install.
        if (apkFile.length() < fileLength) {
            Log.e("SelfUpdate", "APK不完整");
        } else {
            install(apkFile.getAbsolutePath());
        }
    }


    /**
     * 安装apk
     */
    private static void install(String apkPath) {

        if (TextUtils.isEmpty(apkPath)) {
            return;
        }

        final File localFile = new File(apkPath);
        final Context context = AppActivity.Get();
        // The check can delete the file when the package name or signatures do not match.
        if (!localCachedApkPackageValid(context, localFile)) {
            return;
        }

        Uri fileUri = Uri.fromFile(localFile);

        installWithoutPermission(context, localFile, fileUri);
    }

    private static void installWithoutPermission(
            final Context context,
            final File installApkFile,
            final Uri fileUri) {
        if (context == null) {
            return;
        }

        if (installApkFile == null) {
            return;
        }

        if (fileUri == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileProvider", installApkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }
        // NEW_TASK lets startActivity launch the installer from whatever Context AppActivity.Get()
        // returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            AppActivity.Get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the installer cannot be started, the downloaded APK is deleted.
            installApkFile.delete();
            return;
        }
    }


    /**
     * Returns true only when the archive parses, declares this app's package name, carries at
     * least one signature and has a signature array equal to the installed app's. A wrong package
     * or signature deletes the file; an unreadable archive or an exception leaves it in place.
     */
    private static boolean localCachedApkPackageValid(final Context context, final File localFile) {
        if (localFile == null || !localFile.exists()) {
            return false;
        }

        if (context == null) {
            return false;
        }

        String targetPackageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(localFile.getPath(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);

            if (info == null) {
                return false;
            }

            if (!TextUtils.equals(targetPackageName, info.packageName)) {
                localFile.delete();
                return false;
            }

            PackageInfo installedInfo = pm.getPackageInfo(targetPackageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0
                    || installedInfo == null
                    || !Arrays.equals(info.signatures, installedInfo.signatures)) {
                localFile.delete();
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
