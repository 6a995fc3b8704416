/*
 * Handles declining an offered update: it stores the current local time, formatted yyyy-MM-dd
 * HH:mm:ss, under VersionCancelDate in the default shared preferences, then closes the prompt.
 */
package com.ZenviRex.app.sync;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RemindLaterListener implements DialogInterface.OnClickListener {
	final VersionCheckTask versionTask;

    RemindLaterListener(VersionCheckTask versionTask) {
        this.versionTask = versionTask;
    }
    
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	String sharedPreferenceKey = "VersionCancelDate";
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String now = sdf.format(new Date());
        
    	// Record when the update was declined
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.versionTask.updater.context);
		SharedPreferences.Editor editor = preferences.edit(); // 进入编辑模式
		editor.putString(sharedPreferenceKey, now);
		// commit writes synchronously, and each decline overwrites the previous date under the
		// same key.
		editor.commit(); // 应用提交
    	
		dialog.dismiss();
    }
}
