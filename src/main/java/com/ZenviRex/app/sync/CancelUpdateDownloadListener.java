/*
 * Whichever dialog button it is attached to, a press asks the UpdateChecker it was built with to
 * dismiss its dialog.
 */
package com.ZenviRex.app.sync;

import android.content.DialogInterface;

final class CancelUpdateDownloadListener implements DialogInterface.OnClickListener {
    final UpdateChecker updater;
    
    CancelUpdateDownloadListener(UpdateChecker updater) {
        this.updater = updater;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        updater.dismissDialog();
    }
}
