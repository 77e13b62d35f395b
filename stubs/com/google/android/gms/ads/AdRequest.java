package com.google.android.gms.ads;

/**
 * Stand-in for Google Play Services' AdRequest (see AdView): a request for one ad, made with its
 * Builder.
 */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
