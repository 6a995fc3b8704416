/*
 * Any click on its view calls the tutorial screen's finishTutorial; which view was clicked is not
 * inspected.
 */
package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Tutorial close icon; it ends the tutorial exactly as the "now" text does.
 */
final class TutorialCloseClickListener
implements android.view.View.OnClickListener
{

    TutorialCloseClickListener(TutorialActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.finishTutorial();
    }

    /**
     * Set once in the constructor.
     */
    final TutorialActivity activity;
}
