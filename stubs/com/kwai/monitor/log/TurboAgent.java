// Plain stand-in for Kuaishou's TurboAgent (an install-attribution service that is not served
// here), written from the project's calls: each event is logged with its values.
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {

    public static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName
                + " channel=" + config.appChannel + " debug=" + config.enableDebug);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay amount=" + amount);
    }

    public static void onPageResume() {
        Log.i(TAG, "onPageResume");
    }

    public static void onPagePause() {
        Log.i(TAG, "onPagePause");
    }
}
