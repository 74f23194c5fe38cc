/*
 * Stand-in for the Google Mobile Ads banner (com.google.android.gms.ads.AdView), which no registry
 * here serves. The ads service is not rebuilt: this View shows nothing and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The body is empty here, whereas the real AdView.loadAd requests an ad over the network and
	 * shows it in the banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
