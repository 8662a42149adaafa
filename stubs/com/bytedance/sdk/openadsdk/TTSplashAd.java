// Plain stand-in for Pangle's ad SDK (an ad service that is not served here),
// written from the calls the project makes.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    private static final long COUNTDOWN_MS = 3000;
    private static final int INTERACTION_TYPE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout splashView;
    private AdInteractionListener listener;
    private boolean started;
    private boolean ended;

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            if (!ended) {
                ended = true;
                listener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(Context context) {
        splashView = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextSize(48);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        ad.setGravity(Gravity.CENTER);
        splashView.addView(ad, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextSize(14);
        skip.setTextColor(Color.BLACK);
        skip.setBackgroundColor(Color.YELLOW);
        skip.setPadding(24, 12, 24, 12);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, 32, 32, 0);
        splashView.addView(skip, skipParams);

        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (started && !ended) {
                    ended = true;
                    handler.removeCallbacks(timeOver);
                    listener.onAdSkip();
                }
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    /**
     * Here onAdShow fires and the fixed 3 s countdown starts as soon as a non-null listener is
     * first set, whether or not the view is on screen. Pangle's SDK reports the show when its
     * splash view is actually displayed.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        if (listener == null || started) {
            return;
        }
        started = true;
        listener.onAdShow(splashView, INTERACTION_TYPE);
        handler.postDelayed(timeOver, COUNTDOWN_MS);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
