/*
 * Unit test for AdErrorListeners: two listeners collect events into lists, and the asserts check
 * what each one receives as one is removed and then all are cleared.
 */
package com.google.ads.interactivemedia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.ads.interactivemedia.api.AdError.AdErrorCode;
import com.google.ads.interactivemedia.api.AdError.AdErrorType;
import com.google.ads.interactivemedia.api.AdErrorEvent;
import com.google.ads.interactivemedia.api.AdErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdErrorListenersTest {

	@Test
	public void everyListenerHearsEachErrorUntilItIsRemoved() {
		AdErrorListeners listeners = new AdErrorListeners();
		List<AdErrorEvent> first = new ArrayList<AdErrorEvent>();
		List<AdErrorEvent> second = new ArrayList<AdErrorEvent>();
		// Kept in a variable so the same instance can be passed to remove; the second listener is
		// only ever dropped by clear.
		AdErrorListener one = first::add;
		listeners.add(one);
		listeners.add((AdErrorListener) second::add);
		Object request = new Object();

		listeners.fireError(request, AdErrorType.LOAD, AdErrorCode.VAST_LOAD_FAILED, "no ad for this request");
		AdErrorEvent event = first.get(0);
		assertSame(request, event.getUserRequestContext());
		assertEquals(AdErrorType.LOAD, event.getError().getErrorType());
		assertEquals(AdErrorCode.VAST_LOAD_FAILED, event.getError().getErrorCode());
		assertEquals("no ad for this request", event.getError().getMessage());
		// Both listeners receive the very same event object.
		assertSame(event, second.get(0));

		listeners.remove(one);
		listeners.fireError(request, AdErrorType.PLAY, AdErrorCode.VIDEO_PLAY_ERROR, "video could not be played");
		// The removed listener stays at its one event while the other gets the second error.
		assertEquals(1, first.size());
		assertEquals("video could not be played", second.get(1).getError().getMessage());

		listeners.clear();
		listeners.fireError(request, AdErrorType.PLAY, AdErrorCode.INTERNAL_ERROR, "after clear");
		// After clear no listener is left, so the second list stays at its two events.
		assertEquals(2, second.size());
	}
}
