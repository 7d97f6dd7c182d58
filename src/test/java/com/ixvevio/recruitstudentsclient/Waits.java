/*
 * Polls a condition for up to 15 seconds. It idles the main looper before each check and sleeps 20
 * ms between checks. It fails the test when the deadline passes.
 */
package com.ixvevio.recruitstudentsclient;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until the app's background requests have answered. */
public final class Waits {
	private Waits() {
	}

	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out");
	}
}
