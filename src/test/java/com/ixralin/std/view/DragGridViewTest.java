/*
 * Builds a real DragGridView with a TilesStyleAdapter over ListStyle tiles inside a Robolectric
 * activity. Both tests drive it with synthetic MotionEvents through dispatchTouchEvent, then
 * advance the main looper so that work the grid posts actually runs. The first test checks the
 * adapter's order and the dropped tile's visibility after a drag. The second counts smoothScrollBy
 * calls made while the finger rests at the bottom edge.
 */
package com.ixralin.std.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixralin.AppTestRunner;
import com.ixralin.std.adapter.TilesStyleAdapter;
import com.ixralin.std.entity.ListStyle;
import com.ixralin.std.mirhz.smartcontrol.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A long press on a tile, dragged onto another tile and let go, moves it there. */
@RunWith(AppTestRunner.class)
public class DragGridViewTest {

	@Test
	public void dragATileOntoAnotherReorders() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ListStyle> tiles = new ArrayList<ListStyle>();
		for (String name : "A B C D E F".split(" ")) {
			tiles.add(new ListStyle(R.drawable.add_bind_success, name, "on"));
		}
		DragGridView grid = new DragGridView(activity);
		grid.setNumColumns(3);
		TilesStyleAdapter adapter = new TilesStyleAdapter(activity, tiles);
		grid.setAdapter(adapter);
		activity.setContentView(grid);
		// Lets the pending layout run, so the tiles exist as children before the touches aim at
		// them; before this getChildAt would give null.
		shadowOf(Looper.getMainLooper()).idle();

		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
		// Holding still for one second lets any delayed long-press work posted on the down run
		// before the first move arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		// The move and the release both land on the centre of the third tile (C), so A is dropped
		// at index 2.
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			order.append(adapter.getItem(i).getName());
		}
		// Dropping A at index 2 shifts B and C one place left, which gives BCADEF; a swap would
		// give CBADEF instead.
		assertEquals("BCADEF", order.toString());
		// The child at the drop position must be visible again once the drag has ended.
		assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
	}

	@Test
	public void eachMoveInTheBorderKeepsOneScrollGoing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ListStyle> tiles = new ArrayList<ListStyle>();
		// Ninety tiles in three columns make thirty rows, so setSelection(45) lands mid-list with
		// rows left below it to scroll to.
		for (int i = 0; i < 90; i++) {
			tiles.add(new ListStyle(R.drawable.add_bind_success, "T" + i, "on"));
		}
		final int[] scrolls = { 0 };
		// This subclass replaces smoothScrollBy with a counter, so no real scrolling happens and
		// every call the grid makes is counted.
		DragGridView grid = new DragGridView(activity) {
			@Override
			public void smoothScrollBy(int distance, int duration) {
				scrolls[0]++;
			}
		};
		grid.setNumColumns(3);
		grid.setAdapter(new TilesStyleAdapter(activity, tiles));
		activity.setContentView(grid);
		grid.setSelection(45);
		shadowOf(Looper.getMainLooper()).idle();
		View tile = grid.getChildAt(1);
		touch(grid, MotionEvent.ACTION_DOWN, tile);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			// Each move sits one pixel above the grid's bottom edge, inside its lower border band.
			grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, tile.getLeft(), grid.getHeight() - 1, 0));
		}
		// Resetting here drops any calls made during the moves themselves, so only scrolls from
		// work run in the next 100 ms count; the assertion expects exactly four, one per move.
		scrolls[0] = 0;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(4, scrolls[0]);
	}

	/**
	 * Sends one event of the given action at the tile's centre; the tile's left and top are
	 * relative to the grid, so the point is already in the grid's own coordinates.
	 */
	private static void touch(View grid, int action, View tile) {
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, tile.getLeft() + tile.getWidth() / 2f,
				tile.getTop() + tile.getHeight() / 2f, 0));
	}
}
