/*
 * Checks two helpers of this package under Robolectric. zam must hold at most ten entries,
 * dropping the first-put key when an eleventh arrives, and zao.zaa must register a receiver
 * flagged RECEIVER_EXPORTED.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class GmsInternalTest {
	@Test
	@SuppressWarnings("unchecked")
	public void cacheKeepsTheTenNewestEntries() {
		zam cache = new zam();
		// Keys 0 to 10 inclusive make eleven puts, one over ten, so key 0 must be gone and key 10
		// kept.
		for (int i = 0; i <= 10; i++) {
			cache.put(i, "entry " + i);
		}
		assertEquals(10, cache.size());
		assertNull(cache.get(0));
		assertNotNull(cache.get(10));
	}

	@Test
	public void receiverIsRegisteredExported() {
		Application application = RuntimeEnvironment.getApplication();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
		zao.zaa(application, receiver, new IntentFilter("test.ACTION"));
		// Looks for this exact receiver among those registered. If none matches, the error after
		// the loop fails the test.
		for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver == receiver) {
				assertEquals(Context.RECEIVER_EXPORTED, wrapper.flags);
				return;
			}
		}
		throw new AssertionError("receiver not registered");
	}
}
