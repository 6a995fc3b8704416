/*
 * Closes the dialog, then starts an ACTION_VIEW intent for the APK at a fixed path under external
 * storage, with the package-archive MIME type, so that the system installer opens it. Which button
 * was pressed is not checked.
 */
package com.ZenviRex.app.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Opens the package installer on the new version saved by LaunchActivity.downloadApk or DownloadTask.
 */
public final class InstallConfirmListener implements DialogInterface.OnClickListener {
    final Context context;
    
    public InstallConfirmListener(Context context) {
        this.context = context;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        File file = new File(Environment.getExternalStorageDirectory() + "/ZenviRex/Download/ZenviRex.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets a Context that is not an Activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
