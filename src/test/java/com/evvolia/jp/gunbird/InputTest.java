/*
 * Feeds synthetic touches, keys and joystick motion to MainActivity and its view. It then checks
 * the engine's setTouchWork calls and the static pad fields padX and padY. Each test starts from a
 * fresh launch with the log cleared and padY set back to 0, because the pad fields are static and
 * outlive any one activity. The event helper builds every event, touches included, with the
 * joystick source.
 */
package com.evvolia.jp.gunbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InputTest extends Game {
	private MainActivity activity;

	@Before
	public void launchAndClear() throws Exception {
		activity = Game.launch().get();
		Game.clearLog();
		// padY is static, so without this reset it would still hold bits from an earlier test.
		MainView.padY = 0;
	}

	/** An event of pointers 0, 1, ... at the given x, y pairs, with the given axis values on pointer 0. */
	private static MotionEvent event(int action, float[] axes, float... xy) {
		// Pointer ids are the array positions; because of the integer division, an odd trailing
		// value in xy is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// axes holds pairs of axis id and value, and every pair is set on pointer 0 only.
		for (int axis = 0; axis < axes.length; axis += 2) {
			coords[0].setAxisValue((int) axes[axis], axes[axis + 1]);
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
	}

	@Test
	public void touchesOfTwoPointersReachTheEngine() throws Exception {
		float[] none = {};
		// Pointer index 1 shifted into the action's index bits marks the down and up of the second
		// pointer.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		activity.mainView.onTouchEvent(event(MotionEvent.ACTION_DOWN, none, 10, 20));
		activity.mainView.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | second, none, 10, 20, 30, 40));
		activity.mainView.onTouchEvent(event(MotionEvent.ACTION_MOVE, none, 12, 22, 33, 44));
		activity.mainView.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | second, none, 12, 22, 33, 44));
		activity.mainView.onTouchEvent(event(MotionEvent.ACTION_UP, none, 12, 22));
		// Each line gives the pointer id, a phase (0 on down, 1 on move, 2 on up), the current x
		// and y, then the start x and y, which up reports as 0, 0. Pointers lift in the order they
		// are released, 1 then 0.
		assertEquals(Arrays.asList(
				"setTouchWork(0, 0, 10, 20, 10, 20)",
				"setTouchWork(1, 0, 30, 40, 30, 40)",
				"setTouchWork(0, 1, 12, 22, 10, 20)",
				"setTouchWork(1, 1, 33, 44, 30, 40)",
				"setTouchWork(1, 2, 33, 44, 0, 0)",
				"setTouchWork(0, 2, 12, 22, 0, 0)"), Game.engine());
		// After the touches, padX is expected to be 1.
		assertEquals(1, MainView.padX);
	}

	@Test
	public void aCancelledGestureReleasesEachPointer() throws Exception {
		float[] none = {};
		activity.mainView.onTouchEvent(event(MotionEvent.ACTION_DOWN, none, 10, 20));
		activity.mainView.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), none, 10, 20, 30, 40));
		Game.clearLog();
		// A cancel reports phase 2 for every pointer it holds, using the cancel's own coordinates.
		activity.mainView.onTouchEvent(event(MotionEvent.ACTION_CANCEL, none, 11, 21, 31, 41));
		assertEquals(Arrays.asList("setTouchWork(0, 2, 11, 21, 0, 0)", "setTouchWork(1, 2, 31, 41, 0, 0)"), Game.engine());
	}

	@Test
	public void keysSetAndClearPadBits() throws Exception {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
		activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_START, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
		// Up, A and Start together make 0x8018; releasing Up leaves 0x8008, so Up is bit 0x0010.
		assertEquals(0x8018, MainView.padY);
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(0x8008, MainView.padY);
		// setKeyState returns false for a key that maps to no pad bit.
		assertFalse(activity.setKeyState(KeyEvent.KEYCODE_VOLUME_UP, 1));

		// Back returns false yet still sends setBack to the engine, the only engine call logged in
		// this test.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Arrays.asList("setBack()"), Game.engine());
	}

	@Test
	public void hatOrStickActsAsTheDpad() {
		activity.onGenericMotionEvent(event(MotionEvent.ACTION_MOVE, new float[] {MotionEvent.AXIS_HAT_X, -1}, 0, 0));
		// The hat pushed left alone gives 0x0080.
		assertEquals(0x0080, MainView.padY);
		// The hat centred, the stick pushed down: left is released, down pressed.
		activity.onGenericMotionEvent(event(MotionEvent.ACTION_MOVE, new float[] {MotionEvent.AXIS_Y, 1}, 0, 1));
		// The stick pushed down alone gives 0x0040.
		assertEquals(0x0040, MainView.padY);
		activity.onGenericMotionEvent(event(MotionEvent.ACTION_MOVE, new float[] {}, 0, 0));
		// An event with no axis values centres both hat and stick, which clears every bit.
		assertEquals(0, MainView.padY);
	}
}
