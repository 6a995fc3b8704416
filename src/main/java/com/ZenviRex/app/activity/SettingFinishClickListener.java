/*
 * View click handler that closes the settings screen by calling finish, without starting another
 * screen.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class SettingFinishClickListener
implements android.view.View.OnClickListener
{

    SettingFinishClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final SettingActivity activity;
}
