package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Secondary tutorial button; it ends the tutorial exactly as the primary button does.
 */
final class TutorialSecondaryClickListener
implements android.view.View.OnClickListener
{

    TutorialSecondaryClickListener(TutorialActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.finishTutorial();
    }

    final TutorialActivity activity;
}
