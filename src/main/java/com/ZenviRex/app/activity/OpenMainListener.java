/*
 * Click handler that opens MainActivity from AttachmentActivity through an explicit intent,
 * without calling finish on the attachment screen.
 */
package com.ZenviRex.app.activity;

import android.content.Intent;
import android.view.View;

final class OpenMainListener implements View.OnClickListener {

	final AttachmentActivity attachmentActivity;
	
	OpenMainListener(AttachmentActivity attachmentActivityValue){
		attachmentActivity = attachmentActivityValue;	
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(attachmentActivity, MainActivity.class);
		attachmentActivity.startActivity(intent);
	}	
}
