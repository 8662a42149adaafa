package org.cocos2dx.javascript;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.Util.NotificationUtils;
import org.cocos2dx.javascript.Util.SystemKeyUtil;
import org.cocos2dx.javascript.Weixin.WeixinManager;
import org.cocos2dx.javascript.stats.KuaiShowDataStats;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: hosts the game view and the ad containers laid over it.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Null until the first onCreate; Get hands out whichever activity was created last.
     */
    private static AppActivity sActivity;

    private Handler mHandler;

    public static AppActivity Get() {
        return sActivity;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super, so Get already returns this activity during the calls below.
        sActivity = this;
        // Runnables posted to this handler run on the UI thread.
        mHandler = new Handler(getMainLooper());
        MIUtils.verifyStoragePermissions(this);
        NotificationUtils.registerNotificationChannel();
        WeixinManager.regToWx(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until the stats SDK reports init, the resume goes to notifyPageResumeAfterInit instead
        // of onPageResume.
        if (KuaiShowDataStats.isKuaiShouInit) {
            KuaiShowDataStats.onPageResume();
        } else {
            KuaiShowDataStats.notifyPageResumeAfterInit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KuaiShowDataStats.onPagePause();
    }

    /**
     * The back key belongs to the game layer, which decides whether to leave.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling never finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SystemKeyUtil.KeyListen("back", String.valueOf(keyCode));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A full-screen container over the game view; added once for each id.
     */
    public void addSplashAdContainer(int id) {
        addAdContainer(id, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A container along the bottom of the game view; added once for each id.
     */
    public void addBannerAdContainer(int id) {
        addAdContainer(id, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void addAdContainer(int id, FrameLayout.LayoutParams params) {
        // findViewById searches the whole window, so a second call for an id already added changes
        // nothing.
        if (findViewById(id) != null) {
            return;
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(id);
        // Appended last, so it is drawn above the views already in the frame.
        mFrameLayout.addView(container, params);
    }
}
