package com.ZenviRex.app.sync;

import android.content.DialogInterface;

final class CancelDownloadListener2 implements DialogInterface.OnClickListener {
    final UpdateChecker updater;
    
    CancelDownloadListener2(UpdateChecker updater) {
        this.updater = updater;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        updater.dismissDialog();
    }
}
