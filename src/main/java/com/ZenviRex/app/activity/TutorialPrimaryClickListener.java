package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Primary tutorial button; it ends the tutorial exactly as the secondary button does.
 */
final class TutorialPrimaryClickListener
implements android.view.View.OnClickListener
{

    TutorialPrimaryClickListener(TutorialActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.finishTutorial();
    }

    final TutorialActivity activity;
}
