package com.evvolia.jp.gunbird;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The app's start (mvn -Pstart test): Android's part under Robolectric, which launches MainActivity
 * through create, start and resume, and the GL thread's part, which Robolectric has no surface
 * for: surface created, changed to the screen size, a few frames drawn. Then the main looper runs
 * what start-up posted, and the activity is finished and paused. The app's log goes to standard
 * output, where the engine stand-in prints what it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		final MainView view = controller.get().mainView;
		Thread glThread = new Thread(new Runnable() {
			@Override
			public void run() {
				view.renderer.onSurfaceCreated(null, null);
				view.renderer.onSurfaceChanged(null, view.getResources().getDisplayMetrics().widthPixels,
						view.getResources().getDisplayMetrics().heightPixels);
				for (int frame = 0; frame < 3; frame++) {
					view.renderer.onDrawFrame(null);
				}
			}
		}, "GLThread");
		glThread.start();
		glThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		controller.get().finish();
		controller.pause();
	}
}
