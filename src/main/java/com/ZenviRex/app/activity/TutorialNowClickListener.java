/*
 * A click on its view only calls finishTutorial on the tutorial screen it was built with.
 */
package com.ZenviRex.app.activity;

import android.view.View;

/**
 * Tutorial "now" text; it ends the tutorial exactly as the close icon does.
 */
final class TutorialNowClickListener
implements android.view.View.OnClickListener
{

    TutorialNowClickListener(TutorialActivity activity)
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
