/*
 * Builds MainActivity through Robolectric's create-to-resume lifecycle and prints the URL last
 * loaded into the main and loading WebViews, plus the latest dialog's title and message when one
 * was shown; it asserts nothing.
 */
package com.dalvovia.learn.java1453916323;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Starts MainActivity as the launcher does, with Robolectric as its host, and prints what the screen holds
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Main WebView:    " + shadowOf((WebView) activity.findViewById(R.id.fbwebView)).getLastLoadedUrl());
		System.out.println("Loading WebView: " + shadowOf((WebView) activity.findViewById(R.id.loadingWebview)).getLastLoadedUrl());
		// Null when no dialog has been shown, so then nothing more is printed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("Dialog:          " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
		}
	}
}
