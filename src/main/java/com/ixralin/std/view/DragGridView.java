/*
 * Lets the user long-press a grid cell and drag a floating copy of it, reordering the
 * TilesStyleAdapter as the finger crosses other cells. A long click sets isLong and calls
 * longAction, which snapshots the cell into a bitmap, adds it as an overlay window through
 * WindowManager and asks the adapter to hide the original. onTouchEvent then moves the overlay,
 * swaps adapter items and posts mScrollRunnable on mHandler to scroll near the top or bottom
 * fifth. ACTION_UP removes the overlay and calls showHideView on the adapter. The adapter must be
 * a TilesStyleAdapter, since it is cast without a check.
 */
package com.ixralin.std.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixralin.std.adapter.TilesStyleAdapter;

/**
 * 可拖动的GridView
 *
 */
public class DragGridView extends GridView {
	private static final String LOG_TAG = "DragGridView";

	/**
	 * Tag values kept on dragImageView to record whether it is currently added to the window, so
	 * removeView is only called while it is attached.
	 */
	private static final int DRAG_IMG_SHOW = 1;
	private static final int DRAG_IMG_NOT_SHOW = 0;
	/**
	 * The overlay is 1.2 times the cell's bitmap, e.g. a 100x80 cell gives a 120x96 window.
	 */
	private static final float AMP_FACTOR = 1.2f;

	// 是否夹着view
	private boolean isViewOnDrag = false;
	// 是否长按
	private boolean isLong = false;
	// 上一次触摸到的position
	private int preDraggedOverPositon = -1;
	// 滑屏速度变量
	private static final int speed = 20;
	// 跟随移动的view
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragImageViewParams;
	private ImageView dragImageView;
	// 点击坐标
	private int downRawY;
	private int downRawX;
	// 当前y坐标
	private int moveY;
	// 下拉列表的框离顶端的距离（小于这个距离的时候上拉）
	private int mDownScrollBorder;
	// 上拉列表的框离底部的距离（大于这个距离的时候下拉）
	private int mUpScrollBorder;

	/**
	 * Told after a long click has started a drag.
	 */
	private OnItemLongClick onItemLongClick;

	public DragGridView(Context context) {
		super(context);
		initView();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Called by every constructor: registers the long-click listener, creates the overlay
	 * ImageView tagged as not shown, and gets the WindowManager by the "window" service name.
	 */
	public void initView() {
		setOnItemLongClickListener(onLongClickListener);
		dragImageView = new ImageView(getContext());
		dragImageView.setTag(DRAG_IMG_NOT_SHOW);
		dragImageViewParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getContext().getSystemService("window");
	}

	public void setOnItemLongClick(OnItemLongClick onItemLongClick) {
		this.onItemLongClick = onItemLongClick;
	}

	public boolean isLong() {
		return isLong;
	}

	/**
	 * While true, a plain ACTION_DOWN starts a drag directly without waiting for another long
	 * click.
	 */
	public void setLong(boolean isLong) {
		this.isLong = isLong;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// ACTION_DOWN记录触摸的坐标
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();
			// 初始化滑屏边界
			mDownScrollBorder = getHeight() / 5;
			mUpScrollBorder = getHeight() * 4 / 5;
			if (isLong) {
				// getX/getY are view-relative as pointToPosition needs, while the raw coordinates
				// used for the overlay are screen coordinates.
				int position = pointToPosition((int) event.getX(), (int) event.getY());
				// 获取触摸的view
				View view = getChildAt(position - getFirstVisiblePosition());
				if (position == AdapterView.INVALID_POSITION) {
					return false;
				}
				if (view == null) {
					return false;
				}
				longAction(view, position);
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (isLong) {
				moveY = (int) event.getY();
				// Each move replaces the pending scroll runnable, which then keeps itself going while
				// the finger stays in a border zone.
				mHandler.removeCallbacks(mScrollRunnable);
				mHandler.post(mScrollRunnable);
				// Centres the overlay on the finger in screen coordinates; updateViewLayout moves
				// the existing window instead of adding a new one.
				if (isViewOnDrag) {
					// 拖动中，更新拖动图像的位置
					dragImageViewParams.x = (int) (event.getRawX() - dragImageView.getWidth() / 2);
					dragImageViewParams.y = (int) (event.getRawY() - dragImageView.getHeight() / 2);
					windowManager.updateViewLayout(dragImageView, dragImageViewParams);
					int currDraggedPosition = pointToPosition((int) event.getX(), (int) event.getY());
					if (currDraggedPosition != AdapterView.INVALID_POSITION) {
						// Swaps only on entering a new cell, so the adapter is reordered once per
						// crossing; e.g. dragging from 2 over 3 swaps 2 and 3 and then tracks 3.
						if (currDraggedPosition != preDraggedOverPositon) {
							((TilesStyleAdapter) getAdapter()).swapView(preDraggedOverPositon, currDraggedPosition);
							preDraggedOverPositon = currDraggedPosition;
						}
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// touch up  拖放结束
			if (isViewOnDrag) {
				((TilesStyleAdapter) getAdapter()).showHideView();
				// The tag check keeps removeView from running on an overlay that is not attached.
				if (Integer.parseInt(dragImageView.getTag().toString()) == DRAG_IMG_SHOW) {
					windowManager.removeView(dragImageView);
					dragImageView.setTag(DRAG_IMG_NOT_SHOW);
				}
				isViewOnDrag = false;
				mHandler.removeCallbacks(mScrollRunnable);
			}
		}
		// Events always go on to GridView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * Expects view to be the child shown at position. Destroying the cache before enabling it
	 * forces a fresh snapshot, and createBitmap gives the overlay its own Bitmap from that cache.
	 */
	private void longAction(View view, int position) {
		preDraggedOverPositon = position;
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
		// 设置拖动图像的窗口参数
		dragImageViewParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragImageViewParams.width = (int) (AMP_FACTOR * dragBitmap.getWidth());
		dragImageViewParams.height = (int) (AMP_FACTOR * dragBitmap.getHeight());
		dragImageViewParams.x = downRawX - dragImageViewParams.width / 2;
		dragImageViewParams.y = downRawY - dragImageViewParams.height / 2;

		// Not focusable and not touchable so touches keep reaching the grid underneath;
		// layout-in-screen makes x and y screen coordinates matching getRawX and getRawY.
		dragImageViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragImageViewParams.format = PixelFormat.TRANSLUCENT;
		dragImageViewParams.windowAnimations = 0;
		// An overlay still attached from an earlier drag is removed first, since adding a view
		// that is already attached fails.
		if (Integer.parseInt(dragImageView.getTag().toString()) == DRAG_IMG_SHOW) {
			windowManager.removeView(dragImageView);
			dragImageView.setTag(DRAG_IMG_NOT_SHOW);
		}
		dragImageView.setImageBitmap(dragBitmap);
		windowManager.addView(dragImageView, dragImageViewParams);
		dragImageView.setTag(DRAG_IMG_SHOW);
		isViewOnDrag = true;
		((TilesStyleAdapter) getAdapter()).hideView(position);
	}

	/**
	 * Stops any running animation on each visible child, such as the jitter from
	 * createFastRotateAnimation.
	 */
	public void cancelAnimations() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.clearAnimation();
		}
	}

	private void animateMoveAllItems(int startPosition) {
		Animation animation = createFastRotateAnimation();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.startAnimation(animation);
		}
	}

	private Animation createHiddenAnimation() {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(500);
		return animation;
	}

	/**
	 * Rocks a view between -2 and 2 degrees about its centre, 60 ms per swing, reversing until
	 * cleared.
	 */
	private Animation createFastRotateAnimation() {
		Animation rotate = new RotateAnimation(-2.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setRepeatMode(Animation.REVERSE);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(60);
		rotate.setInterpolator(new AccelerateDecelerateInterpolator());
		return rotate;
	}

	/**
	 * 用来处理是否为长按的监听器
	 */
	private AdapterView.OnItemLongClickListener onLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// A long click on the last adapter position does not start a drag; returning true
			// consumes the long click in every case.
			if (getCount() - 1 != position) {
				// 进入可移动模式
				isLong = true;
				longAction(view, position);
				if (onItemLongClick != null) {
					onItemLongClick.onItemLongClick(parent, view, position, id, isLong);
				}
			}
			return true;
		}
	};

	/**
	 * 拖动到边界附近时自动滚动
	 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run scrolls by 20 pixels and reposts itself after 25 ms while moveY stays in a
			// scroll zone, and stops once it leaves.
			int scrollY = 0;
			// At the first or last item the pending post is dropped; the zone check below still
			// decides whether to post again.
			if (getFirstVisiblePosition() == 0 || getLastVisiblePosition() == getCount() - 1) {
				mHandler.removeCallbacks(mScrollRunnable);
			}
			//判断是否上拉或者下拉
			if (moveY > mUpScrollBorder) {
				scrollY = speed;
				mHandler.postDelayed(mScrollRunnable, 25);
			} else if (moveY < mDownScrollBorder) {
				scrollY = -speed;
				mHandler.postDelayed(mScrollRunnable, 25);
			} else {
				scrollY = 0;
				mHandler.removeCallbacks(mScrollRunnable);
			}
			smoothScrollBy(scrollY, 10);
		}
	};

	/**
	 * Bound to the looper of the thread that builds the view, so the scroll runnable runs on that
	 * thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * At the shown call site isLong is already true when this is invoked.
	 */
	public interface OnItemLongClick {
		public void onItemLongClick(AdapterView<?> parent, View view, int position, long id, boolean isLong);
	}
}
