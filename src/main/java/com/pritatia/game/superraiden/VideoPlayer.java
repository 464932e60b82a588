package com.pritatia.game.superraiden;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the video file named by the extra "file" and closes when it has played to its end.
 */
public class VideoPlayer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		VideoView videoView = findViewById(R.id.videoview);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				VideoPlayer.this.finish();
			}
		});
		videoView.setVideoPath(getIntent().getStringExtra("file"));
		videoView.start();
	}
}
