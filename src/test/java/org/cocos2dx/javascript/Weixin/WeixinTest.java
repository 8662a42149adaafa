/*
 * Tests the WeChat sign-in bridge. deliver packs a WeChat answer into a bundle as the WeChat
 * OpenSDK does and sends it with MMessageActV2. The test then checks that the started activity is
 * this package's wxapi.WXEntryActivity and creates it. Each test compares the events recorded by
 * GameLayer and checks that the entry activity finishes.
 */
package org.cocos2dx.javascript.Weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.cocos2dx.javascript.GameLayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WeixinTest {

    @Before
    public void startApp() {
        GameLayer.start();
        // Started activities are cleared after the game starts, so the next started activity a
        // test reads is one the test itself caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void authCodeReachesTheGameLayer() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-0123";
        // An ERR_OK answer must become exactly one OnCodeReturn event that carries code-0123.
        Activity entry = deliver(resp);
        assertEquals(Arrays.asList("OnCodeReturn:code-0123"), GameLayer.events());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void authErrorAndOtherAnswers() throws Exception {
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertTrue(deliver(denied).isFinishing());
        assertEquals(Arrays.asList("OnAuthError:OnAuthError"), GameLayer.events());

        // A share answer after the denial must add no event, so the count stays at 1, while the
        // activity still finishes.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        assertTrue(deliver(shared).isFinishing());
        assertEquals(1, GameLayer.events().size());
    }

    @Test
    public void loginWithoutWeChatSendsNothing() throws Exception {
        // The Robolectric environment has no WeChat package installed, so login must start no
        // activity and send no event.
        WeixinManager.login();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Collections.emptyList(), GameLayer.events());
    }

    /** Delivers the answer as WeChat does, to this flavour's WXEntryActivity. */
    private static Activity deliver(BaseResp resp) throws Exception {
        // The token marks the bundle as a message and toBundle adds the answer's fields. send then
        // starts an activity in the target package, which Robolectric records instead of
        // launching.
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class name is built from the package name, so each flavour finds its own entry
        // class. The assertion fails if the intent names another class.
        Class<? extends Activity> entry = Class.forName(app.getPackageName() + ".wxapi.WXEntryActivity")
                .asSubclass(Activity.class);
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        // The activity is only created, not started or resumed, so the tests see what it does up
        // to onCreate.
        return Robolectric.buildActivity(entry, intent).create().get();
    }
}
