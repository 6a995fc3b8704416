/*
 * View click handler that closes the video player screen by calling finish, without starting
 * another screen.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class VideoPlayerFinishClickListener
implements android.view.View.OnClickListener
{

    VideoPlayerFinishClickListener(VideoPlayerActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final VideoPlayerActivity activity;
}
