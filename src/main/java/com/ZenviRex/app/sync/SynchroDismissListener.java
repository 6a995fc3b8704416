/*
 * Handler for the OK button on the success alert that SynchroTask shows after a synchro; a click
 * only dismisses that alert.
 */
package com.ZenviRex.app.sync;

import android.content.DialogInterface;

/**
 * Listens button clicking
 */
final class SynchroDismissListener implements DialogInterface.OnClickListener {

    final SynchroTask owner;

    SynchroDismissListener(SynchroTask owner) 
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
