/*
 * Passes download progress to JavaScript by building a call such as
 * UpdateListen({"currentProgress":0.25}) and evaluating it through Cocos2dxJavascriptJavaBridge.
 * queueEvent runs the script later on the GL thread, in order with other GL events. Errors while
 * building or evaluating the script are logged, not thrown.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class ForceUpdateCallback {

    public static void forceUpdateCallBack(float currentProgress) {
        try {
            StringBuffer script = new StringBuffer();
            script.append("UpdateListen(");
            JSONObject resultMessage = new JSONObject();
            resultMessage.put("currentProgress", currentProgress);
            script.append(resultMessage.toString());
            script.append(")");
            final String scriptString = script.toString();
            // If Cocos2dxGLSurfaceView.getInstance() has no view yet, the outer catch logs the
            // failure and the progress value is dropped.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.v(MIConst.DDZTag, "forceUpdateCallBack runOnGLThread:" + scriptString);
                        Cocos2dxJavascriptJavaBridge.evalString(scriptString);
                    } catch (Exception innerException) {
                        Log.e(MIConst.DDZTag, "forceUpdateCallBack error:" + innerException.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(MIConst.DDZTag, "forceUpdateCallBack error:" + e.getMessage());
        }
    }
}
