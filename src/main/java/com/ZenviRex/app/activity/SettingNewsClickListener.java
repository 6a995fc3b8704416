/*
 * View click handler on the settings screen that opens NewsActivity. Settings is not finished, so
 * pressing back returns to it.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class SettingNewsClickListener
implements android.view.View.OnClickListener
{

    SettingNewsClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, NewsActivity.class);
        activity.startActivity(intent);
    }

    final SettingActivity activity;
}
