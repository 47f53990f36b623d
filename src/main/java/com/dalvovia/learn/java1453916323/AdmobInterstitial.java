/*
 * Creates and loads one interstitial, marking when its load attempt ends and showing the ad as
 * soon as it loads if showOnLoad is set or suppressShow has been cleared.
 */
package com.dalvovia.learn.java1453916323;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

// One AdMob interstitial: loads it, and shows it when its load ends if asked to meanwhile
public class AdmobInterstitial {
	public InterstitialAd interstitialAd;
	public boolean loadDone = false;
	public boolean showOnLoad = false;
	public boolean suppressShow = true;

	public void load(Activity activity, String adUnitId, boolean testMode, boolean loadFlag) {
		final InterstitialAd ad = new InterstitialAd(activity);
		interstitialAd = ad;
		showOnLoad = loadFlag;
		// Each load resets both the done and show flags, so an earlier call's settings do not
		// carry over to this ad.
		suppressShow = true;
		loadDone = false;
		ad.setAdUnitId(adUnitId);
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				loadDone = true;
				// The listener reads the fields when the callback runs, so changing either flag
				// while the load is pending still decides whether the ad is shown.
				if (showOnLoad || !suppressShow) ad.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed load also sets loadDone, so the flag means only that the attempt ended,
				// not that an ad is ready.
				loadDone = true;
			}
		});
		AdRequest.Builder request = new AdRequest.Builder();
		if (testMode) request.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		ad.loadAd(request.build());
	}

	public void destroy() {
		interstitialAd = null;
	}
}
