package org.cocos2dx.javascript.ad;

import org.cocos2dx.javascript.MIUtils;

/**
 * Hands every ad event on to the game layer.
 */
public class ADCallBack {

    /**
     * name and param reach the game layer unchanged, as event and param.
     */
    public static void AdListen(String name, String param) {
        MIUtils.sendJsEvent(name, param);
    }
}
