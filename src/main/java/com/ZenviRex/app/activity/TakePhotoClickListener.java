/*
 * Click handler that records which question a photo belongs to, builds a file name for the photo,
 * and starts the system camera with that file as output.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

import com.ZenviRex.app.sync.AppUtils;

final class TakePhotoClickListener implements OnClickListener
{
	final AnswerActivity activity;

	TakePhotoClickListener(AnswerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View button)
	{							
		// The tag is "TakePhoto" followed by the question id, so "TakePhoto40" gives 40.
		String tag = button.getTag().toString();
		tag = tag.replace("TakePhoto", "");

		// set current question id
		this.activity.currentQuestionId = Integer.parseInt(tag);

		String timestamp = AppUtils.getTimestamp();
		// The name joins interviewerId, userId, answerId, question id and a timestamp with
		// underscores, so 3, 5, 12 and 40 give "3_5_12_40_", then the timestamp and ".jpg".
		this.activity.photoFileName = this.activity.interviewerId + "_" + this.activity.userId + "_" + Integer.toString(this.activity.answerId) + "_" + tag + "_" + timestamp + ".jpg";								

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to ZenviRex/Incoming on external storage. The name stays
		// in photoFileName after this call returns.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/ZenviRex/Incoming/" + this.activity.photoFileName)));
		// The result returns to onActivityResult with request code requestPhoto.
		this.activity.startActivityForResult(intent, this.activity.requestPhoto);	
	}
}
