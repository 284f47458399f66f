/*
 * Tracks open rows by adapter position and maps each shown SwipeLayout to the position it
 * currently displays. When a layout is recycled, bind opens or closes it to match its new
 * position. A listener attached once per layout keeps openPositions in step with user swipes.
 * openItem and closeItem update the set and move every layout currently showing that position.
 */
package com.ixralin.std.view.swipemenu;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 记录适配器中哪些项处于打开状态；Single模式同时只能打开一项，Multiple模式可打开多项。
 * 复用的行重新绑定时按记录恢复打开或关闭。
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	public enum Mode {
		Single, Multiple
	}

	private final SwipeAdapterInterface adapter;
	private Mode mode = Mode.Single;
	private final Set<Integer> openPositions = new HashSet<Integer>();
	/** 已显示的SwipeLayout与它当前对应的位置 */
	private final Map<SwipeLayout, Integer> shownLayouts = new HashMap<SwipeLayout, Integer>();

	public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
		this.adapter = adapter;
	}

	/**
	 * 行视图绑定到position时调用
	 */
	public void bind(View view, int position) {
		// The row must contain a SwipeLayout with the id the adapter returns for this position, or
		// the calls below fail.
		final SwipeLayout layout = (SwipeLayout) view.findViewById(adapter.getSwipeLayoutResourceId(position));
		// A listener is added only the first time a layout is seen, so recycling does not stack
		// duplicates.
		if (!shownLayouts.containsKey(layout)) {
			layout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout l) {
					// In Single mode, opening one row clears the set and closes every other shown
					// layout before this one is recorded.
					if (mode == Mode.Single) {
						openPositions.clear();
						closeAllExcept(l);
					}
					// Looks up the layout's current position, so a recycled layout records its new
					// position, not the old one.
					openPositions.add(shownLayouts.get(l));
				}

				@Override
				public void onClose(SwipeLayout l) {
					openPositions.remove(shownLayouts.get(l));
				}
			});
		}
		// The position is stored before open or close, because those calls can fire the listener,
		// which reads this map.
		shownLayouts.put(layout, position);
		if (openPositions.contains(position)) {
			layout.open();
		} else {
			layout.close();
		}
	}

	@Override
	public void openItem(int position) {
		if (mode == Mode.Single) {
			openPositions.clear();
		}
		openPositions.add(position);
		// Several shown layouts can map to the same position; each of them is opened.
		for (Map.Entry<SwipeLayout, Integer> entry : shownLayouts.entrySet()) {
			// The Integer value is unboxed and compared with the int, so equal positions match by
			// value.
			if (entry.getValue() == position) {
				entry.getKey().open();
			}
		}
	}

	@Override
	public void closeItem(int position) {
		openPositions.remove(position);
		for (Map.Entry<SwipeLayout, Integer> entry : shownLayouts.entrySet()) {
			if (entry.getValue() == position) {
				entry.getKey().close();
			}
		}
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		for (SwipeLayout l : shownLayouts.keySet()) {
			if (l != layout) {
				l.close();
			}
		}
	}

	@Override
	public List<Integer> getOpenItems() {
		// Returns a copy, so callers cannot change the set; the order is unspecified.
		return new ArrayList<Integer>(openPositions);
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();
		for (Map.Entry<SwipeLayout, Integer> entry : shownLayouts.entrySet()) {
			if (openPositions.contains(entry.getValue())) {
				layouts.add(entry.getKey());
			}
		}
		return layouts;
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		shownLayouts.remove(layout);
	}

	@Override
	public boolean isOpen(int position) {
		return openPositions.contains(position);
	}

	@Override
	public Mode getMode() {
		return mode;
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
		openPositions.clear();
		// Passing null excludes no layout, so switching mode closes every shown one.
		closeAllExcept(null);
	}
}
