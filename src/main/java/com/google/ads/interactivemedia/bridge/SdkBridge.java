package com.google.ads.interactivemedia.bridge;

import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public abstract interface SdkBridge {
	/* Sets the listener that receives ad load results. */
	public abstract void setLoadListener(LoadListener loadListener);
	/* Registers the play error listener of an ads manager. */
	public abstract void registerPlayErrorListener(String adsManagerId, PlayErrorListener playErrorListener);
	/* Requests an ad for the given user context. */
	public abstract void requestAd(String userContext, Map<String, String> adsLoaderSettings);
	/* Reports a VAST event of an ads manager. */
	public abstract void reportVastEvent(String adsManagerId, String eventType);
	/* Reports that a companion ad has been shown. */
	public abstract void reportCompanionView(String adsManagerId, int companionId);
	/* Unloads the ad of an ads manager. */
	public abstract void unloadAd(String adsManagerId);
	/* Opens a click-through URL. */
	public abstract void openClickThrough(String clickThroughUrl);
	/* Shows a companion ad inside the given container. */
	public abstract void showCompanionAd(String adsManagerId, AdData adData, ViewGroup container);
	
	public interface LoadListener {

		abstract void onAdLoaded(String userContext, String adsManagerId, AdData adData, Map<String, List<AdData>> companions);
		
		abstract void onAdLoadError(String userContext, String code, String message);
	}
	
	public interface PlayErrorListener {

		abstract void onAdPlayError(String code, String message);

	}
	
	public final class AdData {
		  private final int a;
		  private final String b;
		  private final String c;
		  private final String d;

		  public AdData(String srcUrl, String clickthrough) {
		    this(0, null, srcUrl, clickthrough);
		  }

		  public AdData(int companionId, String size, String srcUrl, String clickThru) {
		    this.a = companionId;
		    this.b = size;
		    this.c = srcUrl;
		    this.d = clickThru;
		  }

		  public final int a() {
		    return a;
		  }

		  public final String b() {
		    return c;
		  }

		  public final String c() {
		    return d;
		  }

		  @Override
		  public final int hashCode() {
		    final int prime = 31;
		    int result = 1;
		    result = prime * result + ((d == null) ? 0 : d.hashCode());
		    result = prime * result + a;
		    result = prime * result + ((b == null) ? 0 : b.hashCode());
		    result = prime * result + ((c == null) ? 0 : c.hashCode());
		    return result;
		  }

		  @Override
		  public final boolean equals(Object obj) {
		    if (this == obj) {
		      return true;
		    }
		    if (obj == null) {
		      return false;
		    }
		    if (getClass() != obj.getClass()) {
		      return false;
		    }
		    AdData other = (AdData) obj;
		    if (d == null) {
		      if (other.d != null) {
		        return false;
		      }
		    } else if (!d.equals(other.d)) {
		      return false;
		    }
		    if (a != other.a) {
		      return false;
		    }
		    if (b == null) {
		      if (other.b != null) {
		        return false;
		      }
		    } else if (!b.equals(other.b)) {
		      return false;
		    }
		    if (c == null) {
		      if (other.c != null) {
		        return false;
		      }
		    } else if (!c.equals(other.c)) {
		      return false;
		    }
		    return true;
		  }

		  @Override
		  public final String toString() {
		    return "AdData [companionId=" + a + ", size=" + b + ", srcUrl=" + c + ", clickthrough=" + d + "]";
		  }
		}
}
