/*
 * When an attachment row is tapped, uses the adapter's row id as the attachment id, transfers that
 * one attachment, reloads the list and shows a toast.
 */
package com.ZenviRex.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class DownloadItemListener implements AdapterView.OnItemClickListener {

	final AttachmentActivity attachmentActivity;
	
	DownloadItemListener(AttachmentActivity attachmentActivityValue){
		attachmentActivity = attachmentActivityValue;	
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Throws NumberFormatException if rowId falls outside the int range.
		int id = Integer.parseInt(Long.toString(rowId));
		AttachmentActivity.transferAttachment(attachmentActivity, id);
		attachmentActivity.loadAttachments();
		Toast.makeText(attachmentActivity, "已下载", Toast.LENGTH_LONG).show();
	}
}
