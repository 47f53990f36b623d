// Stand-in for StartApp's interstitial: contacts nothing, only keeps what it is told.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	static String accountId;
	static String appId;
	private boolean loadRequested = false;
	private boolean showRequested = false;

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String accountId, String appId) {
		StartAppAd.accountId = accountId;
		StartAppAd.appId = appId;
	}

	public void showAd() {
		showRequested = true;
	}

	public void loadAd() {
		loadRequested = true;
	}

	public void onResume() {
	}
}
