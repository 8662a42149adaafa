/*
 * Tests GDTAdManager against the game activity. Each call should add text events to GameLayer and
 * put ad views into, or take them out of, the layout's containers. Before each test, the manager's
 * static fields are reset by reflection because they outlive a test in the same process. The
 * activity is then started, and the events seen so far are skipped. newEvents keeps a cursor into
 * the event list, so each assertion sees only what the latest steps caused. passTime advances the
 * main looper's clock so timed closes and expiry fire without waiting.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldedor.farm.wx.R;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameLayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class GdtAdTest {

    private AppActivity activity;
    /**
     * Number of events already handed out by newEvents. It is the cursor newEvents reads from.
     */
    private int seen;

    @Before
    public void startLikeAFreshProcess() throws Exception {
        // The boolean field goes back to false and the others go to null. Setting null on a
        // primitive of another type would throw, so any new name added here must be a boolean or
        // an object field.
        for (String name : new String[] {"mBannerView", "mBannerContainer", "mRewardVideo", "initBannerLayout"}) {
            Field field = GDTAdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? false : null);
        }
        activity = GameLayer.start().get();
        newEvents();
    }

    @Test
    public void initReportsInitSdk() throws Exception {
        GDTAdManager.init("gdt-app-1");
        // init must report InitSDK:1 and nothing else.
        assertEquals(Arrays.asList("InitSDK:1"), newEvents());
    }

    @Test
    public void splashShowsThenClosesWhenTheCountEnds() throws Exception {
        // The splash shows at once in tda_splash_id. Five seconds of looper time let its countdown
        // end, which must remove the view and report the close.
        GDTAdManager.loadSplash("splash-1");
        ViewGroup container = activity.findViewById(R.id.tda_splash_id);
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("onSplashAdShow:onAdShow"), newEvents());

        passTime(Duration.ofSeconds(5));
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onSplashAdClose:onAdClose"), newEvents());
    }

    @Test
    public void bannerLoadsShowsAtTheBottomAndCloses() throws Exception {
        GDTAdManager.loadBannerAd("banner-1");
        // A banner reports Cached when loaded but only appears on showBannerAd. Its container sits
        // at the bottom of the screen.
        assertEquals(Arrays.asList("onBannerAdLoaded:Cached"), newEvents());
        ViewGroup container = activity.findViewById(R.id.tda_banner_id);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);

        GDTAdManager.showBannerAd();
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
        assertSame(container, container.getChildAt(0).getParent());
        assertEquals(Arrays.asList("onBannerAdShow:onAdShow"), newEvents());

        // closeBannerAd runs on another thread, as the game script calls it. close.get waits for
        // the call, and GameLayer.idle lets pending work run before the view count is checked.
        FutureTask<Void> close = new FutureTask<>(GDTAdManager::closeBannerAd, null);
        new Thread(close, "script").start(); // the game script calls from its own thread
        close.get();
        GameLayer.idle();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onBannerAdClose:1"), newEvents());
    }

    @Test
    public void rewardVideoLoadsThenPlaysWithItsReward() throws Exception {
        GDTAdManager.loadAd("reward-1");
        assertEquals(Arrays.asList("onAdLoaded:Cached"), newEvents());
        // The four events are asserted right after showAd returns, in the order show, reward
        // verification, completion, close.
        GDTAdManager.showAd();
        assertEquals(Arrays.asList("onAdShow:onAdShow", "onRewardVerify:null",
                "onVideoComplete:onVideoComplete", "onAdClose:1"), newEvents());
    }

    @Test
    public void skipRepeatedMissingOrExpiredAdsAndEarlyBannerReportErrors() throws Exception {
        // With nothing loaded, showAd reports an empty onError and showBannerAd reports
        // onBannerAdError:7902.
        GDTAdManager.showAd();
        GDTAdManager.showBannerAd();
        assertEquals(Arrays.asList("onError:", "onBannerAdError:7902"), newEvents());

        GDTAdManager.loadSplash("splash-2");
        // The skip control is found by its text inside the splash container.
        ArrayList<View> skip = new ArrayList<>();
        activity.findViewById(R.id.tda_splash_id).findViewsWithText(skip, "跳过", View.FIND_VIEWS_WITH_TEXT);
        // Events from the splash showing are dropped, so the next check sees only what the click
        // and the five seconds cause: a skip and no close.
        newEvents();
        assertTrue(skip.get(0).performClick());
        passTime(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("onSplashAdSkip:onAdSkip"), newEvents());

        // With no active network, the next splash load must fail with 7902.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GDTAdManager.loadSplash("splash-3");
        assertEquals(Arrays.asList("onSplashAdError:7902"), newEvents());

        GDTAdManager.loadAd("reward-2");
        GDTAdManager.showAd();
        newEvents();
        // An ad is shown only once: a second showAd after a show reports onError.
        GDTAdManager.showAd();
        assertEquals(Arrays.asList("onError:"), newEvents());

        GDTAdManager.loadAd("reward-3");
        newEvents();
        // A loaded ad left for thirty minutes is not shown; showAd reports onError instead.
        passTime(Duration.ofMinutes(30));
        GDTAdManager.showAd();
        assertEquals(Arrays.asList("onError:"), newEvents());
    }

    private static void passTime(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The game-layer events since the last call. */
    private List<String> newEvents() throws Exception {
        // Example: with seen at 2 and four events recorded, it returns events 2 and 3 and moves
        // seen to 4. This relies on GameLayer.events only growing during a test.
        List<String> events = GameLayer.events();
        List<String> fresh = new ArrayList<>(events.subList(seen, events.size()));
        seen = events.size();
        return fresh;
    }
}
