/*
 * Keeps an ordered list of ad error listeners. fireError wraps the type, code and message in one
 * AdErrorEvent with the request context and hands that same event to each listener in turn.
 */
package com.google.ads.interactivemedia.internal;

import com.google.ads.interactivemedia.api.AdError;
import com.google.ads.interactivemedia.api.AdErrorEvent;
import com.google.ads.interactivemedia.api.AdErrorListener;

import java.util.ArrayList;
import java.util.List;

public final class AdErrorListeners {
	  private final List<AdErrorListener> listeners = new ArrayList<AdErrorListener>(1);

	  /**
	   * Duplicates are allowed, so a listener added twice is called twice per error.
	   */
	  public final void add(AdErrorListener listener) {
	    listeners.add(listener);
	  }

	  public final void remove(AdErrorListener listener) {
	    listeners.remove(listener);
	  }

	  public final void clear() {
	    listeners.clear();
	  }

	  public final void fireError(Object userRequestContext, AdError.AdErrorType type, AdError.AdErrorCode code, String message) {
	    AdError error = new AdError(type, code, message);
	    AdErrorEvent event = new AdErrorEvent(userRequestContext, error);
	    // Iterates over a copy, so a listener may add or remove listeners during dispatch without
	    // breaking the loop.
	    for (AdErrorListener listener : new ArrayList<AdErrorListener>(listeners)) {
	      listener.onAdError(event);
	    }
	  }
	}
