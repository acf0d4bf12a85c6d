/*
 * Checks the ad and consent flows against MainActivity under Robolectric, reading the
 * engine-facing flags through the Methods object, and checks the frame limiter's timing. The tests
 * step the main looper by hand, so each flag can be seen between posted tasks.
 */
package com.evvolia.jp.gunbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends Game {
	@Test
	public void interstitialLoadsShowsAndLoadsAgain() throws Exception {
		ActivityController<MainActivity> controller = Game.launch();
		Methods methods = Game.methods(controller);
		// Launch leaves both the interstitial and the rewarded flags at 1, the value the
		// interstitial flag returns to once a new ad is set.
		assertEquals(1, methods.getStitialFlag());
		assertEquals(1, methods.getMoveFlag());

		methods.dispFullAd();
		assertEquals(1, methods.getAdFullAdEnd());
		// Running one task at a time exposes the order of steps: the first task clears the end
		// flag, the second moves the interstitial flag to 2, and idling the rest brings it back to
		// 1 with a new ad set.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.runOneTask();
		assertEquals(0, methods.getAdFullAdEnd());
		looper.runOneTask();
		assertEquals(2, methods.getStitialFlag());
		looper.idle();
		assertEquals(1, methods.getStitialFlag());
		assertNotNull(controller.get().interstitialAd);
	}

	@Test
	public void rewardedAdPaysThenLoadsOnRequest() throws Exception {
		Methods methods = Game.methods(Game.launch());
		// After the rewarded ad plays, the reward flag is 1 and the move flag stays at 2 until
		// setLoadMove asks for another ad.
		methods.dispFullMove();
		Game.idle();
		assertEquals(1, methods.getRewardGetFlag());
		assertEquals(0, methods.getMoveFullAdEnd());
		assertEquals(2, methods.getMoveFlag());
		methods.setLoadMove();
		Game.idle();
		assertEquals(1, methods.getMoveFlag());
	}

	@Test
	public void consentEndsWithAdsAllowed() throws Exception {
		Methods methods = Game.methods(Game.launch());
		methods.consentRequest();
		// requestConsent only posts to the main thread, so the process cannot end until the looper
		// runs.
		assertEquals(0, methods.getConsentProcessEnd());
		Game.idle();
		assertEquals(1, methods.getConsentProcessEnd());
		assertEquals(1, methods.getConsentOn());
	}

	@Test
	public void frameLimiterSleepsWhatIsLeftOfTheFrame() throws Exception {
		long frame = 1000000000L / 60;
		FrameLimiter limiter = new FrameLimiter(60);
		// The first call ends a frame right after construction, so the second call, made at once,
		// is clamped to exactly one frame.
		limiter.getSleepNanos();
		long sleep = limiter.getSleepNanos();
		assertTrue(sleep > 0 && sleep <= frame);
		// Sleeping 40 ms past the returned time puts the clock more than a frame beyond the frame
		// end, so the next call returns 0.
		Thread.sleep(sleep / 1000000 + 40);
		assertEquals(0, limiter.getSleepNanos());
	}
}
