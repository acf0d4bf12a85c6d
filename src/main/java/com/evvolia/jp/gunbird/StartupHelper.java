package com.evvolia.jp.gunbird;

import android.os.Handler;

/**
 * Starts what onCreate leaves to be started: the ads, on the main thread once onCreate is over,
 * and the engine's sound thread.
 */
public final class StartupHelper {
	public static void start(final MainActivity activity, Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.initAds();
			}
		});
		activity.mainView.renderer.nativeLib.ThreadStart();
	}
}
