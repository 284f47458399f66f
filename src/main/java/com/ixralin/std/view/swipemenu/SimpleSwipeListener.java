/*
 * Both callbacks do nothing, so anonymous subclasses override only what they need.
 */
package com.ixralin.std.view.swipemenu;

/**
 * SwipeListener的空实现，只需覆盖关心的回调
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
