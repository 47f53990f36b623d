// Stand-in for keyes' OpenYouTubePlayerActivity, the fallback player started with ytv://VIDEO_ID.
// Streaming from YouTube can't be had here: it only shows the video id it was asked to play.
package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView videoId = new TextView(this);
		videoId.setText(getIntent().getDataString().substring("ytv://".length()));
		setContentView(videoId);
	}
}
