// Stand-in for the app-rating prompt library (obfuscated build): a(AlertDialog.Builder) takes the
// dialog, b(long) the days since the first launch and a(int) the launches before it may show, and
// a() counts this launch and shows the dialog when both are reached and the user neither rated nor
// declined. Positive opens the store page and stops asking, negative stops asking, neutral waits
// as many launches again.
package com.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class a {
	private static final String LAUNCHES = "launches";
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String DONT_ASK = "dont_ask";

	private final Activity activity;
	private AlertDialog.Builder builder;
	private long minDays = 0;
	private int minLaunches = 0;

	public a(Activity activity) {
		this.activity = activity;
	}

	public a a(AlertDialog.Builder builder) {
		this.builder = builder;
		return this;
	}

	public a b(long days) {
		minDays = days;
		return this;
	}

	public a a(int launches) {
		minLaunches = launches;
		return this;
	}

	public void a() {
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
