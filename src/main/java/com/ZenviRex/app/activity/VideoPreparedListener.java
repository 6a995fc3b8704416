package com.ZenviRex.app.activity;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ZenviRex.app.sync.AppUtils;

/**
 * Once the player is prepared, this scales the video to fit the display less a margin, keeping its
 * aspect ratio, centres it in AnswerActivity's video view and starts playback.
 */
final class VideoPreparedListener implements OnPreparedListener 
{
	final VideoSurfaceCallback callback;

	VideoPreparedListener(VideoSurfaceCallback callback) 
	{
		this.callback = callback;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) 
	{
		int videoWidth = mediaPlayer.getVideoWidth();  
		int videoHeight = mediaPlayer.getVideoHeight();  

		// The margins are 10 dp across and 30 dp down, converted to pixels.
		int surfaceWidth = this.callback.activity.display.getWidth() - AppUtils.dpToPx(this.callback.activity, 10.0F);  
		int surfaceHeight = this.callback.activity.display.getHeight() - AppUtils.dpToPx(this.callback.activity, 30.0F);

		float ratioWidth = (float) videoWidth / surfaceWidth;  
		float ratioHeight = (float) videoHeight / surfaceHeight;  
		// Dividing both sides by the larger ratio makes the tighter side fill exactly: a 640x480
		// video in a 320x720 area has ratios 2.0 and 0.67, so it becomes 320x240. Smaller videos
		// are scaled up the same way.
		float ratio = Math.max(ratioWidth, ratioHeight);  

		videoWidth = (int) Math.ceil((float) videoWidth / ratio);  
		videoHeight = (int) Math.ceil((float) videoHeight / ratio);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(videoWidth, videoHeight); 
		params.gravity = Gravity.CENTER;

		this.callback.activity.videoView.setLayoutParams(params);

		Log.v("Trace", "ZenviRex AnswerActivity SurfaceView " + videoWidth + "X" + videoHeight + " defaultDisplay " + surfaceWidth + "X" + surfaceHeight);

		mediaPlayer.start();
	}
}
