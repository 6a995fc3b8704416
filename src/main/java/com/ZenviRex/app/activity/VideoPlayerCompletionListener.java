/*
 * Reaches the activity through the surface callback that registered it, and finishes that activity
 * when the media player reports completion.
 */
package com.ZenviRex.app.activity;

import android.media.MediaPlayer;

/**
 * When playback ends, the player screen closes.
 */
final class VideoPlayerCompletionListener implements android.media.MediaPlayer.OnCompletionListener
{

    VideoPlayerCompletionListener(VideoPlayerSurfaceCallback callback)
    {
        this.callback = callback;
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        callback.activity.finish();
    }

    final VideoPlayerSurfaceCallback callback;
}
