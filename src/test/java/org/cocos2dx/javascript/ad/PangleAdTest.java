/*
 * Tests the Pangle ad path: AdManager calls the TTAdImpl held in its static sAd, which drives the
 * Pangle SDK stubs. Each test starts the game activity through GameLayer and calls AdManager as
 * the game script would. GameLayer.idle lets the posted load answers run. The test then compares
 * the whole GameLayer event list and the views in the layout's containers. There is no cursor as
 * in GdtAdTest, so each assertion lists every event since the start.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jaldedor.farm.wx.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameLayer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PangleAdTest {

    private static AppActivity startAndInit() {
        // Every ad test needs the activity started and the SDK initialised with app id 5001 before
        // it loads anything.
        AppActivity activity = GameLayer.start().get();
        AdManager.init("{\"appId\":\"5001\",\"name\":\"红包农场\"}");
        return activity;
    }

    @Test
    public void initReportsStatusOne() throws Exception {
        GameLayer.start();
        // init returns a JSON string, and this test only checks that its status field is 1.
        JSONObject result = new JSONObject(AdManager.init("{\"appId\":\"5001\",\"name\":\"红包农场\"}"));
        assertEquals(1, result.getInt("status"));
    }

    @Test
    public void splashShowsThenClosesWhenTheCountEnds() throws Exception {
        AppActivity activity = startAndInit();
        AdManager.showSplash("splash1");
        // The stub answers the splash load through the main looper, so the view exists only after
        // this idle.
        GameLayer.idle();
        ViewGroup container = activity.findViewById(R.id.tda_splash_id);
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("onSplashAdShow:1"), GameLayer.events());

        // 3000 ms of looper time must remove the splash and add a close event after the show
        // event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onSplashAdShow:1", "onSplashAdClose:1"), GameLayer.events());
    }

    @Test
    public void bannerLoadsShowsAndCloses() throws Exception {
        AppActivity activity = startAndInit();
        AdManager.loadBanner("banner1");
        assertEquals(Arrays.asList("onBannerAdCache:1"), GameLayer.events());

        // The banner is cached first and only enters tda_banner_id once shown and idled.
        AdManager.showBanner();
        GameLayer.idle();
        ViewGroup container = activity.findViewById(R.id.tda_banner_id);
        assertEquals(1, container.getChildCount());

        // One close must empty the container and add exactly one close event.
        AdManager.closeBanner();
        GameLayer.idle();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onBannerAdCache:1", "onBannerAdShow:1", "onBannerAdClose:1"),
                GameLayer.events());
    }

    @Test
    public void rewardVideoPlaysAndVerifiesTheReward() throws Exception {
        startAndInit();
        AdManager.loadRewardVideo("reward1");
        GameLayer.idle();
        // All five events must arrive in this order. The verify event carries the reward flag,
        // amount 3 and name 金币.
        AdManager.showRewardVideo();
        assertEquals(Arrays.asList("onRewardVideoAdCached:1", "onRewardVideoAdShow:1",
                "onRewardVideoAdVerify:rewardVerify:true,rewardAmount:3,rewardName:金币",
                "onRewardVideoAdComplete:1", "onRewardVideoAdClose:1"), GameLayer.events());
    }

    @Test
    public void fullScreenVideoLoadsAndShows() throws Exception {
        startAndInit();
        AdManager.loadFullScreenVideo("full1");
        assertEquals(Arrays.asList("onFullScreenVideoAdCached:1"), GameLayer.events());
        // Showing the cached full screen video must give show, complete and close in that order,
        // with no idle.
        AdManager.showFullScreenVideo();
        assertEquals(Arrays.asList("onFullScreenVideoAdCached:1", "onFullScreenVideoAdShow:1",
                "onFullScreenVideoAdComplete:1", "onFullScreenVideoAdClose:1"), GameLayer.events());
    }

    @Test
    public void feedsShowAtTheirPlacesThenClose() throws Exception {
        AppActivity activity = startAndInit();
        // Asking for 2 ads gives two cache events, one per ad, because the stub builds adCount ads
        // for one slot.
        AdManager.loadFeedsAd("feeds1", 2);
        GameLayer.idle();
        // The JSON array gives one place per ad, in order, so ad 0 goes to (10, 20) and ad 1 to
        // (30, 400) in the feeds container.
        AdManager.showFeedsAd("[{\"x\":10,\"y\":20},{\"x\":30,\"y\":400}]");
        GameLayer.idle();
        ViewGroup container = activity.findViewById(R.id.tda_feeds_id);
        assertEquals(2, container.getChildCount());
        assertEquals(10f, container.getChildAt(0).getX(), 0f);
        assertEquals(20f, container.getChildAt(0).getY(), 0f);
        assertEquals(30f, container.getChildAt(1).getX(), 0f);
        assertEquals(400f, container.getChildAt(1).getY(), 0f);

        // One close removes both ads but gives a single close event.
        AdManager.closeFeedsAd();
        GameLayer.idle();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onFeedsAdCache:1", "onFeedsAdCache:1", "onFeedsAdShow:1", "onFeedsAdShow:1",
                "onFeedsAdClose:1"), GameLayer.events());
    }

    @Test
    public void clickCountsOnceNoInitIsSilentAndEmptyIdIsAnError() throws Exception {
        AppActivity activity = GameLayer.start().get();
        // With the init flag down and no ad native, the three loads must produce no event at all.
        setSdkNotInit();
        AdManager.loadBanner("banner1");
        AdManager.loadFeedsAd("feeds1", 2);
        AdManager.loadFullScreenVideo("full1");
        assertEquals(Collections.emptyList(), GameLayer.events());

        AdManager.init("{\"appId\":\"5001\",\"name\":\"红包农场\"}");
        // After init, an empty banner id makes the stub load no ads, and this must be reported as
        // onBannerAdError:7902.
        AdManager.loadBanner("");
        assertEquals(Arrays.asList("onBannerAdError:7902"), GameLayer.events());

        AdManager.loadBanner("banner1");
        GameLayer.idle();
        AdManager.showBanner();
        GameLayer.idle();
        View ad = ((ViewGroup) activity.findViewById(R.id.tda_banner_id)).getChildAt(0);
        // Two clicks on the same banner view must be counted as one click event.
        ad.performClick();
        ad.performClick();
        assertEquals(1, Collections.frequency(GameLayer.events(), "onBannerAdClick:1"));
    }

    /** As before the first init: the flag is down and there is no ad native. */
    private static void setSdkNotInit() throws Exception {
        // Clears both fields on the TTAdImpl object held in AdManager's static sAd. This relies on
        // sAd holding a TTAdImpl; otherwise field.set fails.
        Field sAd = AdManager.class.getDeclaredField("sAd");
        sAd.setAccessible(true);
        for (String name : new String[] {"isSdkInit", "mTTAdNative"}) {
            Field field = TTAdImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(sAd.get(null), field.getType() == boolean.class ? false : null);
        }
    }
}
