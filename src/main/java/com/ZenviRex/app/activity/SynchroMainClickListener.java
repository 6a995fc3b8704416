/*
 * Opens MainActivity from the synchronization screen with a plain intent and no flags, so
 * SynchroActivity stays on the back stack.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class SynchroMainClickListener
implements android.view.View.OnClickListener
{

    SynchroMainClickListener(SynchroActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    final SynchroActivity activity;
}
