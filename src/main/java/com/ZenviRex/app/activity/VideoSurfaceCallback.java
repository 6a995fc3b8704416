/*
 * Plays AnswerActivity's attachment on an inline surface. When the surface exists, it creates the
 * activity's MediaPlayer, loads the file and prepares it, and disables the command bar until
 * VideoCompletionListener enables it again. VideoPreparedListener then sizes the view and starts
 * playback, and destroying the surface releases the player.
 */
package com.ZenviRex.app.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;

final class VideoSurfaceCallback implements SurfaceHolder.Callback
{
	final AnswerActivity activity;

	VideoSurfaceCallback(AnswerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{

	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) 
	{			
		this.activity.mediaPlayer = new MediaPlayer();
		this.activity.mediaPlayer.setDisplay(holder);
		this.activity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		String path  = Environment.getExternalStorageDirectory() + "/" + this.activity.attachmentPath;

		try 
		{
			File file = new File(path);
			FileInputStream stream = new FileInputStream(file);

			// The player keeps its own descriptor, so the stream can be closed before prepare.
			this.activity.mediaPlayer.setDataSource(stream.getFD());
			stream.close();
			// prepare runs synchronously. If any step before the bar is disabled throws, the bar
			// stays enabled and the error is only printed.
			this.activity.mediaPlayer.prepare();

			this.activity.commandBar.setEnabled(false);

			this.activity.mediaPlayer.setOnCompletionListener(new VideoCompletionListener(VideoSurfaceCallback.this));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		this.activity.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(VideoSurfaceCallback.this));
	}	

	/**
	 * The page or screen is closing: the player lets its decoder go, and a new surface builds a new one.
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) 
	{	
		this.activity.mediaPlayer.release();
		this.activity.mediaPlayer = null;
	}	
}
