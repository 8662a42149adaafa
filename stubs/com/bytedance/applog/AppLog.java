// Plain stand-in for Ocean Engine's AppLog (an install-attribution service that is not served
// here), written from the project's calls: each event is logged with its values.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    public static final String TAG = "AppLog";

    public static void setEnableLog(boolean enableLog) {
        Log.i(TAG, "setEnableLog " + enableLog);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " channel=" + config.channel
                + " uriConfig=" + config.uriConfig + " enablePlay=" + config.enablePlay);
    }
}
