/*
 * Button handler for the post-download prompt that just closes the clicked dialog; it serves
 * Cancel and a failed download's OK.
 */
package com.ZenviRex.app.sync;

import android.content.DialogInterface;

final class DismissProgressListener implements DialogInterface.OnClickListener {
    final DownloadTask downloadTask;
    
    DismissProgressListener(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
