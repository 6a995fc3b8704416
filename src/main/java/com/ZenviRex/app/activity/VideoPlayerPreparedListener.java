package com.ZenviRex.app.activity;

import android.media.MediaPlayer;
import android.util.Log;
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
        int i = mediaplayer.getVideoWidth();
        int j = mediaplayer.getVideoHeight();
        // The larger ratio wins, so the video fits the display and keeps its aspect ratio.
        // Example: 640x480 on 1280x720 gives f = max(0.5, 0.667) = 0.667, so the view is 960x720.
        float f = Math.max((float)i / (float)callback.activity.display.getWidth(), (float)j / (float)callback.activity.display.getHeight());
        int k = (int)Math.ceil((float)i / f);
        int l = (int)Math.ceil((float)j / f);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(k, l);
        // 17 is Gravity.CENTER.
        layoutparams.gravity = 17;
        callback.activity.surfaceView.setLayoutParams(layoutparams);
        Log.v("Trace", (new StringBuilder("AnswerActivity SurfaceView ")).append(k).append("X").append(l).toString());
        mediaplayer.start();
    }

    final VideoPlayerSurfaceCallback callback;
}
