/*
 * Implemented by whoever owns a RefreshableView; called once for each released pull.
 */
package com.ZenviRex.app.widget;

/**
 * 下拉刷新的回调，在界面线程调用；耗时的工作由实现者自己放到其它线程
 */
public interface RefreshCallback {

	void onRefresh();
}
