package org.cocos2dx.javascript.Weixin;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.MIConst;
import org.cocos2dx.javascript.MIUtils;

/**
 * WeChat login: the request goes out through api, and each flavour's WXEntryActivity hands the
 * answer back through WxListen.
 */
public class WeixinManager {

    public static final String OnCodeReturn = "OnCodeReturn";
    public static final String OnAuthError = "OnAuthError";

    /**
     * Null until regToWx runs, which AppActivity.onCreate does; login before that throws.
     */
    public static IWXAPI api;

    public static void regToWx(Context context) {
        // The last argument asks the SDK to check WeChat's signature.
        api = WXAPIFactory.createWXAPI(context, MIConst.WX_APP_ID, true);
        api.registerApp(MIConst.WX_APP_ID);
    }

    public static void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state goes out with the request and comes back unchanged with the answer.
        req.state = "wechat_login";
        // sendReq refuses, and sends nothing, when WeChat is absent or fails its signature check.
        boolean sent = api.sendReq(req);
        Log.d("weixin", "login sent:" + sent);
    }

    /**
     * The event name reaches the game layer unchanged.
     */
    public static void WxListen(String event, String message) {
        MIUtils.sendJsEvent(event, message);
    }
}
