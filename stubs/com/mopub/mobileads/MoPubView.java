package com.mopub.mobileads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the MoPub banner view: an empty view that serves no ad. destroy() takes it off the
 * screen.
 */
public class MoPubView extends View {

	public MoPubView(Context p_context) {
		super(p_context);
	}

	public void setAdUnitId(String p_adUnitId) {
	}

	/**
	 * Requests nothing, unlike MoPub's loadAd, which fetches a banner for the ad unit ID.
	 */
	public void loadAd() {
	}

	public void destroy() {
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}
}
