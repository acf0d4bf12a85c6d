/*
 * Drives the agreement screen from both ends: the engine opening it through dispAgree, the two
 * texts and check boxes it shows, and the result MainActivity gets back. Boxes are pressed with
 * synthetic down and up touches. Results are handed back to MainActivity by hand with
 * receiveResult, because Robolectric does not deliver activity results on its own.
 */
package com.evvolia.jp.gunbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AgreeTest extends Game {
	private static void press(View box) {
		// A down and an up at the same point inside the box make one click, and each click toggles
		// the box once.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The agreement screen as the engine opens it. */
	private static ShadowActivity.IntentForResult openAgreement(MainActivity main) {
		// The looper is idled so that anything the call posted has run before the started activity
		// is read.
		main.mainView.renderer.nativeLib.dispAgree();
		Game.idle();
		return shadowOf(main).getNextStartedActivityForResult();
	}

	@Test
	public void agreeingToBothTextsReachesTheEngine() throws Exception {
		MainActivity main = Game.launch().get();
		ShadowActivity.IntentForResult started = openAgreement(main);
		assertEquals(AgreeActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);

		AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class, started.intent).setup().get();
		String[] top = agree.topText.getText().toString().split("\n");
		String[] bottom = agree.bottomText.getText().toString().split("\n");
		// The texts hold 74 and 22 lines, each numbered from 1. String.split drops trailing empty
		// strings, so a final newline would not change the counts.
		assertEquals(74, top.length);
		assertEquals(22, bottom.length);
		for (int i = 0; i < top.length; i++) {
			assertEquals("Terms of service, clause " + (i + 1) + ".", top[i]);
		}
		for (int i = 0; i < bottom.length; i++) {
			assertEquals("Privacy policy, clause " + (i + 1) + ".", bottom[i]);
		}

		press(agree.topCheckBox);
		// One box alone keeps the screen open; checking the second box finishes it with RESULT_OK.
		assertFalse(agree.isFinishing());
		press(agree.bottomCheckBox);
		assertTrue(agree.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());

		// Passing the screen's own result back is what leads MainActivity to send setAgree(1) to
		// the engine.
		shadowOf(main).receiveResult(started.intent, shadowOf(agree).getResultCode(), shadowOf(agree).getResultIntent());
		assertTrue(Game.engine().contains("setAgree(1)"));
	}

	@Test
	public void eachPressTogglesABoxAndOneBoxIsNotEnough() {
		AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class).setup().get();
		press(agree.topCheckBox);
		press(agree.topCheckBox);
		press(agree.bottomCheckBox);
		// Two presses on the top box bring it back to 0, so only the bottom box counts as checked
		// and the screen stays open.
		assertEquals(0, agree.topChecked);
		assertEquals(1, agree.bottomChecked);
		assertFalse(agree.isFinishing());
	}

	@Test
	public void leavingWithoutAgreeingFinishesTheGame() throws Exception {
		MainActivity main = Game.launch().get();
		// A cancel with no data intent makes MainActivity finish itself.
		shadowOf(main).receiveResult(openAgreement(main).intent, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}
}
