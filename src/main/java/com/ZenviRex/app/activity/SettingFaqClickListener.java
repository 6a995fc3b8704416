/*
 * View click handler on the settings screen that opens FaqActivity. Settings is not finished, so
 * pressing back returns to it.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class SettingFaqClickListener
implements android.view.View.OnClickListener
{

    SettingFaqClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, FaqActivity.class);
        activity.startActivity(intent);
    }

    final SettingActivity activity;
}
