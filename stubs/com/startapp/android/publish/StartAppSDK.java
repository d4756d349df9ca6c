package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK, an ad service: nothing to set up.
 */
public class StartAppSDK {
	/**
	 * Ignores both ids here, where the real init sets up the SDK.
	 */
	public static void init(Context context, String developerId, String appId) {
	}
}
