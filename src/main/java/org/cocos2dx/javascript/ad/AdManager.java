/*
 * Gives the game layer static entry points for ads and relays every ad callback back to it. Each
 * static call forwards to one shared ad implementation, built with an instance of this class as
 * its listener. The show calls first hop onto the UI thread of the running AppActivity and make
 * sure the matching container view exists, so AppActivity.Get() must already be set when they run.
 * Loads and closes pass straight through on the calling thread, while every listener method
 * funnels through send.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;
import android.view.ViewGroup;

import com.jaldedor.farm.wx.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ad.listener.OnAdListener;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static facade that the game layer calls for Pangle ads. It is also the ads' listener, and hands
 * each callback on to the game layer: the callback's name is the event, its message (or else the
 * ad type) the param.
 */
public class AdManager implements OnAdListener {

    private static final String TAG = "AdManager";

    /**
     * The AdManager made here is the one listener object, so every callback below runs on it and
     * not on any instance the game creates.
     */
    private static final IBaseAd sAd = new TTAdImpl(new AdManager());

    /**
     * Takes {"appId": ..., "name": ...} and returns the result, e.g. {"type":1,"status":1}.
     */
    public static String init(String json) {
        // Any parse or init failure, a malformed JSON string among them, is logged and returned as
        // null rather than thrown to the caller.
        try {
            return String.valueOf(sAd.init(new JSONObject(json)));
        } catch (Exception e) {
            Log.e(TAG, "init error:" + e.getMessage());
            return null;
        }
    }

    public static void showSplash(final String posId) {
        // View work must run on the UI thread, so creating the container and the show call are
        // posted there, and this method returns before the splash is shown.
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adding is a no-op when a view with this id already exists, so repeated splash
                // calls reuse one full-screen container.
                AppActivity.Get().addSplashAdContainer(R.id.tda_splash_id);
                // The lookup comes after adding, so it finds either the new container or the one
                // left from an earlier call.
                sAd.showSplash(AppActivity.Get().findViewById(R.id.tda_splash_id), posId);
            }
        });
    }

    public static void loadBanner(String posId) {
        // Unlike the show methods, this does not hop to the UI thread.
        sAd.loadBanner(posId);
    }

    public static void showBanner() {
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner container spans the width, wraps its content height and sits on the
                // bottom edge, unlike the full-screen splash and feeds containers.
                AppActivity.Get().addBannerAdContainer(R.id.tda_banner_id);
                sAd.showBanner(AppActivity.Get().findViewById(R.id.tda_banner_id));
            }
        });
    }

    public static void closeBanner() {
        // Runs on the calling thread; removeBannerView is the separate call that empties the
        // banner container.
        sAd.closeBanner();
    }

    public static void loadRewardVideo(String posId) {
        sAd.loadRewardVideo(posId);
    }

    public static void showRewardVideo() {
        sAd.showRewardVideo();
    }

    public static void loadFullScreenVideo(String posId) {
        sAd.loadFullScreenVideo(posId);
    }

    public static void showFullScreenVideo() {
        sAd.showFullScreenVideo();
    }

    public static void loadFeedsAd(String posId, int count) {
        sAd.loadFeedsAd(posId, count);
    }

    /**
     * Takes the places of the ads as a list, e.g. [{"x":0,"y":100},{"x":0,"y":500}].
     */
    public static void showFeedsAd(String json) {
        // Positions are parsed before going to the UI thread, so a bad string ends the call
        // without touching any views.
        final List<AdPosition> positions = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            // optDouble gives NaN for a missing or non-numeric x or y, and the cast keeps it as
            // Float.NaN; only a malformed array or a non-object element throws. An empty array
            // "[]" still passes an empty list on to showFeedsAd.
            for (int i = 0; i < array.length(); i++) {
                JSONObject position = array.getJSONObject(i);
                positions.add(new AdPosition((float) position.optDouble("x"), (float) position.optDouble("y")));
            }
        } catch (Exception e) {
            Log.e(TAG, "showFeedsAd error:" + e.getMessage());
            // Returning here drops any positions already read, so nothing is shown from a
            // half-parsed list.
            return;
        }
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Feeds reuse the full-screen layout but under their own id, so they get a
                // container apart from the splash one, and the positions are placed inside it.
                AppActivity.Get().addSplashAdContainer(R.id.tda_feeds_id);
                sAd.showFeedsAd(positions, AppActivity.Get().findViewById(R.id.tda_feeds_id));
            }
        });
    }

    public static void closeFeedsAd() {
        sAd.closeFeedsAd();
    }

    public static void removeBannerView() {
        removeAllViews(R.id.tda_banner_id);
    }

    public static void removeFeedsView() {
        removeAllViews(R.id.tda_feeds_id);
    }

    /**
     * Clearing runs on the UI thread, and nothing happens if that container was never added.
     */
    private static void removeAllViews(final int id) {
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = AppActivity.Get().findViewById(id);
                if (container != null) {
                    container.removeAllViews();
                }
            }
        });
    }

    /**
     * A null message falls back to the ad type as decimal text, e.g. adType 3 with no message
     * sends "3"; a non-null message, even an empty one, is sent as it is.
     */
    private static void send(String event, int adType, String message) {
        ADCallBack.AdListen(event, message != null ? message : String.valueOf(adType));
    }

    /**
     * Each string passed to send is the event name the game receives, so renaming one changes what
     * the game has to listen for.
     */
    @Override
    public void onRewardVideoAdShow(int adType) {
        send("onRewardVideoAdShow", adType, null);
    }

    @Override
    public void onRewardVideoAdClick(int adType) {
        send("onRewardVideoAdClick", adType, null);
    }

    @Override
    public void onRewardVideoAdClose(int adType) {
        send("onRewardVideoAdClose", adType, null);
    }

    @Override
    public void onRewardVideoAdComplete(int adType) {
        send("onRewardVideoAdComplete", adType, null);
    }

    @Override
    public void onRewardVideoAdSkip(int adType) {
        send("onRewardVideoAdSkip", adType, null);
    }

    @Override
    public void onRewardVideoAdError(int adType, String message) {
        send("onRewardVideoAdError", adType, message);
    }

    @Override
    public void onRewardVideoAdVerify(int adType, String verifyInfo) {
        // The verification info takes the place of the ad type as the param.
        send("onRewardVideoAdVerify", adType, verifyInfo);
    }

    @Override
    public void onRewardVideoDownLoadFinish(int adType, String fileName) {
        // The downloaded file name is sent as the param.
        send("onRewardVideoDownLoadFinish", adType, fileName);
    }

    @Override
    public void onRewardVideoAdCached(int adType) {
        send("onRewardVideoAdCached", adType, null);
    }

    @Override
    public void onRewardVideoLoadError(int adType, String message) {
        send("onRewardVideoLoadError", adType, message);
    }

    @Override
    public void onFullScreenVideoAdShow(int adType) {
        send("onFullScreenVideoAdShow", adType, null);
    }

    @Override
    public void onFullScreenVideoAdClick(int adType) {
        send("onFullScreenVideoAdClick", adType, null);
    }

    @Override
    public void onFullScreenVideoAdClose(int adType) {
        send("onFullScreenVideoAdClose", adType, null);
    }

    @Override
    public void onFullScreenVideoAdComplete(int adType) {
        send("onFullScreenVideoAdComplete", adType, null);
    }

    @Override
    public void onFullScreenVideoAdSkip(int adType) {
        send("onFullScreenVideoAdSkip", adType, null);
    }

    @Override
    public void onFullScreenVideoAdError(int adType, String message) {
        send("onFullScreenVideoAdError", adType, message);
    }

    @Override
    public void onFullScreenVideoAdCached(int adType) {
        send("onFullScreenVideoAdCached", adType, null);
    }

    @Override
    public void onFullScreenVideoLoadError(int adType, String message) {
        send("onFullScreenVideoLoadError", adType, message);
    }

    @Override
    public void onSplashAdClick(int adType) {
        send("onSplashAdClick", adType, null);
    }

    @Override
    public void onSplashAdClose(int adType) {
        send("onSplashAdClose", adType, null);
    }

    @Override
    public void onSplashAdShow(int adType) {
        send("onSplashAdShow", adType, null);
    }

    /**
     * Splash errors carry no message, so the game only receives the ad type.
     */
    @Override
    public void onSplashAdError(int adType) {
        send("onSplashAdError", adType, null);
    }

    @Override
    public void onSplashAdSkip(int adType) {
        send("onSplashAdSkip", adType, null);
    }

    @Override
    public void onBannerAdCache(int adType) {
        send("onBannerAdCache", adType, null);
    }

    @Override
    public void onBannerAdShow(int adType) {
        send("onBannerAdShow", adType, null);
    }

    @Override
    public void onBannerAdClick(int adType) {
        send("onBannerAdClick", adType, null);
    }

    @Override
    public void onBannerAdClose(int adType) {
        send("onBannerAdClose", adType, null);
    }

    @Override
    public void onBannerAdError(int adType, String message) {
        send("onBannerAdError", adType, message);
    }

    @Override
    public void onFeedsAdCache(int adType) {
        send("onFeedsAdCache", adType, null);
    }

    @Override
    public void onFeedsAdShow(int adType) {
        send("onFeedsAdShow", adType, null);
    }

    @Override
    public void onFeedsAdClick(int adType) {
        send("onFeedsAdClick", adType, null);
    }

    @Override
    public void onFeedsAdClose(int adType) {
        send("onFeedsAdClose", adType, null);
    }

    @Override
    public void onFeedsAdError(int adType, String message) {
        send("onFeedsAdError", adType, message);
    }
}
