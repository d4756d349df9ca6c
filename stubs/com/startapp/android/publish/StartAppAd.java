package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK, an ad service: it shows no ad and logs each ad asked for.
 */
public class StartAppAd {
	public static String TAG = StartAppAd.class.getName();

	public StartAppAd(Context context) {
	}

	public static void showSlider(Activity activity) {
	}

	/**
	 * Only logs here, where the real showAd displays an ad.
	 */
	public void showAd() {
		Log.i(TAG, "showAd: no ad in this stand-in");
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
