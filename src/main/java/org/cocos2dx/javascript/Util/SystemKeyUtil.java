/*
 * Forwards a system key event to the JS function SystemKeyListen, passing status and param as one
 * JSON object. The script is built on the calling thread and evaluated later on the GL thread.
 * Errors from either step are logged rather than thrown.
 */
package org.cocos2dx.javascript.Util;

import android.util.Log;

import org.cocos2dx.javascript.MIConst;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class SystemKeyUtil {

    public static void KeyListen(String status,String param) {
        try {
            StringBuffer js = new StringBuffer("SystemKeyListen");
            js.append("(");
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("param", param);
            js.append(json.toString());
            js.append(")");
            final String script = js.toString();
            // The outer try cannot catch errors from evaluation, which runs later on the GL
            // thread, so the task has its own catch.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.v(MIConst.DDZTag, "SystemKeyUtil runOnGLThread:" + script);
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }catch (Exception ex) {
                        Log.e(MIConst.DDZTag, "SystemKeyUtil error:" + ex.getMessage());
                    }
                }
            });


        }catch (Exception ex) {
            Log.e(MIConst.DDZTag, "SystemKeyUtil error:" + ex.getMessage());
        }
    }
}
