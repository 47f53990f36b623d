/*
 * Downloads an image URL on a background thread into the app's external pictures directory, then
 * reports the outcome with a toast. save builds the target file, calls fetch to read the whole
 * body into memory, writes it, and posts the message to the main looper so the toast is shown on
 * the main thread.
 */
package com.dalvovia.learn.java1453916323;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// Saves an image from the page into the app's pictures folder
public class ImageSaver {
	private final Context context;

	public ImageSaver(Context context) {
		this.context = context;
	}

	public void save(final String imageUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String message;
				try {
					// getName keeps only the part after the last separator, so an encoded slash
					// such as lesson%2Fcat.png still yields cat.png inside the folder.
					File image = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
							new File(Uri.parse(imageUrl).getLastPathSegment()).getName());
					// Fetching before the file is opened means a failed download leaves no file
					// behind.
					byte[] bytes = fetch(imageUrl);
					FileOutputStream out = new FileOutputStream(image);
					out.write(bytes);
					out.close();
					message = "Image saved: " + image.getName();
				}
				catch (Exception ex) {
					message = "The image could not be saved.";
				}
				final String toast = message;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	private byte[] fetch(String imageUrl) throws IOException {
		InputStream in = new URL(imageUrl).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
		in.close();
		return bytes.toByteArray();
	}
}
