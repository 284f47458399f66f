/*
 * A ListView that grows its header as the user drags down while the first row shows. A release
 * with the header above refreshHeight calls onRefresh and holds the header there until
 * stopRefresh; otherwise the header collapses. Dragging up with the last row visible calls
 * onLoadMore, and load-more then stays blocked until stopLoadMore. Every height change goes
 * through setHeaderHeight, which also sets the header text.
 */
package com.ixralin.std.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：列表在顶部时下拉，头部随手指变高，超过刷新高度松开即刷新；
 * 上拉加载在开启时到底部上拉触发
 */
public class XListView extends ListView {

	/** 下拉距离与头部高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private final TextView headerText;
	/** 松开后开始刷新的头部高度 */
	private final int refreshHeight;
	/**
	 * A float so that fractional steps of deltaY / OFFSET_RADIO add up; only the layout height is
	 * truncated to int.
	 */
	private float headerHeight;
	/**
	 * -1 means no gesture is being tracked; every release resets it to -1.
	 */
	private float lastY = -1;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, e.g. 120 px at density 2, which takes a finger move of more than 216 px
		// to pass.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		// 头部放在容器里，文字的高度才能真正为0
		LinearLayout header = new LinearLayout(context);
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		setHeaderHeight(0);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		loading = false;
	}

	/**
	 * 设置头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		refreshTime = time;
		setHeaderHeight(headerHeight);
	}

	private void setHeaderHeight(float height) {
		headerHeight = Math.max(0, height);
		String state;
		// The refreshing text takes precedence; the height test is strict, so a header exactly
		// refreshHeight tall still shows the pull prompt.
		if (refreshing) {
			state = "正在刷新...";
		} else if (headerHeight > refreshHeight) {
			state = "松开刷新";
		} else {
			state = "下拉刷新";
		}
		headerText.setText(refreshTime == null ? state : state + "\n上次更新时间：" + refreshTime);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		lp.height = (int) headerHeight;
		headerText.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Handles a gesture whose DOWN never reached this method, so its first MOVE gets a zero
		// delta instead of one measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// A 90 px finger move grows the header by 50 px. Once the header is out, upward moves
			// also land here and shrink it, floored at 0, so load-more cannot fire while the
			// header shows.
			if (pullRefreshEnable && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				// 在顶部下拉（或已拉出头部时回推）：头部跟随手指
				setHeaderHeight(headerHeight + deltaY / OFFSET_RADIO);
				setSelection(0);
			} else if (pullLoadEnable && !loading && deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				loading = true;
				if (listener != null) {
					listener.onLoadMore();
				}
			}
			break;
		default:
			// 松开：超过刷新高度开始刷新，刷新中头部停在刷新高度，否则收起
			lastY = -1;
			if (headerHeight > 0) {
				if (!refreshing && headerHeight > refreshHeight) {
					refreshing = true;
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// While refreshing, every later release holds the header at refreshHeight.
				setHeaderHeight(refreshing ? refreshHeight : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、上拉加载的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
