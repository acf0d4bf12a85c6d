/*
 * Checks what a launch and the GL callbacks send to the engine, and how the activity lifecycle
 * reaches the renderer, the engine and the sign-in client. Expected engine calls are compared as
 * whole lists, so any added or reordered call fails these tests.
 */
package com.evvolia.jp.gunbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.Display;

import com.evvolia.jp.gunbird.payment.PaymentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends Game {
	@Test
	public void launchGivesTheEngineScreenDirsAndPackages() throws Exception {
		MainActivity activity = Game.launch().get();
		Display display = activity.getWindowManager().getDefaultDisplay();
		List<String> engine = Game.engine();
		// The first engine call carries the display size, the APK path and the files directory
		// with a trailing slash. The package install comes second, and billing is expected to be
		// connected by the end of launch.
		assertEquals("nativeInit(Methods, " + display.getWidth() + ", " + display.getHeight() + ", "
				+ activity.getApplicationInfo().sourceDir + ", " + activity.getFilesDir().getPath() + "/)", engine.get(0));
		assertEquals("NativeInstallPackage(com.evvolia.jp.gunbird)", engine.get(1));
		assertTrue(PaymentManager.connected);
	}

	@Test
	public void eachFrameSendsThePadThenRenders() throws Exception {
		MainView view = Game.launch().get().mainView;
		Game.clearLog();
		// setPadData sends these values, 16 being 0x10. They are reset right after the frame
		// because the fields are static and would otherwise carry into other tests.
		MainView.padX = 1;
		MainView.padY = 0x10;
		view.renderer.onSurfaceCreated(null, null);
		view.renderer.onSurfaceChanged(null, 640, 960);
		view.renderer.onDrawFrame(null);
		MainView.padX = 0;
		MainView.padY = 0;
		// Each drawn frame sends the pad data before it renders.
		assertEquals(Arrays.asList("nativeResume(Methods)", "nativeResize(640, 960)", "setPadData(1, 16)", "nativeRender(Methods)"),
				Game.engine());
	}

	@Test
	public void lifecycleReachesTheEngineAndTheSignInClient() throws Exception {
		ActivityController<MainActivity> controller = Game.launch();
		MainActivity activity = controller.get();
		// Signing in first leaves the client connected, so the effect of stop and start can be
		// seen in isConnected.
		Game.methods(controller).signGooglePlay(1);
		Game.idle();
		Game.clearLog();

		controller.pause().stop();
		// Stopping switches the view to render only on request; starting again switches it back to
		// continuous rendering.
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, activity.mainView.getRenderMode());
		assertFalse(activity.googleApiClient.isConnected());
		controller.start().resume();
		Game.idle();
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, activity.mainView.getRenderMode());
		assertTrue(activity.googleApiClient.isConnected());
		activity.finish();
		controller.pause();
		// Pause and resume each reach the engine once; nativeDone comes only from the final pause
		// after finish.
		assertEquals(Arrays.asList("nativeOnPause()", "nativeOnResume()", "nativeOnPause()", "nativeDone()"), Game.engine());
	}
}
