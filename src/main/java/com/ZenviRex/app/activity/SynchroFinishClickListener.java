/*
 * View click handler that closes the synchronization screen by calling finish, without starting
 * another screen.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class SynchroFinishClickListener
implements android.view.View.OnClickListener
{

    SynchroFinishClickListener(SynchroActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final SynchroActivity activity;
}
