/*
 * Skip-update handler on the launch screen. It records when the user declined the new version,
 * then continues to the main activity.
 */
package com.ZenviRex.app.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

final class SkipVersionClickListener implements View.OnClickListener {
	final LaunchUpdateHandler handler;
	
	SkipVersionClickListener(LaunchUpdateHandler handler){
		this.handler = handler;
	}
	public void onClick(View v) {
		//保存暂缓安装新版日期时间/
		//获取当前日期时间//
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String executeTime = sdf.format(new Date());
		//保存日期时间//
		SharedPreferences sharePrefer = PreferenceManager.getDefaultSharedPreferences(this.handler.activity);
		SharedPreferences.Editor editor = sharePrefer.edit();
		editor.putString("VersionCancelDate",executeTime);
		editor.commit();
		this.handler.activity.startMainActivity();
	}

}
