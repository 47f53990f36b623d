/*
 * Shows a titled alert with an OK button that simply closes it.
 */
package com.dalvovia.learn.java1453916323;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialog {
	public static void showMessage(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
}
