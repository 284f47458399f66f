/*
 * Builds one finished and one unfinished bind step and checks the adapter's rows. The first row is
 * inflated fresh and then passed back as convertView for the second, so a reused row must have
 * both its icon and its text replaced.
 */
package com.ixralin.std.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralin.AppTestRunner;
import com.ixralin.std.entity.BindProgress;
import com.ixralin.std.mirhz.smartcontrol.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Each bind step's row shows its text and the success or failure icon, also in a recycled row. */
@RunWith(AppTestRunner.class)
public class BindProgressAdapterTest {

	@Test
	public void rowsShowTheStepState() {
		ArrayList<BindProgress> steps = new ArrayList<BindProgress>();
		// true gives the success step at position 0; false gives the failed step at position 1.
		for (boolean done : new boolean[] { true, false }) {
			BindProgress step = new BindProgress();
			step.setBindState(done);
			step.setProContent(done ? "connected" : "not bound");
			steps.add(step);
		}
		BindProgressAdapter adapter = new BindProgressAdapter(RuntimeEnvironment.getApplication(), steps);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		assertRow(row, R.drawable.add_bind_success, "connected");
		assertRow(adapter.getView(1, row, parent), R.drawable.add_bind_failed, "not bound");
	}

	private static void assertRow(View row, int icon, String text) {
		// getCreatedFromResId tells which drawable resource the image was loaded from.
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.bind_img)).getDrawable()).getCreatedFromResId());
		assertEquals(text, ((TextView) row.findViewById(R.id.bind_text)).getText().toString());
	}
}
