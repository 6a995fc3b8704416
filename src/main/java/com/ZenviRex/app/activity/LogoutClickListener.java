package com.ZenviRex.app.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Clears the stored login and bonus state, cancels all notifications and opens the login screen.
 */
final class LogoutClickListener
  implements DialogInterface.OnClickListener
{
  final AnswerActivity activity;

  LogoutClickListener(AnswerActivity paramAnswerActivity)
  {
    this.activity = paramAnswerActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
    SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    // Numeric keys are reset to "0" rather than "", because Bonus and NonArrivalBonus are later
    // read with Integer.parseInt.
    localEditor.putString("UserId", "0");
    localEditor.putString("UserName", "");
    localEditor.putString("Mobile", "");
    localEditor.putString("Role", "");
    localEditor.putString("Bonus", "0");
    localEditor.putString("NonArrivalBonus", "0");
    localEditor.putString("State", "0");
    localEditor.putString("Loged", "0");
    // commit() writes synchronously, so LoginActivity already sees the cleared values.
    localEditor.commit();
    ((NotificationManager)this.activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, LoginActivity.class);
    this.activity.startActivity(localIntent);
  }
}
