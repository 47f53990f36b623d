// Stand-in for the AppRate rating prompt library: setCustomDialog takes the dialog,
// setMinDaysUntilPrompt the days since the first launch and setMinLaunchesUntilPrompt the launches
// before it may show, and init() counts this launch and shows the dialog when both are reached and
// the user neither rated nor declined. Positive opens the store page and stops asking, negative stops
// asking, neutral waits as many launches again.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class AppRate {
	private static final String LAUNCHES = "launches";
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String DONT_ASK = "dont_ask";

	private final Activity activity;
	private AlertDialog.Builder builder;
	private long minDays = 0;
	private int minLaunches = 0;

	public AppRate(Activity activity) {
		this.activity = activity;
	}

	public AppRate setCustomDialog(AlertDialog.Builder builder) {
		this.builder = builder;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long days) {
		minDays = days;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(int launches) {
		minLaunches = launches;
		return this;
	}

	public void init() {
		SharedPreferences prefs = activity.getSharedPreferences("apprate", Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_ASK, false)) return;
		long now = System.currentTimeMillis();
		int launches = prefs.getInt(LAUNCHES, 0) + 1;
		long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
		prefs.edit().putInt(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).apply();
		if (launches >= minLaunches && now - firstLaunch >= minDays * 24 * 60 * 60 * 1000) show(prefs);
	}

	private void show(final SharedPreferences prefs) {
		final AlertDialog dialog = builder.show();
		View.OnClickListener answer = new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				if (button == dialog.getButton(DialogInterface.BUTTON_NEUTRAL)) {
					prefs.edit().putInt(LAUNCHES, 0).apply();
				}
				else {
					prefs.edit().putBoolean(DONT_ASK, true).apply();
				}
				if (button == dialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + activity.getPackageName())));
				}
				dialog.dismiss();
			}
		};
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(answer);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(answer);
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(answer);
	}
}
