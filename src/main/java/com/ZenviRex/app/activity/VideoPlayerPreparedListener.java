/*
 * Runs once the media player is prepared: it reads the video's pixel size, scales it by a single
 * factor against the activity's display, and gives the activity's surface view that size, centred
 * in a LinearLayout. It then logs the size and starts playback.
 */
package com.ZenviRex.app.activity;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Fits the video view to the display, centres it and starts playback.
 */
final class VideoPlayerPreparedListener
implements android.media.MediaPlayer.OnPreparedListener
{

    VideoPlayerPreparedListener(VideoPlayerSurfaceCallback callback)
    {
        this.callback = callback;
    }

    public final void onPrepared(MediaPlayer mediaplayer)
    {
        int videoWidth = mediaplayer.getVideoWidth();
        int videoHeight = mediaplayer.getVideoHeight();
        // The larger ratio wins, so the video fits the display and keeps its aspect ratio.
        // Example: 640x480 on 1280x720 gives ratio = max(0.5, 0.667) = 0.667, so the view is 960x720.
        float ratio = Math.max((float)videoWidth / callback.activity.display.getWidth(), (float)videoHeight / callback.activity.display.getHeight());
        // Rounding up keeps a fractional result from making the view a pixel smaller than the
        // scaled size.
        int width = (int)Math.ceil(videoWidth / ratio);
        int height = (int)Math.ceil(videoHeight / ratio);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        callback.activity.surfaceView.setLayoutParams(layoutParams);
        Log.v("Trace", "AnswerActivity SurfaceView " + width + "X" + height);
        // Playback starts only after the view has its new size.
        mediaplayer.start();
    }

    final VideoPlayerSurfaceCallback callback;
}
