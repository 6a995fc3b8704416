package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens MainActivity from the About screen. The About activity is not finished and stays
 * underneath.
 */
final class GoMainClickListener
  implements View.OnClickListener
{
  final AboutActivity activity;

  GoMainClickListener(AboutActivity paramAboutActivity)
  {
    this.activity = paramAboutActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, MainActivity.class);
    this.activity.startActivity(localIntent);
  }
}
