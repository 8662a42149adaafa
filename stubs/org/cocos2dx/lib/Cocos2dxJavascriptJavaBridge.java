// Plain stand-in for the Cocos2d-x JavaScript bridge: there is no script engine here, so each
// script that would be run is written to the log, where a run can read what reached the game.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJsBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
