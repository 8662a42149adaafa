/*
 * Initialises AppLog on the UI thread with the given app id and channel. Registration and purchase
 * events are then reported through GameReportHelper with fixed arguments.
 */
package org.cocos2dx.javascript.stats;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import org.cocos2dx.javascript.AppActivity;

public class OceanEngineStats {
    public static void initStats(final String appId, final String channel) {
        Log.v("MIConst.compositeTag", "OceanEngineStats initStats appId:"+appId + "channel:"+channel);
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final InitConfig initConfig = new InitConfig(appId, channel);
                //选择默认配置上报平台
                initConfig.setUriConfig(0);
                //关闭日志
                AppLog.setEnableLog(false);
                //开启playSession
                initConfig.setEnablePlay(true);
                // Every setting must be made on initConfig before this call, which hands the
                // config to AppLog.
                AppLog.init(AppActivity.Get(), initConfig);
            }
        });
    }

    public static void register() {
        Log.v("OceanEngine", "register");
        // Every registration is reported with the same method string and a success flag of true.
        GameReportHelper.onEventRegister("wechat", true);
    }

    public static void purchase() {
        Log.v("OceanEngine", "purchase");
        // Every purchase is reported with the same fixed item, count, payment method and amount,
        // whatever was actually bought.
        GameReportHelper.onEventPurchase("gift", "golds", "001", 1, "wechat", "\uffe5", true, 1);
    }
}
