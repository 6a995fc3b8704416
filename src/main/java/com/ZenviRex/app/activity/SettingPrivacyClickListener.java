/*
 * View click handler on the settings screen that opens PrivacyActivity. Settings is not finished,
 * so pressing back returns to it.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class SettingPrivacyClickListener
implements android.view.View.OnClickListener
{

    SettingPrivacyClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, PrivacyActivity.class);
        activity.startActivity(intent);
    }

    final SettingActivity activity;
}
