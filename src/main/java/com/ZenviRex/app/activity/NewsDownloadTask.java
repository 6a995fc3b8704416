/*
 * Background job for the download button: fetches the latest news, posts message 1 to the
 * activity's handler, then closes the progress dialog.
 */
package com.ZenviRex.app.activity;

// 强制更新新闻
final class NewsDownloadTask implements Runnable {
	final NewsDownloadClickListener listener;

	NewsDownloadTask(NewsDownloadClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		NewsActivity.fetchLatestNews(listener.activity);
		listener.activity.handler.sendEmptyMessage(1);
		listener.activity.progressDialog.dismiss();
	}
}
