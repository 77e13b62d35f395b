package com.google.ads.interactivemedia.a;

import com.google.ads.interactivemedia.api.AdError;
import com.google.ads.interactivemedia.api.AdErrorEvent;
import com.google.ads.interactivemedia.api.AdErrorListener;

import java.util.ArrayList;
import java.util.List;

public final class b {
	  private final List<AdErrorListener> a = new ArrayList<AdErrorListener>(1);

	  public final void a(AdErrorListener listener) {
	    a.add(listener);
	  }

	  public final void b(AdErrorListener listener) {
	    a.remove(listener);
	  }

	  public final void a() {
	    a.clear();
	  }

	  public final void a(Object userRequestContext, AdError.AdErrorType type, AdError.AdErrorCode code, String message) {
	    AdError error = new AdError(type, code, message);
	    AdErrorEvent event = new AdErrorEvent(userRequestContext, error);
	    for (AdErrorListener listener : new ArrayList<AdErrorListener>(a)) {
	      listener.onAdError(event);
	    }
	  }
	}
