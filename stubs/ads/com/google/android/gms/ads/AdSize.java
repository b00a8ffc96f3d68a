/*
 * Stand-in for Google Mobile Ads' AdSize (an ad service, not rebuilt here): the banner heights
 * that AdView of this stand-in takes, in dp; SMART_BANNER is 50 dp high.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize LARGE_BANNER = new AdSize(100);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
