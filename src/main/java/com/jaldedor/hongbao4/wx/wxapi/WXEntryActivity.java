/*
 * Receives results that WeChat sends back through its open SDK and passes login results on to
 * WeixinManager.WxListen. Both onCreate and onNewIntent hand the intent to the shared
 * WeixinManager.api, which calls onReq or onResp on this activity. Each of those two callbacks
 * ends with finish(), so one delivery closes the activity. WeixinManager.api must already be set
 * up before WeChat opens this activity.
 */
package com.jaldedor.hongbao4.wx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.Weixin.WeixinManager;

/**
 * 点击分享到朋友圈或者对话或者收藏时的处理逻辑
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * WeChat opens this activity to deliver a share or login result; handleIntent routes it back
     * to onReq or onResp on this object. Exceptions are caught so a bad intent cannot crash the
     * launch; the activity then closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("weixin","onCreate");
        try {
            Intent intent = getIntent();
            WeixinManager.api.handleIntent(intent, this);
        }
        catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new delivery instead of the intent
        // that first started the activity.
        setIntent(intent);
        WeixinManager.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are not handled here; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login (SendAuth) results raise an event; any other response type, such as a share
        // result, goes straight to finish().
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
        {
            String strEvent = "";
            String strMessage = "";
            // ERR_OK sends OnCodeReturn with the auth code as the message; any other errCode sends
            // OnAuthError as both the event and the message.
            if(resp.errCode == SendAuth.Resp.ErrCode.ERR_OK)
            {
                strEvent = WeixinManager.OnCodeReturn;
                // The cast is sound because the type check above matched a SendAuth response.
                String code = ((SendAuth.Resp) resp).code;

                // Appending to "" turns a null code into the text "null" instead of a null
                // message.
                strMessage += code;
                Log.d("weixin","onResp: auth code received");
            }
            else
            {
                strEvent = WeixinManager.OnAuthError;
                strMessage = WeixinManager.OnAuthError;
            }

            WeixinManager.WxListen(strEvent, strMessage);
        }
        finish();
    }


}
