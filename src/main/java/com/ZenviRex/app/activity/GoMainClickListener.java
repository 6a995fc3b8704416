/*
 * View click handler on AboutActivity that starts MainActivity; the About screen itself is not
 * finished here.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class GoMainClickListener
  implements View.OnClickListener
{
  final AboutActivity activity;

  GoMainClickListener(AboutActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(this.activity, MainActivity.class);
    this.activity.startActivity(intent);
  }
}
