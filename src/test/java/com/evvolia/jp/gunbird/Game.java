package com.evvolia.jp.gunbird;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Launches the app as Android does and reads what the engine stand-in received (ENGINE_LOG). After
 * each test the engine is told it is done, as when the app finishes, so that sound threads end.
 */
public abstract class Game {
	private static final Path LOG = Paths.get(System.getenv("ENGINE_LOG"));

	/** MainActivity created, started and resumed, with what start-up posted run; the log starts empty. */
	static ActivityController<MainActivity> launch() throws IOException {
		clearLog();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	@After
	public void endEngine() throws InterruptedException {
		MainJNILib.nativeDone();
		// Lets each sound thread (15 ms a poll) see the end before the next test's nativeInit.
		Thread.sleep(50);
	}

	static Methods methods(ActivityController<MainActivity> controller) {
		return controller.get().mainView.renderer.nativeLib;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clearLog() throws IOException {
		Files.deleteIfExists(LOG);
	}

	/** The engine's calls in order, the sound thread's polls left out. */
	static List<String> engine() throws IOException {
		List<String> calls = new ArrayList<String>();
		for (String line : log()) {
			if (!line.startsWith("nativeSound")) {
				calls.add(line);
			}
		}
		return calls;
	}

	static long soundPolls() throws IOException {
		return log().stream().filter(line -> line.startsWith("nativeSound")).count();
	}

	private static List<String> log() throws IOException {
		return Files.exists(LOG) ? Files.readAllLines(LOG) : new ArrayList<String>();
	}
}
