package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' listener, which no registry here serves. */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
