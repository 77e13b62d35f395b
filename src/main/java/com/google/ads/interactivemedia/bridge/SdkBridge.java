/*
 * Declares the operations the app uses to talk to the ad SDK, along with two callback interfaces
 * and the AdData value type. Requests and reports go out through the SdkBridge methods. Results
 * come back through LoadListener for ad loads and through a PlayErrorListener registered per ads
 * manager id.
 */
package com.google.ads.interactivemedia.bridge;

import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface SdkBridge {
	/* Sets the listener that receives ad load results. */
	public void setLoadListener(LoadListener loadListener);
	/* Registers the play error listener of an ads manager. */
	public void registerPlayErrorListener(String adsManagerId, PlayErrorListener playErrorListener);
	/* Requests an ad for the given user context. */
	public void requestAd(String userContext, Map<String, String> adsLoaderSettings);
	/* Reports a VAST event of an ads manager. */
	public void reportVastEvent(String adsManagerId, String eventType);
	/* Reports that a companion ad has been shown. */
	public void reportCompanionView(String adsManagerId, int companionId);
	/* Unloads the ad of an ads manager. */
	public void unloadAd(String adsManagerId);
	/* Opens a click-through URL. */
	public void openClickThrough(String clickThroughUrl);
	/* Shows a companion ad inside the given container. */
	public void showCompanionAd(String adsManagerId, AdData adData, ViewGroup container);
	
	/**
	 * Receives the outcome of requestAd. userContext echoes the value passed to the request, which
	 * lets the caller match results to requests.
	 */
	public interface LoadListener {

		/**
		 * companions maps a size string to the companion ads of that size. NativeSdkBridge passes
		 * an empty map when the response has none.
		 */
		void onAdLoaded(String userContext, String adsManagerId, AdData adData, Map<String, List<AdData>> companions);
		
		void onAdLoadError(String userContext, String code, String message);
	}
	
	/**
	 * Registered per ads manager id and called for playback errors of that manager's ad.
	 */
	public interface PlayErrorListener {

		void onAdPlayError(String code, String message);

	}
	
	/**
	 * Describes one creative, either a main ad or a companion. All fields are final and set only
	 * by the constructors.
	 */
	public final class AdData {
		  private final int companionId;
		  private final String size;
		  private final String srcUrl;
		  private final String clickThrough;

		  public AdData(String srcUrl, String clickthrough) {
		    // A main ad has no companion data, so companionId is 0 and size is null.
		    this(0, null, srcUrl, clickthrough);
		  }

		  /**
		   * Companion ads carry their numeric id and the size key they were grouped under.
		   */
		  public AdData(int companionId, String size, String srcUrl, String clickThru) {
		    this.companionId = companionId;
		    this.size = size;
		    this.srcUrl = srcUrl;
		    this.clickThrough = clickThru;
		  }

		  public final int getCompanionId() {
		    return companionId;
		  }

		  public final String getSrcUrl() {
		    return srcUrl;
		  }

		  public final String getClickThrough() {
		    return clickThrough;
		  }

		  /**
		   * All four fields are combined, including size, which has no getter.
		   */
		  @Override
		  public final int hashCode() {
		    final int prime = 31;
		    int result = 1;
		    result = prime * result + ((clickThrough == null) ? 0 : clickThrough.hashCode());
		    result = prime * result + companionId;
		    result = prime * result + ((size == null) ? 0 : size.hashCode());
		    result = prime * result + ((srcUrl == null) ? 0 : srcUrl.hashCode());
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
		    if (clickThrough == null) {
		      if (other.clickThrough != null) {
		        return false;
		      }
		    } else if (!clickThrough.equals(other.clickThrough)) {
		      return false;
		    }
		    // Two ads are equal only when every field matches, with two null strings counting as
		    // equal.
		    if (companionId != other.companionId) {
		      return false;
		    }
		    if (size == null) {
		      if (other.size != null) {
		        return false;
		      }
		    } else if (!size.equals(other.size)) {
		      return false;
		    }
		    if (srcUrl == null) {
		      if (other.srcUrl != null) {
		        return false;
		      }
		    } else if (!srcUrl.equals(other.srcUrl)) {
		      return false;
		    }
		    return true;
		  }

		  @Override
		  public final String toString() {
		    return "AdData [companionId=" + companionId + ", size=" + size + ", srcUrl=" + srcUrl + ", clickthrough=" + clickThrough + "]";
		  }
		}
}
