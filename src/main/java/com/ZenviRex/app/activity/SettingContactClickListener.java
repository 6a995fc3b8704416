/*
 * View click handler on the settings screen that opens ContactActivity. Settings is not finished,
 * so pressing back returns to it.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class SettingContactClickListener
implements android.view.View.OnClickListener
{

    SettingContactClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, ContactActivity.class);
        activity.startActivity(intent);
    }

    final SettingActivity activity;
}
