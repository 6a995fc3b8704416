/*
 * Downloads the app's APK in the background and reports progress through the UpdateChecker's
 * horizontal progress dialog. onPreExecute shows the dialog, doInBackground streams the file to
 * external storage while publishing progress in 10240-byte steps, and onPostExecute closes the
 * dialog and asks whether to install. The updater's progressDialog and progressMax are shared
 * between the worker thread and the UI callbacks.
 */
package com.ZenviRex.app.sync;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.ZenviRex.app.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class DownloadTask extends AsyncTask {
    final UpdateChecker updater;
    
    DownloadTask(UpdateChecker updater) {
        this.updater = updater;
    }
    
    /**
     * Returns "OK" when the whole body was written, otherwise "False"; every exception, the size
     * check included, is caught and turned into "False". params[0] is the pause in milliseconds
     * after each progress step.
     */
    private String downloadApk(Integer... params) {
        try {
            int currentSize = 0;
            int totalSize;
            String domain = AppUtils.getConfig(updater.context, "Domain");
            // Domain must include the scheme, otherwise the URL constructor throws
            // MalformedURLException and the result is False.
            URL url = new URL(domain + "/Download/ZenviRex.apk");
            URLConnection conn = url.openConnection();
            conn.connect();
            
            InputStream stream = conn.getInputStream();
            // The ZenviRex/Download directory must already exist here; FileOutputStream creates
            // only the file and otherwise throws, which ends in False.
            String apkFile = Environment.getExternalStorageDirectory() + "/ZenviRex/Download/ZenviRex.apk";
            totalSize = conn.getContentLength();
            // Progress is counted in 10240-byte blocks to match buf: a 1,048,576-byte file gives a
            // max of 102. The dialog already exists from onPreExecute, so showDownloadDialog only
            // applies the new max.
            this.updater.progressMax = totalSize / 10240;
            this.updater.showDownloadDialog();
            // getContentLength returns -1 when the server sends no length, which ends the download
            // before any file is opened.
            if (totalSize <= 0) {
                throw new RuntimeException("无法获知文件大小 ");
            }
            this.publishProgress(new String[] {"0", "文件大小" + totalSize});
            try {
                Thread.sleep(params[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            if (stream == null) {
                throw new RuntimeException("stream is null");
            }
            
            FileOutputStream fos = new FileOutputStream(apkFile);
            byte buf[] = new byte[10240];
            do {
                int numread = stream.read(buf);
                if (numread == -1) {
                    break;
                }
                fos.write(buf, 0, numread);
                currentSize += numread;
                
                // True only on the read that crosses a 10240-byte boundary: with 4096-byte reads,
                // totals 4096 and 8192 publish nothing, while 12288 % 10240 = 2048 < 4096
                // publishes block 1.
                if ((currentSize % buf.length) < numread) {
                    this.publishProgress(new String[] {"" + (currentSize / buf.length), updater.context.getString(R.string.downloading_app)});
                    try {
                        Thread.sleep(params[0]);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } while(true);
            fos.close();
            
            // A failure closing the input is only logged; the file is already written, so the
            // result stays OK.
            try {
                stream.close();
            } catch (Exception ex) {
                Log.e("tag", "error: " + ex.getMessage(), ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "False";
        }
        
        return "OK";
    }
    
    // 更新下载进度条
    @Override
    protected final void onProgressUpdate(Object...values) {
        // publishProgress passes its String[] as the varargs array, so values is that array: index
        // 0 is the block count and index 1 the message.
        String[] progress = (String[]) values;
        updater.progressDialog.setProgress(Integer.parseInt(progress[0]));
        updater.progressDialog.setMessage(progress[1]);
        super.onProgressUpdate(values);
    }
    
    
    @Override
    protected final  Object doInBackground(Object...params) {
        // execute receives an Integer[], which becomes the varargs array, so the cast holds.
        return downloadApk((Integer[]) params);
    }
    
    
    @Override
    protected final void onCancelled() {
        // Cancelling only closes the dialog; no result prompt appears.
        updater.dismissDialog();
        super.onCancelled();
    }
    
    
    @Override
    protected final void onPostExecute(Object result) {
        updater.dismissDialog();
        
        // A failed download offers no install, only the failure.
        boolean downloaded = "OK".equals(result);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.updater.context);
        builder.setMessage(this.updater.context.getText(downloaded ? R.string.want_install : R.string.request_fail));
        builder.setTitle(this.updater.context.getText(R.string.hint));
        builder.setPositiveButton(this.updater.context.getText(R.string.ok), downloaded ? new InstallConfirmListener(this.updater.context) : new DismissProgressListener(this));
        builder.setNegativeButton(this.updater.context.getText(R.string.cancel), new DismissProgressListener(this));
        builder.create().show();
        
        super.onPostExecute(result);
    }
    
    
    @Override
    protected final void onPreExecute() {
        // This first call builds the dialog while progressMax is still 0; downloadApk sets the
        // real max once the size is known.
        this.updater.showDownloadDialog();
        super.onPreExecute();
    }
}
