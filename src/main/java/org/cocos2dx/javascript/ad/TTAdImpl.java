/*
 * Wraps an ad SDK behind IBaseAd: init configures the SDK and creates the native loader, load
 * methods request splash, banner, feed, reward-video and full-screen ads, and show methods display
 * whatever a finished load left in the fields. Every call to the shared OnAdListener passes 1 as
 * its first argument. Clicks on all ad kinds go through one set of hash strings, so a view or ad
 * object whose hash is already recorded is only logged. Loaded state lives in fields (the banner
 * view, a FIFO queue of rendered feed views, the latest reward and full-screen ads), so a show
 * call only has effect after the matching load has completed. Banner and feed setup after loading
 * runs on the UI thread through runOnUiThread.
 */
package org.cocos2dx.javascript.ad;

import android.graphics.Color;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;
import org.cocos2dx.javascript.MIUtils;
import org.cocos2dx.javascript.Util.UIUtils;
import org.cocos2dx.javascript.ad.listener.OnAdListener;
import org.json.JSONObject;

public class TTAdImpl implements IBaseAd {

    private static final String TAG = "TTAdImpl";

    /**
     * Set once by the constructor and never null-checked, so it must be non-null before any ad
     * callback fires.
     */
    private OnAdListener mOnAdListener;


    /**
     * Holds hashCode strings of clicked splash, banner and feed views and of clicked reward and
     * full-screen ad objects. It is never cleared, so once a hash is recorded every later click
     * with that hash is ignored for the rest of this instance's life.
     */
    private HashSet<String> mClickEventHashSet;

    public TTAdImpl(OnAdListener mOnAdListener) {
        this.mOnAdListener = mOnAdListener;
        mClickEventHashSet = new HashSet<>();
    }

    /**
     * Created in init after the SDK is initialised; every load method uses it and relies on the
     * isSdkInit check to avoid calling it while null.
     */
    private TTAdNative mTTAdNative;

    /**
     * Latest banner express ad; replaced on the UI thread by each successful banner load, and
     * bindBannerAdListener and bindDislike act on whatever it holds at that moment.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Latest full-screen ad; each load overwrites it and it is not cleared after showing, so
     * repeated show calls reuse the same object.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * Latest reward ad, overwritten by each load and not cleared after showing.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Set only by init. The load and show methods return early while it is false, but
     * showFullScreenVideo does not check it and relies on the cached ad being set.
     */
    private boolean isSdkInit;

    /**
     * Rendered banner view, set in onRenderSuccess and attached by showBanner; closeBanner clears
     * it, after which showBanner reports "7901" until another banner renders.
     */
    private View mBannerAdView;
    /**
     * FIFO of rendered feed views: each feed onRenderSuccess appends one, and showFeedsAd polls
     * one per placement, so a shown view leaves the queue.
     */
    private Queue<View> mTTFeedAdView = new LinkedList<>();


    /**
     * Returns {"type":1,"status":1} when both SDK init and loader creation succeed, status 0 when
     * either throws, and null for null params (isSdkInit is then left unchanged) or when building
     * the JSON fails.
     */
    @Override
    public JSONObject init(JSONObject params) {
        if (params == null) {
            return null;
        }
        try {
            // optString does not throw for missing keys, so a missing appId or name reaches the
            // SDK config rather than the catch block.
            String appId = params.optString("appId");
            String appName = params.optString("name");
            TTAdSdk.init(
                    AppActivity.Get(),
                    new TTAdConfig.Builder()
                            .appId(appId)// 穿山甲分配的 id
                            .useTextureView(false) // 是否使用 TextureView
                            .appName(appName) // 当前项目名称
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(MIUtils.isDebug(AppActivity.getContext())) //日志权限控制
                            .directDownloadNetworkType(4, 3)
                            .supportMultiProcess(false)
                            .build());
            Log.v(MIConst.DDZTag, "levin init method invoke complete");
            Log.v(MIConst.DDZTag, "levin init method invoke complete 111");
            // The loader is created only after TTAdSdk.init returns, and isSdkInit becomes true
            // only after both steps, so a throw in either leaves every guarded load method
            // returning early.
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(AppActivity.getContext());
            Log.v(MIConst.DDZTag, "levin init method invoke complete 222");
            isSdkInit = true;
        } catch (Throwable e) {
            e.printStackTrace();
            isSdkInit = false;
        }
        // Kept apart from the init try so the caller still gets a status object when init fails;
        // JSONObject.put can throw, and then null is returned.
        try {
            JSONObject resultParams = new JSONObject();
            resultParams.put("type", 1);
            resultParams.put("status", isSdkInit ? 1 : 0);
            return resultParams;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void showSplash(final ViewGroup container, String adId) {
        if (TextUtils.isEmpty(adId) || container == null) {
            Log.e(TAG, "codeId is empty or vg == null");
            return;
        }
        if (!isSdkInit) {
            Log.e(TAG, "TTSdk not init");
            return;
        }
        Log.d(TAG, "加载开屏广告:" + adId);
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build();
        mTTAdNative.loadSplashAd(
            adSlot,
            new TTAdNative.SplashAdListener() {
                @Override
                @MainThread
                public void onError(int code, String message) {
                    Log.d(TAG, "开屏广告 onError");
                    Log.d(TAG, String.valueOf(message));
                    mOnAdListener.onSplashAdError(1);
                }
                @Override
                @MainThread
                public void onTimeout() {
                    Log.d(TAG, "开屏广告 onTimeout");
                    mOnAdListener.onSplashAdError(1);
                }

                @Override
                @MainThread
                public void onSplashAdLoad(TTSplashAd ad) {
                    Log.d(TAG, "开屏广告请求成功");
                    // A null ad returns without any listener call, so the caller sees neither
                    // error nor show for this request.
                    if (ad == null) {
                        return;
                    }
                    View view = ad.getSplashView();
                    if (view != null) {
                        // Clearing first makes the splash view the container's only child.
                        container.removeAllViews();
                        container.addView(view);
                    }
                    //设置开屏广告的交互监听
                    ad.setSplashInteractionListener(
                        new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.d(TAG, "开屏广告点击:onAdClicked");
                                // The hash of the clicked view is the key, so a second click on
                                // the same view object is only logged.
                                String viewHash = view.hashCode() + "";
                                if (mClickEventHashSet.contains(viewHash)) {
                                    Log.v(TAG, "开屏广告重复点击");
                                } else {
                                    mClickEventHashSet.add(viewHash);
                                    mOnAdListener.onSplashAdClick(1);
                                }
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.d(TAG, "开屏广告展示:onAdShow");
                                mOnAdListener.onSplashAdShow(1);
                            }

                            @Override
                            public void onAdSkip() {
                                Log.d(TAG, "开屏广告跳过:onAdSkip");
                                container.removeAllViews();
                                mOnAdListener.onSplashAdSkip(1);
                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.d(TAG, "开屏广告倒计时结束:onAdTimeOver");
                                container.removeAllViews();
                                mOnAdListener.onSplashAdClose(1);
                            }
                        });
                }
            }, 4000);
    }

    @Override
    public void loadBanner(String adId) {
        if (!isSdkInit) {
            Log.e(TAG, "loadBanner sdk not init");
            return;
        }
        final AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(600.0f, 75.0f)
            .setImageAcceptedSize(600, 75)
            .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mOnAdListener.onBannerAdError(1, code + "");
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    Log.v(MIConst.DDZTag, "bannerAd load 没有广告");
                    // An empty fill is reported with the fixed code "7902", not an SDK code.
                    mOnAdListener.onBannerAdError(1, "7902");
                } else {
                    // Field updates and render run on the UI thread; the listener is bound before
                    // render() so render callbacks reach it.
                    AppActivity.Get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTTAd = ads.get(0);
                            // 30 * 1000 gives 30000 ms between carousel slides.
                            mTTAd.setSlideIntervalTime(30 * 1000);
                            bindBannerAdListener();
                            mTTAd.render();
                        }
                    });
                }
            }
        });
    }

    /**
     * Must run after mTTAd is assigned and before mTTAd.render(). Render success stores the view
     * and reports onBannerAdCache; render failure reports the SDK code as a string, e.g. code
     * 40001 becomes "40001".
     */
    private void bindBannerAdListener() {
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                String viewHash = view.hashCode() + "";
                if (mClickEventHashSet.contains(viewHash)) {
                    Log.v(TAG, "banner广告重复点击");
                } else {
                    mClickEventHashSet.add(viewHash);
                    mOnAdListener.onBannerAdClick(1);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.v(MIConst.DDZTag, "bannerAd 广告展示");
                mOnAdListener.onBannerAdShow(1);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                Log.v(MIConst.DDZTag, "bannerAd 广告加载失败: code = " + code + ", msg= " + message);
                mOnAdListener.onBannerAdError(1, code + "");
            }

            @Override
            public void onRenderSuccess(final View view, float width, float height) {
                Log.v(MIConst.DDZTag, "width = " + width + ", height = " + height);
                // Posted to the UI thread so mBannerAdView is written on the same thread that
                // showBanner and closeBanner use.
                AppActivity.Get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        mBannerAdView = view;
                        mOnAdListener.onBannerAdCache(1);
                    }
                });
            }
        });
        bindDislike();
        if (mTTAd.getInteractionType() != 4) {
            return;
        }
    }

    /**
     * Choosing any dislike option closes the banner through closeBanner; cancel and refuse do
     * nothing.
     */
    private void bindDislike() {
        mTTAd.setDislikeCallback(AppActivity.Get(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                closeBanner();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    @Override
    public void showBanner(ViewGroup vg) {
        try {
            if (vg == null) {
                Log.e(TAG, "showBanner vg is null");
                return;
            }
            if (mBannerAdView != null) {
                // 删除图层
                if (mBannerAdView.getParent() != null) {
                    ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
                }
                mBannerAdView.setVisibility(View.VISIBLE);
                vg.addView(mBannerAdView);
            } else {
                mOnAdListener.onBannerAdError(1, "7901");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            mOnAdListener.onBannerAdError(1, "7900");
        }
    }

    @Override
    public void closeBanner() {
        if (mBannerAdView != null) {
            mBannerAdView = null;
        }
        AdManager.removeBannerView();
        mOnAdListener.onBannerAdClose(1);
    }

    @Override
    public void loadRewardVideo(String adId) {
        if (!isSdkInit) {
            Log.e(TAG, "loadRewardVideo sdk not init");
            return;
        }
        try {
            Log.v(MIConst.DDZTag,  "loadAd code=" + adId);
            AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setExpressViewAcceptedSize(1080.0f, 1920.0f)
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向：竖屏
                .build();
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Formats errors as "code:<code>,message:<message>", e.g.
                    // "code:20001,message:no fill".
                    String errorInfo = "code:" + code + ",message:" + message;
                    mOnAdListener.onRewardVideoLoadError(1, errorInfo);
                }

                @Override
                public void onRewardVideoCached() {
                    mOnAdListener.onRewardVideoAdCached(1);
                }

                //视频广告素材加载到
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // Each load replaces the previous ad and binds its listener at once, so events
                    // from a later showRewardVideo reach OnAdListener.
                    mTTRewardVideoAd = ad;
                    mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            mOnAdListener.onRewardVideoAdShow(1);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            // This callback gives no view, so the ad object's hash is the key and
                            // repeat clicks on the same loaded ad report once.
                            String viewHash = mTTRewardVideoAd.hashCode() + "";
                            if (mClickEventHashSet.contains(viewHash)) {
                                Log.v(TAG, "激励视频广告重复点击");
                            } else {
                                mClickEventHashSet.add(viewHash);
                                mOnAdListener.onRewardVideoAdClick(1);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            mOnAdListener.onRewardVideoAdClose(1);
                        }

                        @Override
                        public void onVideoComplete() {
                            mOnAdListener.onRewardVideoAdComplete(1);
                        }

                        @Override
                        public void onVideoError() {
                            // Video errors carry null as the detail argument.
                            mOnAdListener.onRewardVideoAdError(1, null);
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            // Reports the SDK's values as one string, e.g. (true, 3, name) becomes
                            // "rewardVerify:true,rewardAmount:3,rewardName:name".
                            String verifyInfo = "rewardVerify:" + rewardVerify + ",rewardAmount:" + rewardAmount + ",rewardName:" + rewardName;
                            mOnAdListener.onRewardVideoAdVerify(1, verifyInfo);
                        }

                        @Override
                        public void onSkippedVideo() {
                            mOnAdListener.onRewardVideoAdSkip(1);
                        }

                    });
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRewardVideo() {
        if (!isSdkInit) {
            Log.e(TAG, "showRewardVideo sdk not init");
            return;
        }
        Log.v(TAG, "native showAd invoke initsdk is " + isSdkInit);
        try {
            if (mTTRewardVideoAd != null) {
                Log.v(TAG, "native showAd mttRewardVideoAd is not null");
                mTTRewardVideoAd.showRewardVideoAd(AppActivity.Get());
            } else {
                Log.v(TAG, "showAd mttRewardVideoAd is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "ByteDanceAdManager showAd:" + e.getMessage());
        }
    }

    @Override
    public void loadFeedsAd(String adId, final int adCount) {
        Log.e(TAG, "loadFedsId=" + adId + ",adCount=" + adCount);
        if (!isSdkInit) {
            Log.e(TAG, "loadFeedsAd sdk not init");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(UIUtils.px2dip(AppActivity.Get(), 375.0f), UIUtils.px2dip(AppActivity.Get(), 284.0f))
            .setAdCount(adCount)
            .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mOnAdListener.onFeedsAdError(1, code + "");
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    // An empty fill is reported with the fixed code "7902", as on the banner path.
                    mOnAdListener.onFeedsAdError(1, "7902");
                    return;
                }
                AppActivity.Get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Caps at both the list size and adCount, e.g. adCount 2 with 3 returned
                        // ads renders indexes 0 and 1 only.
                        for (int index = 0; index < list.size() && index < adCount; index++) {
                            TTNativeExpressAd ad = list.get(index);
                            bindFeedsAdListener(ad);
                            bindFeedsAdDislike(ad);
                            ad.render();
                        }
                    }
                });
            }
        });
    }

    /**
     * Any dislike selection closes all feed ads through closeFeedsAd; cancel and refuse do
     * nothing.
     */
    private void bindFeedsAdDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(AppActivity.Get(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                closeFeedsAd();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Render success queues the ad's own express view, not the callback's view argument, and
     * reports one onFeedsAdCache per rendered ad, so N successful renders give N queued views and
     * N cache events.
     */
    private void bindFeedsAdListener(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                String viewHash = view.hashCode() + "";
                if (mClickEventHashSet.contains(viewHash)) {
                    Log.v(TAG, "信息流广告重复点击");
                } else {
                    mClickEventHashSet.add(viewHash);
                    mOnAdListener.onFeedsAdClick(1);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                mOnAdListener.onFeedsAdShow(1);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                mOnAdListener.onFeedsAdError(1, code + "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.v("NativeExpress", "lonRenderSuccess");
                mTTFeedAdView.add(ad.getExpressAdView());
                Log.v(TAG, "push viewHash=" + ad.getExpressAdView().hashCode());
                mOnAdListener.onFeedsAdCache(1);
            }
        });
    }

    @Override
    public void showFeedsAd(List<AdPosition> listPositions, ViewGroup vg) {
        if (listPositions == null || vg == null) {
            return;
        }
        Log.e("showFeedAd", "ShowFeedAd position=" + listPositions.size());
        for (int i = 0; i < listPositions.size(); i++) {
            View view = mTTFeedAdView.poll();
            if (view == null) {
                break;
            }
            AdPosition adPosition = listPositions.get(i);
            Log.e("showFeedAd", "x=" + adPosition.x);
            view.setX(adPosition.x);
            view.setY(adPosition.y);
            view.setBackgroundColor(Color.WHITE);
            // Detaching first keeps addView from throwing when a view still sits in an earlier
            // container.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            vg.addView(view);
            Log.v(TAG, "Pop viewHash=" + view.hashCode());
        }
    }

    @Override
    public void closeFeedsAd() {
        AdManager.removeFeedsView();
        mOnAdListener.onFeedsAdClose(1);
    }

    @Override
    public void loadFullScreenVideo(String adId) {
        if (!isSdkInit) {
            Log.e(TAG, "loadFullScreenVideo sdk not init");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(adId)
            .setExpressViewAcceptedSize(500, 500) // 期望模板渲染的view大小
            .setSupportDeepLink(true)
            .setOrientation(1)//期望视频的播放方向：竖屏
            .build();

        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                String errorInfo = "code:" + code + ",message:" + message;
                mOnAdListener.onFullScreenVideoLoadError(1, errorInfo);
            }


            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mTTFullScreenVideoAd = ad;
                bindFullScreenVideoListener(mTTFullScreenVideoAd);
            }

            @Override
            public void onFullScreenVideoCached() {
                mOnAdListener.onFullScreenVideoAdCached(1);
            }
        });
    }

    /**
     * Forwards show, close, complete and skip; clicks are keyed on the ad object's hash as in the
     * reward path.
     */
    private void bindFullScreenVideoListener(final TTFullScreenVideoAd ad) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                mOnAdListener.onFullScreenVideoAdShow(1);
            }

            @Override
            public void onAdVideoBarClick() {
                String viewHash = ad.hashCode() + "";
                if (mClickEventHashSet.contains(viewHash)) {
                    Log.v(TAG, "全屏广告重复点击");
                } else {
                    mClickEventHashSet.add(viewHash);
                    mOnAdListener.onFullScreenVideoAdClick(1);
                }
            }

            @Override
            public void onAdClose() {
                mOnAdListener.onFullScreenVideoAdClose(1);
            }

            @Override
            public void onVideoComplete() {
                mOnAdListener.onFullScreenVideoAdComplete(1);
            }

            @Override
            public void onSkippedVideo() {
                mOnAdListener.onFullScreenVideoAdSkip(1);
            }
        });
    }

    @Override
    public void showFullScreenVideo() {
        if (mTTFullScreenVideoAd != null) {
            //显示广告
            mTTFullScreenVideoAd.showFullScreenVideoAd(AppActivity.Get(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }
}
