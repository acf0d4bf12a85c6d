/*
 * Stand-in for Mobile Ads (not reachable here). It shows no ads: initialisation reports the
 * stand-in itself as the one adapter, ready, through the main looper as the real SDK answers.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final long start = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdapterStatus status = new AdapterStatus("stand-in, ready", (int) (System.currentTimeMillis() - start));
                listener.onInitializationComplete(new InitializationStatus(
                        Collections.singletonMap(MobileAds.class.getName(), status)));
            }
        });
    }
}
