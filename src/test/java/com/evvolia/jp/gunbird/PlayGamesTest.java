/*
 * Checks, under Robolectric, the Play Games calls that Methods passes to MainActivity: signing in
 * and out, opening leaderboards and achievements without signing in first, and submitting a score
 * and an unlock. Each request is followed by Game.idle before its outcome is asserted.
 */
package com.evvolia.jp.gunbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest extends Game {
	@Test
	public void signInThenSignOut() throws Exception {
		ActivityController<MainActivity> controller = Game.launch();
		Methods methods = Game.methods(controller);
		methods.signGooglePlay(1);
		Game.idle();
		assertEquals(1, methods.isConnectGooglePlay());
		assertEquals(1, methods.getResultSignGooglePlay());

		methods.signGooglePlay(0);
		// This is checked before idling: while a sign request is pending the result reads 0, and
		// idling brings it back to 1.
		assertEquals(0, methods.getResultSignGooglePlay());
		Game.idle();
		assertEquals(0, methods.isConnectGooglePlay());
		assertEquals(1, methods.getResultSignGooglePlay());
		assertFalse(controller.get().googleApiClient.isConnected());
	}

	@Test
	public void screensSignInFirstAndReportTheirResult() throws Exception {
		ActivityController<MainActivity> controller = Game.launch();
		MainActivity main = controller.get();
		Methods methods = Game.methods(controller);
		methods.openLeaderBoard(0);
		Game.idle();
		ShadowActivity.IntentForResult leaderboards = shadowOf(main).getNextStartedActivityForResult();
		// No sign-in came first, yet the connection flag reads 1 afterwards.
		assertEquals(1002, leaderboards.requestCode);
		assertTrue(leaderboards.intent.getAction().endsWith("LEADERBOARDS"));
		assertEquals(1, methods.isConnectGooglePlay());

		methods.openAchievement();
		Game.idle();
		ShadowActivity.IntentForResult achievements = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1003, achievements.requestCode);
		// Result code 10001, sent with no data, must come back unchanged from getSignOutFlag.
		shadowOf(main).receiveResult(achievements.intent, 10001, null);
		assertEquals(10001, methods.getSignOutFlag());
	}

	@Test
	public void scoresAndUnlocksGoOutWithTheirIdStrings() throws Exception {
		Methods methods = Game.methods(Game.launch());
		methods.signGooglePlay(1);
		Game.idle();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush puts each line in the buffer at once. The finally block restores the old
		// stream even if a call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			methods.postHighScore(1234, 1);
			methods.unlockAchievement(2);
			Game.idle();
		} finally {
			System.setOut(out);
		}
		// Index 1 must map to leaderboard_id_1 and index 2 to achievement_id_2, printed in call
		// order.
		assertEquals("Games.Leaderboards.submitScore(leaderboard_id_1, 1234)\nGames.Achievements.unlock(achievement_id_2)\n",
				printed.toString());
	}
}
