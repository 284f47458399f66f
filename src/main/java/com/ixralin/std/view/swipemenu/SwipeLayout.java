/*
 * FrameLayout with two children. onLayout pins the bottom menu to the right edge and shifts the
 * surface by surfaceOffset, which is 0 when closed and minus the menu width when open. Touch
 * handling tells a horizontal drag from a tap. A drag moves the surface within that range. A tap
 * closes an open layout, or is passed to the enclosing AdapterView as an item click. open and
 * close notify listeners only when the state actually changes.
 */
package com.ixralin.std.view.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑的布局：第一个子View是底层菜单（靠右摆放），第二个是表层。
 * 表层向左拖过菜单宽度的一半松开即打开（表层左移菜单宽度），否则关闭；
 * 关闭时点击表层当作所在列表项的点击，打开时点击表层关闭菜单。
 */
public class SwipeLayout extends FrameLayout {

	/**
	 * 打开、关闭的监听
	 */
	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	/**
	 * Minimum horizontal travel before a drag starts, taken from the platform's scaled touch slop.
	 */
	private final int touchSlop;
	private boolean opened;
	private boolean dragging;
	private float downX;
	private float downY;
	/** 拖动开始时表层的偏移 */
	private int startOffset;
	/** 表层当前相对原位置的偏移（0或负数） */
	private int surfaceOffset;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private View getSurfaceView() {
		return getChildAt(1);
	}

	/**
	 * Uses the measured width, which is 0 before the first measure pass; open then leaves the
	 * surface in place.
	 */
	private int getMenuWidth() {
		return getBottomView().getMeasuredWidth();
	}

	/**
	 * Snaps without animation. dragging is cleared so a later onLayout keeps the opened offset.
	 */
	public void open() {
		dragging = false;
		moveSurface(-getMenuWidth());
		if (!opened) {
			opened = true;
			// Iterates over a copy, so a listener may add listeners while being notified.
			for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
				l.onOpen(this);
			}
		}
	}

	public void close() {
		dragging = false;
		moveSurface(0);
		if (opened) {
			opened = false;
			for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
				l.onClose(this);
			}
		}
	}

	private void moveSurface(int offset) {
		// offsetLeftAndRight is relative, so the surface moves by the difference. For example, 0
		// to -120 moves it by -120, and -120 to -40 moves it by +80.
		getSurfaceView().offsetLeftAndRight(offset - surfaceOffset);
		surfaceOffset = offset;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View bottomView = getBottomView();
		// The menu's right edge sits at the inner right edge, e.g. width 400, no padding and menu
		// 120 put its left at 280.
		int menuRight = getWidth() - getPaddingRight();
		bottomView.layout(menuRight - bottomView.getMeasuredWidth(), bottomView.getTop(), menuRight,
				bottomView.getBottom());
		// super.onLayout把表层放回了原位，再按当前状态偏移
		surfaceOffset = dragging ? surfaceOffset : (opened ? -getMenuWidth() : 0);
		getSurfaceView().offsetLeftAndRight(surfaceOffset);
	}

	private void startDragIfNeeded(MotionEvent ev) {
		float dx = ev.getX() - downX;
		// A drag starts only when horizontal motion exceeds the slop and also exceeds vertical
		// motion, so vertical list scrolling still works.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			dragging = true;
			startOffset = surfaceOffset;
			// downX is reset to where the drag begins, so the surface does not jump by the slop
			// distance.
			downX = ev.getX();
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops the list from intercepting the rest of this gesture.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// 按在表层上由本布局处理；按在露出的菜单上交给菜单
			View surface = getSurfaceView();
			// Returning true on a down over the surface takes the whole gesture, so the surface's
			// own children receive none of it.
			return ev.getX() >= surface.getLeft() && ev.getX() < surface.getRight();
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfNeeded(ev);
			}
			// Once a drag starts, later moves are taken from the menu's children too.
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfNeeded(ev);
			}
			if (dragging) {
				// Clamped to [-menuWidth, 0]. For example, with menu 120 and start 0, a finger
				// moved 200 right stays at 0, and 50 left gives -50.
				int offset = startOffset + (int) (ev.getX() - downX);
				moveSurface(Math.max(-getMenuWidth(), Math.min(0, offset)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				release();
			} else if (opened) {
				close();
			} else {
				performAdapterViewItemClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				release();
			}
			break;
		}
		// Always consumes, so this view keeps receiving the rest of the gesture.
		return true;
	}

	private void release() {
		// The threshold is half the menu width. For example, with menu 120, an offset of -61 opens
		// and -60 closes.
		if (surfaceOffset < -getMenuWidth() / 2) {
			open();
		} else {
			close();
		}
	}

	/**
	 * 点击交给所在的列表，触发列表项点击
	 */
	private void performAdapterViewItemClick() {
		View row = this;
		ViewParent parent = getParent();
		// Climbs until the parent is an AdapterView, leaving row as that AdapterView's direct
		// child.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) parent;
			int position = adapterView.getPositionForView(row);
			// INVALID_POSITION means the row was not found in the list, so no click is performed.
			if (position != AdapterView.INVALID_POSITION) {
				adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
			}
		}
	}
}
