// Stand-in for MoPub's interstitial. Contacts nothing: its load ends on the main looper, as a real one's
// does when the network answers, ready, or failed when it has no ad unit id.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);

		void onInterstitialLoaded(MoPubInterstitial interstitial);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String adUnitId;
	private String keywords;
	private InterstitialAdListener listener;
	private boolean ready = false;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ready = adUnitId.length() > 0;
				if (ready) listener.onInterstitialLoaded(MoPubInterstitial.this);
				else listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
			}
		});
	}

	public void forceRefresh() {
		load();
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) return;
		ready = false;
		// Reports shown and then dismissed at once without displaying anything, unlike MoPub,
		// whose interstitial stays on screen until the user closes it.
		listener.onInterstitialShown(this);
		listener.onInterstitialDismissed(this);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		ready = false;
	}
}
