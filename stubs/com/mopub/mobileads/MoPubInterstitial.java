// Stand-in for MoPub's interstitial (obfuscated build: e() loads, f() loads again, g() is ready,
// i() shows, n() destroys). Contacts nothing: its load ends on the main looper, as a real one's
// does when the network answers, ready, or failed when it has no ad unit id.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	// onInterstitialFailed: load failed; a: shown; b: clicked; c: dismissed; d: loaded
	public interface InterstitialAdListener {
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void a(MoPubInterstitial interstitial);

		void b(MoPubInterstitial interstitial);

		void c(MoPubInterstitial interstitial);

		void d(MoPubInterstitial interstitial);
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

	public void e() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ready = adUnitId.length() > 0;
				if (ready) listener.d(MoPubInterstitial.this);
				else listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
			}
		});
	}

	public void f() {
		e();
	}

	public boolean g() {
		return ready;
	}

	public void i() {
		if (!ready) return;
		ready = false;
		listener.a(this);
		listener.c(this);
	}

	public void n() {
		handler.removeCallbacksAndMessages(null);
		ready = false;
	}
}
