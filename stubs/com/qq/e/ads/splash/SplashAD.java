// Stand-in for the GDT (Tencent ad) SDK: a splash ad that is a plain text view. Before
// GDTADManager.initWith it has no fill (onNoAD). Else it shows in the container, counts down 3 s
// in ticks of 1 s and ends (onADDismissed); a tap reports onADClicked. Every event comes on the
// main thread.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final long SHOW_MILLIS = 3000;
    private static final long TICK_MILLIS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored here; GDT uses it as the fetch timeout.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        main.post(() -> {
            if (!GDTADManager.getInstance().isInitialized(context)) {
                listener.onNoAD(new AdError(5004, "No fill: the SDK is not initialised"));
                return;
            }
            TextView ad = new TextView(context);
            ad.setText("GDT splash ad " + posId);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.WHITE);
            ad.setOnClickListener(v -> listener.onADClicked());
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tick(SHOW_MILLIS);
        });
    }

    private void tick(final long remaining) {
        listener.onADTick(remaining);
        if (remaining <= 0) {
            listener.onADDismissed();
            return;
        }
        // Ticks go 3000, 2000, 1000, 0, then dismissal; no skip button is drawn here, unlike GDT's
        // default splash.
        main.postDelayed(() -> tick(remaining - TICK_MILLIS), TICK_MILLIS);
    }
}
