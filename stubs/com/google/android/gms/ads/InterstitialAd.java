/* A stand-in for the ad library, which no registry here serves: no ad is fetched or drawn. A
 * request loads an ad at once, and a shown ad closes at once; each is logged under the tag Ads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private AdListener listener = new AdListener();
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/**
	 * The ID is ignored in this stub, unlike the library, whose loadAd throws when no ID was set.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "loaded");
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("Ads", "shown");
		loaded = false;
		listener.onAdClosed();
	}

}
