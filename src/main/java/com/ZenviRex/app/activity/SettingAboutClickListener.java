/*
 * View click handler on the settings screen that opens AboutActivity. The settings activity is not
 * finished, so pressing back returns to it.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class SettingAboutClickListener
implements android.view.View.OnClickListener
{

    SettingAboutClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    final SettingActivity activity;
}
