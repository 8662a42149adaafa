// Plain stand-in for the Cocos2d-x engine's game view (no renderer): events queued for the
// engine's thread run on the main looper here.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    /**
     * Runs on the main thread here, not on the GL thread as the engine's GLSurfaceView does.
     */
    public void queueEvent(Runnable runnable) {
        mHandler.post(runnable);
    }
}
