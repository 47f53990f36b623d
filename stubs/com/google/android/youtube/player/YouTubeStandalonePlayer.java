// Stand-in for the YouTube player API's standalone player: the Intent for the YouTube app's player.
// Whether anything can handle it is for the caller to ask.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {
	public static Intent createVideoIntent(Activity activity, String apiKey, String videoId, int startMillis,
			boolean autoplay, boolean lightbox) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
			.setPackage("com.google.android.youtube")
			.putExtra("developer_key", apiKey)
			.putExtra("start_time_millis", startMillis)
			.putExtra("autoplay", autoplay)
			.putExtra("lightbox_mode", lightbox);
	}
}
