/*
 * Returns a per-installation id, a random UUID written as UTF-8 to a file in the app's files
 * directory on the first call and read back from it on every call.
 */
package com.dalvovia.learn.java1453916323;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

// An id for this installation, made on first use and kept in the app's files
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * Synchronized on this instance, so two calls through it cannot both create the file.
	 */
	public synchronized String id(Context context) {
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!installation.exists()) {
				FileOutputStream out = new FileOutputStream(installation);
				out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				out.close();
			}
			byte[] bytes = new byte[(int) installation.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(installation));
			in.readFully(bytes);
			in.close();
			return new String(bytes, "UTF-8");
		}
		catch (IOException e) {
			// Any I/O failure is rethrown unchecked, so callers get no id.
			throw new RuntimeException(e);
		}
	}
}
