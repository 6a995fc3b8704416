/*
 * Opens MainActivity from the test screen with a plain intent and no flags, so TestActivity stays
 * on the back stack.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class TestMainClickListener
implements android.view.View.OnClickListener
{

    TestMainClickListener(TestActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    final TestActivity activity;
}
