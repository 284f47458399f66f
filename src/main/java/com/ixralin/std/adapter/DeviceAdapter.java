/*
 * Backs a device list whose rows can be swiped open to show modify and delete buttons.
 * generateView inflates a row and attaches a ViewHolder to it, and fillValues binds a
 * SmartAppliance into that holder. Binding picks an icon from the device type and the online flag,
 * shows the decoded name and the serial, and wires the menu buttons to an OnRightMenuListener.
 * Swipe callbacks store the open state and the last opened SwipeLayout in shared fields, which the
 * host reads through isOpen and uses through closeMenu.
 */
package com.ixralin.std.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.bean.SmartAppliance;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.TextSizeUtil;
import com.ixralin.std.view.CircleImageView;
import com.ixralin.std.view.swipemenu.BaseSwipeAdapter;
import com.ixralin.std.view.swipemenu.SimpleSwipeListener;
import com.ixralin.std.view.swipemenu.SwipeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class DeviceAdapter extends BaseSwipeAdapter {

	/**
	 * Set true by any row's onOpen and false by any row's onClose, so it reflects the latest swipe
	 * event rather than a count of open rows.
	 */
	private boolean isOpen = false;
	private Context context;
	private ArrayList<SmartAppliance> list;
	/**
	 * The layout from the most recent onOpen; it stays null until some row has been opened, and
	 * closeMenu uses it directly, so callers should check isOpen first.
	 */
	private SwipeLayout swipeLayout;

	public DeviceAdapter(Context context, ArrayList<SmartAppliance> list) {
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
		return position;
	}

	public void notify(ArrayList<SmartAppliance> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public ArrayList<SmartAppliance> getData() {
		return list;
	}

	/**
	 * 右边菜单点击事件
	 */
	public interface OnRightMenuListener {
		/**
		 * view is the integer parsed from the tag of the tapped button, so the host tells modify
		 * from delete by the tag values on modify_layout and delete_layout.
		 */
		public void onRightMenuListener(int view, int position);
	}

	private OnRightMenuListener onRightMenuListener;

	public void setOnRightMenuListener(OnRightMenuListener onRightMenuListener) {
		this.onRightMenuListener = onRightMenuListener;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void closeMenu() {
		swipeLayout.close();
	}

	final class ViewHolder {
		public SwipeLayout swipe;
		public RelativeLayout modify_layout;
		public RelativeLayout delete_layout;
		public CircleImageView icon_img;
		public TextView name_text;
		public TextView state_text;
		public ImageView arrow_img;
		public ImageView delete_img;
		public ImageView modify_img;


		/**
		 * The constructor stores itself as the view's tag, which is the only way fillValues finds
		 * the holder.
		 */
		public ViewHolder(View view) {

			this.icon_img = (CircleImageView) TextSizeUtil.findLayoutViewById(R.id.icon_img, view);
			this.name_text = (TextView) TextSizeUtil.findLayoutViewById(R.id.name_text, view);
			this.state_text = (TextView) TextSizeUtil.findLayoutViewById(R.id.state_text, view);
			this.arrow_img = (ImageView) TextSizeUtil.findLayoutViewById(R.id.arrow_img, view);
			TextSizeUtil.findLayoutViewById(R.id.list_line, view);
			TextSizeUtil.findLayoutViewById(R.id.modify_img, view);
			TextSizeUtil.findLayoutViewById(R.id.delete_img, view);

			this.swipe = (SwipeLayout) TextSizeUtil.findLayoutViewById(R.id.swipe, view);
			this.modify_layout = (RelativeLayout) TextSizeUtil.findLayoutViewById(R.id.modify_layout, view);
			this.delete_layout = (RelativeLayout) TextSizeUtil.findLayoutViewById(R.id.delete_layout, view);

			view.setTag(this);
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, View convertView, ViewGroup parent) {

		// A new holder is made only for a freshly inflated row; a reused view keeps the holder its
		// constructor attached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_list, parent, false);
			new ViewHolder(convertView);
		}

		return convertView;
	}

	@Override
	public void fillValues(final int position, View convertView) {

		final SmartAppliance appliance = getItem(position);

		final ViewHolder holder = (ViewHolder) convertView.getTag();

		// The device type selects an icon family and onLine == 1 selects its online variant;
		// devType 237 with onLine 0, for example, shows icon_water_purifier_off_line. Type 113
		// shows icon_mirhz in both states, and any other type falls back to the default pair.
		if (253 == appliance.devType) {
			if (appliance.onLine == 1) {
				holder.icon_img.setImageResource(R.drawable.icon_humidify_on_line);
			} else {
				holder.icon_img.setImageResource(R.drawable.icon_humidify_off_line);
			}
		} else if (237 == appliance.devType) {
			if (appliance.onLine == 1) {
				holder.icon_img.setImageResource(R.drawable.icon_water_purifier_on_line);
			} else {
				holder.icon_img.setImageResource(R.drawable.icon_water_purifier_off_line);
			}
		} else if (226 == appliance.devType) {
			if (appliance.onLine == 1) {
				holder.icon_img.setImageResource(R.drawable.icon_heater_on_line);
			} else {
				holder.icon_img.setImageResource(R.drawable.icon_heater_off_line);
			}
		} else if (252 == appliance.devType) {
			if (appliance.onLine == 1) {
				holder.icon_img.setImageResource(R.drawable.icon_fyj_on_line);
			} else {
				holder.icon_img.setImageResource(R.drawable.icon_fyj_off_line);
			}
		}else if(113==appliance.devType){
			if(appliance.onLine == 1){
				holder.icon_img.setImageResource(R.drawable.icon_mirhz);
			}else{
				holder.icon_img.setImageResource(R.drawable.icon_mirhz);
			} 
		}else {
			if (appliance.onLine == 1) {
				holder.icon_img.setImageResource(R.drawable.icon_dev_default_on_line);
			} else {
				holder.icon_img.setImageResource(R.drawable.icon_dev_default_off_line);
			}
		}


		try {
			// devName is URL-decoded as UTF-8 before display, so "%20" in a stored name appears as
			// a space.
			holder.name_text.setText(URLDecoder.decode(appliance.devName, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The second text line shows the device serial.
		holder.state_text.setText(appliance.devSerial);

		holder.modify_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.swipe.close();
				if (onRightMenuListener != null) {
					// The tag is converted with toString and then Integer.parseInt, so it must
					// hold a numeric value; the swipe is closed before the host is called, so the
					// row shuts first.
					onRightMenuListener.onRightMenuListener(Integer.parseInt(holder.modify_layout.getTag().toString()), position);
				}
			}
		});

		holder.delete_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.swipe.close();
				if (onRightMenuListener != null) {
					// Same path as modify, using delete_layout's tag as the view code.
					onRightMenuListener.onRightMenuListener(Integer.parseInt(holder.delete_layout.getTag().toString()), position);
				}
			}
		});

		// Opening a row records it in swipeLayout for closeMenu and hides that row's arrow;
		// closing sets the arrow visible again. Because holder is captured, only this row's arrow
		// changes.
		holder.swipe.addSwipeListener(new SimpleSwipeListener() {

			@Override
			public void onOpen(SwipeLayout layout) {
				DeviceAdapter.this.isOpen = true;
				swipeLayout = layout;

				holder.arrow_img.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onClose(SwipeLayout layout) {
				DeviceAdapter.this.isOpen = false;
				holder.arrow_img.setVisibility(View.VISIBLE);
			}

		});

	}



}
