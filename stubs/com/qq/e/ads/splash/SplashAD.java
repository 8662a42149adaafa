// Plain stand-in for GDT's ad SDK (an ad service that is not served here), written from the
// project's calls: shows a placeholder for 5 s, ticking each second, with a skip control; with no
// network there is no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final long DISPLAY_MS = 5000;
    private static final long TICK_MS = 1000;
    private static final long VALID_MS = 30 * 60 * 1000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long msLeft = DISPLAY_MS;
    private boolean dismissed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onADTick(msLeft);
            if (msLeft <= 0) {
                dismiss();
            } else {
                msLeft -= TICK_MS;
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(ViewGroup container) {
        // fetchDelay is only logged here. In GDT's SDK it bounds how long the fetch may take
        // before onNoAD is reported.
        Log.i("GDT", "splash posId=" + posId + " fetchDelay=" + fetchDelay);
        NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            // Being offline is this stub's only no-ad case, and it reports it at once, inside this
            // call, with an AdError that has no code or message. The real SDK reports onNoAD later
            // and also for other failures, such as no fill.
            listener.onNoAD(new AdError());
            return;
        }
        FrameLayout root = new FrameLayout(activity);

        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(30, 136, 229));
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dismissed) {
                    listener.onADClicked();
                }
            }
        });
        root.addView(ad, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView skip = new TextView(activity);
        skip.setText("\u8df3\u8fc7"); // "跳过"
        skip.setTextColor(Color.BLACK);
        skip.setBackgroundColor(Color.YELLOW);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        skipParams.setMargins(24, 24, 24, 24);
        root.addView(skip, skipParams);

        container.addView(root);
        listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MS);
        listener.onADPresent();
        listener.onADExposure();
        tick.run();
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(tick);
        listener.onADDismissed();
    }
}
