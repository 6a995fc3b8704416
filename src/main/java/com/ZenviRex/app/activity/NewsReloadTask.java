package com.ZenviRex.app.activity;

// 重新获取新闻
final class NewsReloadTask implements Runnable {
	final NewsRefreshListener listener;

	NewsReloadTask(NewsRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		NewsActivity.fetchLatestNews(listener.activity);
		// Sent only after fetchLatestNews returns, so the handler reloads after the download.
		listener.activity.handler.sendEmptyMessage(1);
	}
}
