/*
 * Reads the default display's metrics once, in the constructor, and answers height and density
 * from that snapshot. Later rotation or display changes are not seen until a new instance is made.
 */
package com.belvaria.tvguide.CN.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The display metrics of the activity's screen.
 */
public class ScreenSize {

	private DisplayMetrics metrics = new DisplayMetrics();

	public ScreenSize(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public int getScreenHeightPixel() {
		return metrics.heightPixels;
	}

	public float getScreenDensity() {
		return metrics.density;
	}
}
