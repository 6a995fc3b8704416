/*
 * Ties playback to the life of the activity's surface. Creating the surface builds a MediaPlayer
 * on it, loads and prepares the file, and registers the completion and prepared listeners, which
 * close the screen and size and start the video. Destroying the surface releases the player. The
 * player exists only in this object's field, so each new surface gets a new one.
 */
package com.ZenviRex.app.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;

/**
 * Plays the file at activity.path on the surface once that surface exists.
 */
final class VideoPlayerSurfaceCallback implements android.view.SurfaceHolder.Callback
{

    VideoPlayerSurfaceCallback(VideoPlayerActivity activity)
    {
        this.activity = activity;
    }

    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    /**
     * The player is built here because setDisplay needs a live holder. Any failure opening or
     * preparing the file is only printed, and nothing plays.
     */
    public final void surfaceCreated(SurfaceHolder surfaceholder)
    {
        mediaplayer = new MediaPlayer();
        mediaplayer.setDisplay(surfaceholder);
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        Log.v("video", activity.path);
        try
        {
            File file = new File(activity.path);
            FileInputStream fileinputstream = new FileInputStream(file);
            mediaplayer.setDataSource(fileinputstream.getFD());
            // setDataSource needs the descriptor only during the call, so the stream is closed
            // before preparing.
            fileinputstream.close();
            mediaplayer.prepare();
            // The surface buffer matches the video's own size; the view's on-screen size is set
            // separately when preparation finishes.
            surfaceholder.setFixedSize(mediaplayer.getVideoWidth(), mediaplayer.getVideoHeight());
            mediaplayer.setOnCompletionListener(new VideoPlayerCompletionListener(this));
            mediaplayer.setOnPreparedListener(new VideoPlayerPreparedListener(this));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The screen is closing: the player stops and lets its decoder go.
     */
    public final void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        // The field is set here, since surfaceCreated assigns it as its first step, before
        // anything that can throw.
        mediaplayer.release();
    }

    final VideoPlayerActivity activity;
    /**
     * Replaced on each surface creation; a released player cannot be reused, so surfaceCreated
     * always builds a fresh one.
     */
    private MediaPlayer mediaplayer;
}
