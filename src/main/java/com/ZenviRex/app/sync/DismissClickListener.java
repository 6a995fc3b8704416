/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the VersionCheckTask
 * given to the constructor is stored in owner.
 */
package com.ZenviRex.app.sync;

import android.content.DialogInterface;

/**
 * Listens button clicking
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    final VersionCheckTask owner;

    DismissClickListener(VersionCheckTask owner) 
    {
        this.owner = owner;
    }

    /**
     * Dismisses dialog
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
