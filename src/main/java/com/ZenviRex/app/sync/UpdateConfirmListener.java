/*
 * Accepting the update prompt closes it and starts a DownloadTask on a fresh UpdateChecker for the
 * same context, with a 20 ms pause after each progress step.
 */
package com.ZenviRex.app.sync;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final VersionCheckTask versionTask;

    UpdateConfirmListener(VersionCheckTask versionTask) {
        this.versionTask = versionTask;
    }
    
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	
        UpdateChecker updater = new UpdateChecker(this.versionTask.updater.context);
        DownloadTask downloadTask = new DownloadTask(updater);
        downloadTask.execute(new Integer[] {20});
    }
}
