// Stand-in for MoPub's banner view (obfuscated build: b() loads, c() destroys, f() refreshes):
// an empty View, inflated from layout/mopub.xml, that contacts nothing.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {
	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeywords(String keywords) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void b() {
	}

	public void c() {
	}

	public void f() {
	}
}
