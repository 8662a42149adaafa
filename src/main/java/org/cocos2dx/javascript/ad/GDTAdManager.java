/*
 * Drives the GDT ad SDK from the game's Activity: it starts the SDK and asks for permissions, and
 * it shows splash, banner and rewarded-video ads. All state lives in static fields shared between
 * calls, and view work is posted to the UI thread with runOnUiThread. Each SDK event is passed on
 * as an event-name and value pair to ADCallBack.AdListen. Banners need loadBannerAd before
 * showBannerAd, and rewarded video needs loadAd before showAd, because each show method uses the
 * object its load method stored.
 */
package org.cocos2dx.javascript.ad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.jaldedor.farm.wx.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class GDTAdManager {
    private static final String TAG = "GDTAdManager";
    /**
     * Set when a splash load starts and set back to null on dismissal or on no-ad.
     */
    private static ViewGroup mSplashContainer;
    private static ViewGroup mBannerContainer;
    private static RewardVideoAD mRewardVideo;
    private static UnifiedBannerView mBannerView;
    /**
     * Becomes true once the banner container has been added to the Activity, so later loads only
     * clear it instead of adding it again.
     */
    private static boolean initBannerLayout = false;

    /**
     * Last remaining-time value in milliseconds from onADTick, read when the splash is dismissed.
     */
    private static long mSplashTime;

    /**
     * InitSDK is reported as soon as the permission request is issued; requestPermissions does not
     * wait for the user's answer.
     */
    public static void init(final String appId) {
        Log.v(TAG,"initSDK");

        //初始化sdk
        GDTADManager.getInstance().initWith(AppActivity.Get(), appId);
        RequestPermissions();
        ADCallBack.AdListen("InitSDK", "1");
    }
    public static void loadSplash(final String adId){
        Log.v(TAG,"loadSplash");

        // A null or empty id returns with no callback, so the script side gets no event.
        if (TextUtils.isEmpty(adId)) return;
        final int id = R.id.tda_splash_id;
        AppActivity.Get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The container must be added before findViewById, or the lookup would find
                // nothing.
                AppActivity.Get().addSplashAdContainer(id);

                mSplashContainer = AppActivity.Get().findViewById(id);
                // fetchAndShowIn both fetches and displays the ad inside the container; 4000 is
                // the fetch delay in milliseconds handed to the SDK.
                new SplashAD(AppActivity.Get(), adId, new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        mSplashContainer.removeAllViews();
                        mSplashContainer = null;
                        Log.v(TAG,"mSplashTime="+mSplashTime);
                        // mSplashTime holds the last tick value, so more than 1000 remaining means
                        // the ad was left early and counts as a skip; 1000 or less counts as a
                        // close.
                        if(mSplashTime>1000){
                            //跳过
                            ADCallBack.AdListen("onSplashAdSkip", "onAdSkip");
                        }else{
                            //不满1秒按关闭算
                            ADCallBack.AdListen("onSplashAdClose", "onAdClose");
                        }

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // Cleans up the same way as a dismissal, and reports a fixed code whatever
                        // adError holds.
                        mSplashContainer.removeAllViews();
                        mSplashContainer = null;
                        //固定错误码 7902
                        ADCallBack.AdListen("onSplashAdError", String.valueOf(7902));
                    }

                    @Override
                    public void onADPresent() {
                        Log.d(TAG,"开屏广告展示:onADPresent");
                    }

                    @Override
                    public void onADClicked() {
                    }

                    @Override
                    public void onADTick(long millisUntilFinished) {
                        // Example: a last tick of 2300 followed by a dismissal gives 2300 > 1000,
                        // so onSplashAdSkip is sent.
                        mSplashTime = millisUntilFinished;
                    }

                    @Override
                    public void onADExposure() {
                        // onADPresent only logs, so this exposure callback is the one that tells
                        // the game the splash was shown.
                        ADCallBack.AdListen("onSplashAdShow", "onAdShow");
                    }

                    @Override
                    public void onADLoaded(long expireTimestamp) {
                    }
                }, 4000).fetchAndShowIn(mSplashContainer);

            }
        });
    }

    public static void loadBannerAd(final String adId){
        Log.v(TAG,"loadBanner");
        if (TextUtils.isEmpty(adId)) return;

        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The earlier banner is destroyed before it is replaced, so at most one loaded
                // banner is kept.
                if (mBannerView != null) {
                    mBannerView.destroy();
                }

                if (initBannerLayout) {
                    mBannerContainer.removeAllViews();
                } else {
                    AppActivity.Get().addBannerAdContainer(R.id.tda_banner_id);

                    mBannerContainer = AppActivity.Get().findViewById(R.id.tda_banner_id);
                    initBannerLayout = true;
                }
                // The new banner is only loaded here; it is not attached to the container until
                // showBannerAd runs.
                mBannerView = new UnifiedBannerView(AppActivity.Get(), adId, new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        //固定错误码 7902
                        ADCallBack.AdListen("onBannerAdError", String.valueOf(7902));
                    }

                    @Override
                    public void onADReceive() {
                        Log.v(TAG, "BannerAd onADReceive");
                        ADCallBack.AdListen("onBannerAdLoaded", "Cached");
                    }

                    @Override
                    public void onADExposure() {
                        ADCallBack.AdListen("onBannerAdShow", "onAdShow");
                    }

                    @Override
                    public void onADClosed() {
                        // A close from the ad itself goes through closeBannerAd, which also sends
                        // onBannerAdClose.
                        closeBannerAd();
                    }

                    @Override
                    public void onADClicked() {
                    }

                    @Override
                    public void onADLeftApplication() {
                    }

                    @Override
                    public void onADOpenOverlay() {
                    }

                    @Override
                    public void onADCloseOverlay() {
                    }
                });
                mBannerView.loadAD();
            }
        });

    }

    /**
     * Builds the list of listed permissions that are not yet granted and asks for them in one
     * request with code 1. On API 26 and above, REQUEST_INSTALL_PACKAGES is left out. Example: if
     * only READ_PHONE_STATE and ACCESS_COARSE_LOCATION are missing, a two-element array is
     * requested.
     */
    public static void RequestPermissions(){
        Context ctx               = AppActivity.getContext();

        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE
                ,Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE
                ,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE
                ,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.REQUEST_INSTALL_PACKAGES
                ,Manifest.permission.GET_TASKS};

        //尚未授权的权限
        List permissions_not_granted = new ArrayList();

        //获取系统版本信息
        int version = Build.VERSION.SDK_INT;
        Log.e("@@@===>>>", "当前版本信息：" + version);
        for (String permission : permissions) {
            int result       = ContextCompat.checkSelfPermission(ctx, permission);
            //判断是否是26以下还是26以上
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                //26以下用全部授权方式
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissions_not_granted.add(permission);
                    Log.e("@@@===>>>", "1-小26权限状态："+permission+" - "+result);
                }
            }else{
                //26以上不请求REQUEST_INSTALL_PACKAGES
                if (result != PackageManager.PERMISSION_GRANTED && permission != Manifest.permission.REQUEST_INSTALL_PACKAGES) {
                    permissions_not_granted.add(permission);
                    Log.e("@@@===>>>", "2-大26权限状态："+permission+" - "+result);
                }
            }
        }

        // The raw list is copied into a String array because requestPermissions takes an array.
        String[] array = new String[permissions_not_granted.size()];
        permissions_not_granted.toArray(array);
        Log.e("@@@===>>>", "----------------------------------------");
        // Logs every permission in the full list, not only the missing ones.
        for (String permission : permissions) {
            Log.e("@@@===>>>", "请求权限："+permission);
        }
        Log.e("@@@===>>>", "----------------------------------------");
        // When every permission is already granted, no request dialog is raised.
        if (array.length > 0) {
            Log.e("@@@===>>>", "需要申请的权限数量："+array.length);
            ActivityCompat.requestPermissions(AppActivity.Get(), array, 1);
        }
    }


    public static void showBannerAd(){
        Log.v(TAG,"showBanner");
        // The check runs on the calling thread, so the error is reported at once and nothing is
        // posted.
        if (mBannerView == null || mBannerContainer == null) {
            //固定错误码 7902
            ADCallBack.AdListen("onBannerAdError", String.valueOf(7902));
            return;
        }
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view can have only one parent, so it is detached from any earlier one;
                // otherwise addView would throw.
                if (mBannerView.getParent() != null) {
                    ((ViewGroup) mBannerView.getParent()).removeAllViews();
                }
                mBannerContainer.addView(mBannerView);
            }
        });
    }


    /**
     * The views are changed on the UI thread, as in the other banner methods; the banner view is
     * kept after destroy, so showBannerAd still sees it as non-null.
     */
    public static void closeBannerAd(){
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) {
                    mBannerView.destroy();
                }

                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                }
            }
        });

        // Sent at once on the calling thread, before the posted view changes have run.
        ADCallBack.AdListen("onBannerAdClose","1");
    }

    public static void loadAd(final String adId){
        Log.v(TAG,"loadRewardAd");
        if(TextUtils.isEmpty(adId))
            return;
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call replaces the stored ad, so showAd always uses the most recent load.
                mRewardVideo = new RewardVideoAD(AppActivity.Get(), adId, new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                    }
                    @Override
                    public void onADShow() {
                        //cocos2dx接口回调，交给cocos2dx处理
                        ADCallBack.AdListen("onAdShow", "onAdShow");
                    }
                    @Override
                    public void onReward() {
                        //cocos2dx接口回调，交给cocos2dx处理
                        ADCallBack.AdListen("onRewardVerify", null);
                    }
                    @Override
                    public void onADClick() {
                        ADCallBack.AdListen("onAdVideoBarClick", "onAdVideoBarClick");

                    }

                    @Override
                    public void onVideoCached() {
                        // Reports that the video is ready, which is the point when showAd can
                        // succeed.
                        ADCallBack.AdListen("onAdLoaded","Cached");

                    }
                    @Override
                    public void onVideoComplete() {
                        ADCallBack.AdListen("onVideoComplete", "onVideoComplete");
                    }

                    @Override
                    public void onADExpose() {
                    }

                    @Override
                    public void onADClose() {
                        //cocos2dx接口回调，交给cocos2dx处理
                        ADCallBack.AdListen("onAdClose","1");

                    }

                    @Override
                    public void onError(AdError adError) {
                        ADCallBack.AdListen("onVideoError","onVideoError");
                    }
                });
                mRewardVideo.loadAD();
            }
        });
    }
    public static void showAd() {
        Log.v(TAG,"showAd");
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the ad only if it exists, has not been shown, and is more than one second
                // from expiry. Example: with expiry 50000 and now 49200, 49200 < 49000 is false,
                // so onError is sent.
                if (mRewardVideo != null&&!mRewardVideo.hasShown()) {
                    long delta = 1000; //1秒提前量
                    if (SystemClock.elapsedRealtime() < (mRewardVideo.getExpireTimestamp() - delta)) {
                        mRewardVideo.showAD();
                    } else {
                        Log.e(TAG, "showAd reward has expired");
                        ADCallBack.AdListen("onError", "");
                    }
                } else {
                    Log.e(TAG, "showAd rewardVideo is null or has shown ");
                    ADCallBack.AdListen("onError", "");
                }
            }
        });
    }
}
