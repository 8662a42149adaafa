// Plain stand-in for GDT's ad SDK (an ad service that is not served here), written from the
// project's calls: a placeholder banner that reports receive, exposure and clicks.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean received;
    private boolean exposed;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;

        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(67, 160, 71));
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(0, 24, 0, 24);
        addView(ad, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    UnifiedBannerView.this.listener.onADClicked();
                }
            }
        });
    }

    /**
     * No network request is made, so this stub always receives an ad on the next main-loop turn
     * and never calls onNoAD. The real SDK fetches a banner and reports onNoAD when it gets none.
     */
    public void loadAD() {
        Log.i("GDT", "banner loadAD posId=" + posId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                received = true;
                listener.onADReceive();
                maybeExpose();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        maybeExpose();
    }

    private void maybeExpose() {
        if (received && !exposed && !destroyed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }
}
