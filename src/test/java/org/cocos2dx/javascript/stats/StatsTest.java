/*
 * Tests the Kuaishou and Ocean Engine statistics wrappers by reading back, through GameLayer.logs,
 * what the stubbed SDKs log under their tags. The Kuaishou init flag is static, so it is reset
 * before each test. The activity is then started and kept as a controller so tests can pause and
 * resume it.
 */
package org.cocos2dx.javascript.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameLayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private ActivityController<AppActivity> controller;

    @Before
    public void startApp() {
        KuaiShowDataStats.isKuaiShouInit = false;
        controller = GameLayer.start();
    }

    @Test
    public void kuaishouInitsThenReportsEvents() {
        // After init, 2 s of looper time bring the active report and a page resume. The pause and
        // resume that follow add their two events, then register and a purchase of amount 1.0 are
        // logged.
        KuaiShowDataStats.initStats("ks-1", "红包农场", "oppo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().resume();
        KuaiShowDataStats.register();
        KuaiShowDataStats.purchase();
        assertEquals(Arrays.asList("init appId=ks-1 appName=红包农场 channel=oppo debug=false", "onAppActive",
                "onPageResume", "onPagePause", "onPageResume", "onRegister", "onPay amount=1.0"),
                GameLayer.logs("TurboAgent"));
    }

    @Test
    public void resumeBeforeInitIsReportedOnceAfterIt() {
        KuaiShowDataStats.initStats("ks-1", "红包农场", "oppo");
        // At 1.9 s only the init line exists, so the delayed reports come between 1.9 and 2 s
        // after init. After 5 s more, the resume from before init appears once, giving three lines
        // in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(1, GameLayer.logs("TurboAgent").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("onAppActive", "onPageResume"), GameLayer.logs("TurboAgent").subList(1, 3));
        assertEquals(3, GameLayer.logs("TurboAgent").size());
    }

    @Test
    public void oceanEngineInitsThenReportsEvents() {
        // The wrapper must turn logging off, init with uriConfig 0 and play enabled, then report a
        // wechat register and a purchase of one golds gift.
        OceanEngineStats.initStats("oe-1", "huawei");
        OceanEngineStats.register();
        OceanEngineStats.purchase();
        assertEquals(Arrays.asList("setEnableLog false", "init appId=oe-1 channel=huawei uriConfig=0 enablePlay=true",
                "register method=wechat success=true", "purchase type=gift name=golds id=001 number=1 channel=wechat"
                        + " currency=\uffe5 success=true amount=1"), GameLayer.logs("AppLog"));
    }
}
