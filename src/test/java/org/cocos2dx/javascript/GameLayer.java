package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests do in place of Android and the script layer: start AppActivity, and read the
 * scripts that reached the engine.
 */
public class GameLayer {

    public static ActivityController<AppActivity> start() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every script that reached the engine, in order. */
    public static List<String> scripts() {
        // Idle first, so scripts posted to the main looper have reached the engine.
        idle();
        List<String> scripts = new ArrayList<>();
        // Scripts are read back from what the bridge logs under its TAG.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The MiNativeEvent calls that reached the engine, each as "name:param". */
    public static List<String> events() throws Exception {
        List<String> events = new ArrayList<>();
        for (String script : scripts()) {
            // Only calls ending in ");" count; the JSON lies between the opening parenthesis and
            // that end.
            if (script.startsWith("MiNativeEvent(") && script.endsWith(");")) {
                JSONObject json = new JSONObject(script.substring("MiNativeEvent(".length(), script.length() - 2));
                // A missing param prints as "null", e.g. "name:null".
                events.add(json.getString("name") + ":" + json.optString("param", null));
            }
        }
        return events;
    }

    /** The messages logged under a tag, e.g. by a stand-in. */
    public static List<String> logs(String tag) {
        idle();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.add(item.msg);
        }
        return logs;
    }
}
