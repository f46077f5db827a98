package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' request, which no registry here serves: there is no ad server. */
public class AdRequest {
	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
