/*
 * View click handler on the settings screen that opens AgreementActivity. Settings is not
 * finished, so pressing back returns to it.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class SettingAgreementClickListener
implements android.view.View.OnClickListener
{

    SettingAgreementClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, AgreementActivity.class);
        activity.startActivity(intent);
    }

    final SettingActivity activity;
}
