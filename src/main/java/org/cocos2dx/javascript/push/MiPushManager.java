/*
 * Registers with the push service through MiPushClient, then binds the stored user id as an alias
 * and subscribes to the stored app id as a topic once a registration id arrives. init must run
 * first, because it stores both ids in static fields that setRegId reads later, when the receiver
 * reports a successful registration.
 */
package org.cocos2dx.javascript.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class MiPushManager {
    private static String APP_ID;
    private static String USER_ID;
    private static String REG_ID;

    /**
     * appId and appKey go to the push registration, while app_id_str and user_id_str are only kept
     * for setRegId. Registration is skipped outside the main process.
     */
    public static void init(String appId, String appKey, String app_id_str, String user_id_str) {
        APP_ID = app_id_str;
        USER_ID = user_id_str;
        if (shouldInit()) {
            MiPushClient.registerPush(AppActivity.Get(), appId, appKey);
        }
    }

    public static void setRegId(String regId) {
        REG_ID = regId;
        // A null or empty id is still stored, but alias and subscribe are skipped.
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        Log.e("MiPushManager", "registeAlias");
        MiPushClient.setAlias(AppActivity.Get(), USER_ID, null);
        MiPushClient.subscribe(AppActivity.Get(), APP_ID, null);
    }

    // 只在主进程中注册推送
    private static boolean shouldInit() {
        // Returns true only when a running process has both this pid and the application's own
        // process name, so other processes of the same app register nothing.
        ActivityManager am = ((ActivityManager) AppActivity.Get().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = AppActivity.Get().getApplicationInfo().processName;
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
