/*
 * Robolectric shadow that keeps ShadowPausedSystemClock's behaviour and changes only sleep, which
 * blocks the calling thread with Thread.sleep.
 */
package ahu.husee.games;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep() waits for real, as on a phone. Robolectric's clock would only move on and
 * return at once, so the home page's banner thread (sleep 3.5 s, then turn the page) would flood
 * the main looper.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class PhoneClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt ends the wait early and sets the flag again for the caller.
			Thread.currentThread().interrupt();
		}
	}
}
