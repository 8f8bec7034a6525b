// Stand-in for Google Mobile Ads, which no registry here serves: every request is filled, and each
// result reaches the listener later on the main thread, never inside the call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() {};
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Nothing is drawn: the ad reports opened, then closed. */
    public void show() {
        loaded = false;
        // Closes at once; the real ad closes only when dismissed.
        main.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
