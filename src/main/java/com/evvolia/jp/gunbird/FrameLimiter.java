package com.evvolia.jp.gunbird;

/**
 * Holds a render loop to a number of frames a second: called once a frame, getSleepNanos returns
 * what is left of the frame's time since the previous frame ended, from 0 to one frame's time.
 */
public class FrameLimiter {
	private final long frameNanos;
	private long frameEnd;

	public FrameLimiter(int fps) {
		frameNanos = 1000000000L / fps;
		frameEnd = System.nanoTime();
	}

	public long getSleepNanos() {
		long now = System.nanoTime();
		long sleep = Math.max(0, Math.min(frameNanos, frameNanos - (now - frameEnd)));
		// The frame ends once the sleep is over.
		frameEnd = now + sleep;
		return sleep;
	}
}
