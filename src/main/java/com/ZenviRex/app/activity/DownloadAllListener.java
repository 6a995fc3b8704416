/*
 * On click, looks up each Attachments row that matches the activity's userId, questionnaireId and
 * type. It passes each row id in turn to AttachmentActivity.transferAttachment on the click
 * thread, then reloads the attachment list and shows a toast.
 */
package com.ZenviRex.app.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.ZenviRex.app.sync.DatabaseHelper;

final class DownloadAllListener implements View.OnClickListener {

	final AttachmentActivity attachmentActivity;
	
	DownloadAllListener(AttachmentActivity attachmentActivityValue){
		attachmentActivity = attachmentActivityValue;	
	}

	@Override
	public final void onClick(View view) {
		DatabaseHelper dbHelper = new DatabaseHelper(attachmentActivity);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor c = db.rawQuery("SELECT _id FROM Attachments WHERE UserId = ? AND QuestionnaireId = ? AND Type = ?", new String[]{Integer.toString(attachmentActivity.userId), Integer.toString(attachmentActivity.questionnaireId), attachmentActivity.type});
		if(c.getCount()>0){
			while(c.moveToNext()){
				int id = c.getInt(0);
				AttachmentActivity.transferAttachment(attachmentActivity, id);
			}
		}
		
		// The cursor, database and helper are closed before the list reloads, and the toast
		// appears even when no row matched.
		c.close();
		db.close();
		dbHelper.close();
		attachmentActivity.loadAttachments();
		Toast.makeText(attachmentActivity, "已下载", Toast.LENGTH_LONG).show();
	}
}
