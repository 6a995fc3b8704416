/*
 * Click handler that opens AnswerActivity for the questionnaire shown in AttachmentActivity. It
 * passes questionnaireId as a decimal string extra under the key questionnaireId, not as an int.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class OpenAnswerListener implements View.OnClickListener {

	final AttachmentActivity attachmentActivity;
	
	OpenAnswerListener(AttachmentActivity attachmentActivityValue){
		attachmentActivity = attachmentActivityValue;	
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(attachmentActivity, AnswerActivity.class);
		intent.putExtra("questionnaireId", Integer.toString(attachmentActivity.questionnaireId));
		attachmentActivity.startActivity(intent);
	}	
}
