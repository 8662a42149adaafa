// Plain stand-in for GDT's ad SDK (an ad service that is not served here), written from the
// project's calls: it keeps the app id and reports success.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private String appId;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        Log.i("GDT", "initWith appId=" + appId);
        return true;
    }
}
