/*
 * View click handler that closes the test screen by calling finish, without starting another
 * screen.
 */
package com.ZenviRex.app.activity;

import android.view.View;

final class TestFinishClickListener
implements android.view.View.OnClickListener
{

    TestFinishClickListener(TestActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final TestActivity activity;
}
