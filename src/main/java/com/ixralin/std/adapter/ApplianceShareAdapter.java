/*
 * Feeds a list of shared appliances, one row per SmartAppliance showing a URL-decoded name and
 * three action areas. Rows are recycled through a ViewHolder stored in the row's tag. Each bind
 * reattaches the delete, modify and share listeners, which report the row position to the single
 * OnDeviceClickListener set by the host. notify swaps in a new backing list and redraws, while
 * getData returns the list instance the adapter currently reads.
 */
package com.ixralin.std.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.bean.SmartAppliance;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.TextSizeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ApplianceShareAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference, so changes the caller makes to it are seen by the next
	 * getCount and getView calls.
	 */
	private ArrayList<SmartAppliance> list;
	private OnDeviceClickListener mOnDeviceClickListener;

	public ApplianceShareAdapter(Context context, ArrayList<SmartAppliance> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SmartAppliance getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay attached to an item when the list
		// changes.
		return position;
	}

	/**
	 * Replaces the list reference rather than copying it and triggers a full rebind; this
	 * overloads Object.notify() because it takes an argument.
	 */
	public void notify(ArrayList<SmartAppliance> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public ArrayList<SmartAppliance> getData() {
		return list;
	}

	public void setOnDeviceClickListener(OnDeviceClickListener listener) {
		this.mOnDeviceClickListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SmartAppliance appliance = list.get(position);
		final ViewHolder holder;

		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its views are looked up once; a reused row takes the holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_appliance_share, parent, false);

			holder = new ViewHolder();
			holder.name_text = (TextView) TextSizeUtil.findLayoutViewById(R.id.name_text, convertView);
			holder.delete_layout = (RelativeLayout) TextSizeUtil.findLayoutViewById(R.id.delete_layout, convertView);
			holder.modify_layout = (RelativeLayout) TextSizeUtil.findLayoutViewById(R.id.modify_layout, convertView);
			holder.share_layout = (RelativeLayout) TextSizeUtil.findLayoutViewById(R.id.share_layout, convertView);
			holder.delete_img = (ImageView) TextSizeUtil.findLayoutViewById(R.id.delete_img, convertView);
			holder.modify_img = (ImageView) TextSizeUtil.findLayoutViewById(R.id.modify_img, convertView);
			holder.share_img = (ImageView) TextSizeUtil.findLayoutViewById(R.id.share_img, convertView);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// devName is URL-decoded as UTF-8, so a stored "Living%20Room" is shown as "Living
			// Room".
			holder.name_text.setText(URLDecoder.decode(appliance.devName, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The listeners are replaced on every bind so that a reused row reports its current
		// position, not the one it first showed; the null check lets rows bind before the host
		// sets a listener.
		holder.delete_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnDeviceClickListener != null) {
					mOnDeviceClickListener.onDeleteClickListener(position);
				}

			}
		});

		holder.modify_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDeviceClickListener != null) {
					mOnDeviceClickListener.onModifyClickListener(position);
				}

			}
		});

		holder.share_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDeviceClickListener != null) {
					mOnDeviceClickListener.onShareClickListener(position);
				}

			}
		});

		return convertView;
	}

	/**
	 * Caches the looked-up row views so reused rows skip the lookups; it is stored with setTag and
	 * read back with getTag.
	 */
	final class ViewHolder {
		public TextView name_text;
		public RelativeLayout delete_layout;
		public RelativeLayout modify_layout;
		public RelativeLayout share_layout;
		public ImageView delete_img;
		public ImageView modify_img;
		public ImageView share_img;
	}

	/**
	 * 设备点击事件
	 *
	 */
	public interface OnDeviceClickListener {
		/**
		 * Each callback receives the position of the row whose area was tapped, which indexes the
		 * list returned by getData.
		 */
		public void onDeleteClickListener(int position);

		public void onModifyClickListener(int position);

		public void onShareClickListener(int position);
	}

}
