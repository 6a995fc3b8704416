/*
 * Logs the user out from AnswerActivity: resets the stored user fields and both bonus totals in
 * the default SharedPreferences, cancels every notification this app has posted and starts
 * LoginActivity. The values are written as strings, matching how Bonus and NonArrivalBonus are
 * parsed when answers are uploaded.
 */
package com.ZenviRex.app.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class LogoutClickListener
  implements DialogInterface.OnClickListener
{
  final AnswerActivity activity;

  LogoutClickListener(AnswerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("UserId", "0");
    editor.putString("UserName", "");
    editor.putString("Mobile", "");
    editor.putString("Role", "");
    editor.putString("Bonus", "0");
    editor.putString("NonArrivalBonus", "0");
    editor.putString("State", "0");
    editor.putString("Loged", "0");
    // commit writes synchronously, so the cleared values are saved before LoginActivity is
    // started.
    editor.commit();
    ((NotificationManager)this.activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    Intent intent = new Intent();
    intent.setClass(this.activity, LoginActivity.class);
    this.activity.startActivity(intent);
  }
}
