package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Stand-in for Google Ad Manager's banner, which no registry here serves; it loads as AdView does. */
public class PublisherAdView extends AdView {
	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize... sizes) {
	}
}
