/*
 * Opens MainActivity from settings with a plain intent and no flags, so a new main screen may be
 * stacked above settings.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class SettingMainClickListener
implements android.view.View.OnClickListener
{

    SettingMainClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    final SettingActivity activity;
}
