/*
 * Re-enables AnswerActivity's command bar when playback ends, undoing the disable done in
 * VideoSurfaceCallback after the player is prepared.
 */
package com.ZenviRex.app.activity;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

final class VideoCompletionListener implements OnCompletionListener
{
	final VideoSurfaceCallback callback;

	VideoCompletionListener(VideoSurfaceCallback callback) 
	{
		this.callback = callback;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) 
	{
		this.callback.activity.commandBar.setEnabled(true);
	}
}
