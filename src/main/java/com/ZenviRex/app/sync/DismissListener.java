/*
 * Button handler for the result dialog: it dismisses the dialog and does nothing else.
 */
package com.ZenviRex.app.sync;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

	final AttachmentDownloadTask state;

	DismissListener(AttachmentDownloadTask state)
	{
		this.state = state;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();		
	}
}
