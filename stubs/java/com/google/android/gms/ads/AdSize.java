package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad size, which no registry here serves. */
public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
