/*
 * Reports app activation, page resume and pause, registration and purchase to TurboAgent.
 * initStats initialises the agent on the UI thread but marks it ready only two seconds later, when
 * it also reports activation. A resume requested through notifyPageResumeAfterInit before then is
 * held in a flag and sent at that point. The other methods call TurboAgent directly and do not
 * check isKuaiShouInit.
 */
package org.cocos2dx.javascript.stats;

import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import org.cocos2dx.javascript.AppActivity;

public class KuaiShowDataStats {
    /**
     * Set true inside the delayed task, just before onAppActive.
     */
    public static boolean isKuaiShouInit = false;
    /**
     * Pending resume request. onPageResume clears it, so a resume reported directly before the
     * delay ends also cancels the deferred one.
     */
    private static boolean isNeedReportResumeAfterInit = false;

    public static void initStats(final String appId, final String appName, final String channel) {
        Log.v("MIConst.compositeTag", "KuaiShowDataStats initStats appId:" + appId + "channel:" + channel);
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TurboAgent.init(TurboConfig.TurboConfigBuilder.create(AppActivity.Get())
                        .setAppId(appId)
                        .setAppName(appName)
                        .setAppChannel(channel)
                        .setEnableDebug(false)
                        .build());
                Log.v("MIConst.compositeTag", "TurboLog init");
                // Posted to the activity's handler after init, so activation is reported 2 * 1000
                // = 2000 ms later.
                AppActivity.Get().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("MIConst.compositeTag", "TurboLog onAppActive");
                        isKuaiShouInit = true;
                        TurboAgent.onAppActive();
                        if (isNeedReportResumeAfterInit) {
                            KuaiShowDataStats.onPageResume();
                            isNeedReportResumeAfterInit = false;
                        }
                    }
                }, 2 * 1000L);
            }
        });
    }

    /**
     * Only sets the flag, and nothing is sent until the delayed task in initStats runs. If that
     * task has already run, the flag stays set until onPageResume is called.
     */
    public static void notifyPageResumeAfterInit() {
        isNeedReportResumeAfterInit = true;
    }

    public static void register() {
        Log.v("KuaiShowDataStats", "register");
        TurboAgent.onRegister();
    }

    public static void purchase() {
        Log.v("KuaiShowDataStats", "purchase");
        // Reports the same fixed amount of 1.0 for every purchase.
        TurboAgent.onPay(1.0);
    }

    public static void onPageResume() {
        Log.v("KuaiShowDataStats", "onPageResume");
        TurboAgent.onPageResume();
        isNeedReportResumeAfterInit = false;
    }

    public static void onPagePause() {
        Log.v("KuaiShowDataStats", "onPagePause");
        TurboAgent.onPagePause();
    }
}
