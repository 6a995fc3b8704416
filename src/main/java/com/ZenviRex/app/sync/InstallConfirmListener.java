package com.ZenviRex.app.sync;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Opens the package installer on the new version saved by DownloadTask.
 */
final class InstallConfirmListener implements DialogInterface.OnClickListener {
    final DownloadTask downloadTask;
    
    InstallConfirmListener(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        File file = new File(Environment.getExternalStorageDirectory() + "/ZenviRex/Download/ZenviRex.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.downloadTask.updater.context.startActivity(intent);
    }
}
