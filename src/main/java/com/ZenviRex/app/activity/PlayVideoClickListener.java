/*
 * Click handler that opens VideoPlayerActivity for AnswerActivity's current attachment.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;

final class PlayVideoClickListener implements OnClickListener
{
	final AnswerActivity activity;

	PlayVideoClickListener(AnswerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)   
	{	
		Intent intent = new Intent();
		intent.setClass(this.activity, VideoPlayerActivity.class);
		
		// The path is the external storage root, a slash, then attachmentPath; VideoPlayerActivity
		// reads it back from the "path" extra.
		String sdcardPath  = Environment.getExternalStorageDirectory() + "/";
		String videoPath = sdcardPath + this.activity.attachmentPath;
		intent.putExtra("path", videoPath);
		
		this.activity.startActivity(intent);		
	}
}
