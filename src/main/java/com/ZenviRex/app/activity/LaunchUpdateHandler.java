/*
 * Main-thread Handler that drives the launch screen's update flow from messages posted by
 * background work. A what=0 message carries the installed and latest version numbers; it either
 * reveals the new-version panel with download and skip buttons, or goes straight to the main
 * screen. A what=1 message reports the download percent, which updates the progress dialog until
 * it reaches 100 and then triggers the install prompt. A what=2 message reports a failed download.
 * Every listener it creates holds this handler in order to reach the LaunchActivity.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.InstallConfirmListener;

final class LaunchUpdateHandler extends Handler {
	
	final LaunchActivity activity;
	
	//构造方法//
	public LaunchUpdateHandler(LaunchActivity activity) {
		this.activity = activity;
	}

	//根据消息更新界面//
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch(msg.what){
			case 0:
				int oldVersion = msg.getData().getInt("CurrentVersion");
				int newVersion = msg.getData().getInt("LatestVersion");
				// Only a strictly newer version shows the panel. An equal or lower one, for
				// example 5 against 5, starts the main activity at once.
				if (oldVersion < newVersion){
					LinearLayout layout = (LinearLayout)activity.findViewById(R.id.layout_launch_new_version);
					layout.setVisibility(View.VISIBLE);
					TextView newVersionTextView = (TextView)activity.findViewById(R.id.textview_launch_new_version);
					newVersionTextView.setText(activity.getText(R.string.has_new_version) + 
   											   Integer.toString(newVersion));
    	
					LinearLayout downloadLayout = (LinearLayout)activity.findViewById(R.id.layout_launch_download);
					downloadLayout.setOnClickListener(new DownloadClickListener(this));
					LinearLayout cancelLayout = (LinearLayout)activity.findViewById(R.id.layout_launch_not_download);
    	
					cancelLayout.setOnClickListener(new SkipVersionClickListener(this));
				}else{
					activity.startMainActivity();
				}
				break;
			case 1:
				int progress = msg.getData().getInt("percent");
				// Any percent at or above 100 counts as finished. The progress dialog is closed
				// before the install question is shown.
				if(progress >= 100){
					activity.dismissDownloadProgress();
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
					dialog.setMessage(activity.getText(R.string.want_install));
					dialog.setTitle(activity.getText(R.string.hint));
					dialog.setPositiveButton(activity.getText(R.string.ok), new InstallConfirmListener(activity));
					dialog.setNegativeButton(activity.getText(R.string.cancel), new CancelInstallListener(this));
					dialog.create().show();
				}else{
					// The null check skips progress updates while no download dialog exists.
					if (null != activity.downloadDialog){
						activity.downloadDialog.setProgress(progress);
					}	
				}
				break;
			case 2:
				//下载失败，可重新下载或暂不更新
				activity.dismissDownloadProgress();
				// After a failure the panel's buttons stay wired, so the download can be started
				// again.
				Toast.makeText(activity, activity.getText(R.string.connect_fail), Toast.LENGTH_LONG).show();
				break;
			
		}
	}
}
