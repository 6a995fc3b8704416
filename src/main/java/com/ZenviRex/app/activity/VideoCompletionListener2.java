package com.ZenviRex.app.activity;

import android.media.MediaPlayer;

/**
 * When playback ends, the player screen closes.
 */
final class VideoCompletionListener2 implements android.media.MediaPlayer.OnCompletionListener
{

    VideoCompletionListener2(VideoSurfaceCallback2 videosurfacecallback2)
    {
        callback = videosurfacecallback2;
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        callback.activity.finish();
    }

    final VideoSurfaceCallback2 callback;
}
