/*
 * Converts screen pixels to density-independent pixels by dividing by the display density.
 */
package org.cocos2dx.javascript.Util;

import android.content.Context;

public class UIUtils {

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
