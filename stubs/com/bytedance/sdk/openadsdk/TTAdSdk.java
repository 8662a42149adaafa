// Plain stand-in for Pangle's ad SDK (an ad service that is not served here),
// written from the calls the project makes.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public final class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;

    private TTAdSdk() {
    }

    /**
     * Only logs; real init starts up.
     */
    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        Log.i("TTAdSdk", "init appId=" + config.getAppId() + ", appName=" + config.getAppName()
                + ", debug=" + config.isDebug());
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
