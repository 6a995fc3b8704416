/*
 * Click handler that starts the system video camera for one question of AnswerActivity.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

final class RecordVideoClickListener implements OnClickListener
{
	final AnswerActivity activity;

	RecordVideoClickListener(AnswerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick (View button)
	{							
		// The tag is "RecordVideo" followed by the question id, so "RecordVideo40" sets
		// currentQuestionId to 40 before the camera starts; any other text after the prefix throws
		// NumberFormatException.
		String tag = button.getTag().toString();
		tag = tag.replace("RecordVideo", "");

		// set current question id
		this.activity.currentQuestionId = Integer.parseInt(tag);

		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The result returns to the activity's onActivityResult with request code requestVideo.
		this.activity.startActivityForResult(intent, this.activity.requestVideo);									
	}
}
