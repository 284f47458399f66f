/*
 * Lists the steps of a binding process, one row per BindProgress, each showing a success or
 * failure icon next to the step's text. Rows reuse a ViewHolder kept in the view's tag. notifyData
 * replaces the list and redraws it.
 */
package com.ixralin.std.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralin.std.entity.BindProgress;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.TextSizeUtil;

import java.util.ArrayList;

public class BindProgressAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BindProgress> list;

	public BindProgressAdapter(Context context, ArrayList<BindProgress> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in the caller's list by reference, and getData then returns that same instance.
	 */
	public void notifyData(ArrayList<BindProgress> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public ArrayList<BindProgress> getData() {
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final BindProgress bindProgress = list.get(position);
		final ViewHolder holder;

		// Passing parent with false lets the layout parameters from the row XML apply without
		// attaching the row, because the list attaches rows itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_add_bind_progress, parent, false);

			holder = new ViewHolder();
			holder.bind_img = (ImageView) TextSizeUtil.findLayoutViewById(R.id.bind_img, convertView);
			holder.bind_text = (TextView) TextSizeUtil.findLayoutViewById(R.id.bind_text, convertView);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The icon is set on both branches because a reused row may still show the previous item's
		// icon.
		if (bindProgress.isBindState()) {
			holder.bind_img.setImageResource(R.drawable.add_bind_success);
		} else {
			holder.bind_img.setImageResource(R.drawable.add_bind_failed);
		}

		// The step text is likewise reset on every bind, so a reused row never keeps stale
		// content.
		holder.bind_text.setText(bindProgress.getProContent());

		return convertView;
	}

	final class ViewHolder {
		public ImageView bind_img;
		public TextView bind_text;
	}

}
