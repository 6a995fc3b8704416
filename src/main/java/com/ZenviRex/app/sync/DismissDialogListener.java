/*
 * Cancel handler for the version-check spinner; it closes the spinner through
 * UpdateChecker.dismissDialog, which also clears the checker's reference.
 */
package com.ZenviRex.app.sync;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final UpdateChecker updater;
    
    DismissDialogListener(UpdateChecker updater) {
        this.updater = updater;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        updater.dismissDialog();
    }
}
