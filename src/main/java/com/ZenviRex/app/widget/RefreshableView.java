/*
 * Puts a text header above the wrapped list, hidden by a negative top margin equal to its height,
 * and watches the list's touches. While the list is at its top, a downward drag moves the header
 * in at half the finger's distance. Letting go once the header is fully out calls the callback and
 * keeps the header shown until finishRefreshing hides it. The status field steps through DONE,
 * PULL, RELEASE and REFRESHING.
 */
package com.ZenviRex.app.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新：布局里包着一个ListView，列表在顶部时向下拉出头部，拉过头部高度后松开即刷新
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	private static final int STATUS_DONE = 0;
	private static final int STATUS_PULL = 1;
	private static final int STATUS_RELEASE = 2;
	private static final int STATUS_REFRESHING = 3;

	private final TextView header;
	private final LinearLayout.LayoutParams headerParams;
	private final int headerHeight;
	private final int touchSlop;
	private ListView listView;
	private RefreshCallback callback;
	private int status = STATUS_DONE;
	private float downY;

	public RefreshableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60dp rounded to whole pixels, e.g. 90 at density 1.5; the same height is used as the
		// hidden offset.
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5F);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		headerParams.topMargin = -headerHeight;
		addView(header, 0, headerParams);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// 头部之后的子视图就是布局里的ListView
		listView = (ListView) getChildAt(1);
		listView.setOnTouchListener(this);
	}

	/**
	 * 设置刷新回调；id是调用方给各个列表的编号
	 */
	public void setOnRefreshListener(RefreshCallback callback, int id)
	{
		this.callback = callback;
	}

	/**
	 * 刷新结束，收起头部；可在任何线程调用
	 */
	public void finishRefreshing()
	{
		Runnable finish = new Runnable() {
			@Override
			public void run()
			{
				status = STATUS_DONE;
				setHeaderMargin(-headerHeight);
			}
		};
		// On the main thread the reset runs at once; from any other thread, post queues it on the
		// main thread, since views may only be changed there.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			finish.run();
		}
		else
		{
			post(finish);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Without a callback pulling is off, and during a refresh the list handles touches itself.
		if (status == STATUS_REFRESHING || callback == null)
		{
			return false;
		}
		View first = listView.getChildAt(0);
		// An empty list counts as at the top; otherwise item 0 must be first and its top must not
		// be above the list's padding.
		boolean atTop = first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
		if (!atTop && status == STATUS_DONE)
		{
			// Tracking downY while scrolled makes a pull that begins once the list reaches the top
			// measure from there.
			downY = event.getRawY();
			return false;
		}
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - downY);
			if (status == STATUS_DONE)
			{
				if (distance < touchSlop)
				{
					return false;
				}
				// 开始下拉，取消列表自己对这次触摸的处理（按下、长按）
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			// With a 90px header, a drag of 200 gives 200/2 - 90 = 10, which is above 0, so
			// RELEASE; a drag of 100 gives -40, so PULL; upward drags stop at -90.
			int margin = Math.max(distance / 2 - headerHeight, -headerHeight);
			setStatus(margin > 0 ? STATUS_RELEASE : STATUS_PULL);
			setHeaderMargin(margin);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (status == STATUS_RELEASE)
			{
				setStatus(STATUS_REFRESHING);
				setHeaderMargin(0);
				callback.onRefresh();
				return true;
			}
			if (status == STATUS_PULL)
			{
				status = STATUS_DONE;
				setHeaderMargin(-headerHeight);
				return true;
			}
			break;
		}
		return false;
	}

	private void setStatus(int newStatus)
	{
		// The header text changes only when the status changes, not on every move.
		if (status == newStatus)
		{
			return;
		}
		status = newStatus;
		String text = status == STATUS_REFRESHING ? "正在刷新…" : status == STATUS_RELEASE ? "释放立即刷新" : "下拉刷新";
		header.setText(text);
	}

	private void setHeaderMargin(int margin)
	{
		headerParams.topMargin = margin;
		header.setLayoutParams(headerParams);
	}
}
