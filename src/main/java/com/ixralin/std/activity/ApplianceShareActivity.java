/*
 * Lists every sub-appliance across the user's devices and lets the user share, rename or remove
 * each one. A device-list request runs on every resume. Its reply reaches callback, which flattens
 * all sub-device lists into devLst and passes that to the adapter. The adapter's row actions open
 * the share screen, a name dialog or a confirm dialog. Rename and removal store the chosen row's
 * serial in devSn, send an SDK request, and reload the list once that request succeeds.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.bean.SmartDevice;
import com.ixralin.std.adapter.ApplianceShareAdapter;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.DialogUtils;
import com.ixralin.std.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ApplianceShareActivity extends LibNewActivity {

	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id = R.id.head_line)
	private View head_line;

	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.left_text, click = "onClick")
	private TextView left_text;

	@ViewInject(id = R.id.listview)
	private ListView listview;
	@ViewInject(id = R.id.hint_text)
	private TextView hint_text;

	/**
	 * Built on the first list result. Later results refresh it through notify instead of creating
	 * a new adapter.
	 */
	private ApplianceShareAdapter adapter;

	private ArrayList<SmartAppliance> devLst;

	/**
	 * Holds the serial of the row being renamed or removed. It is set in the dialog callbacks just
	 * before modifyDevName or unBind reads it.
	 */
	private String devSn;
	private String newDevName;

	@Override
	public int getContentViewId() {
		return R.layout.activity_appliance_share;
	}

	@Override
	protected void initView() {
		initHead();
	}

	private void initHead() {

		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}

		title_text.setText(R.string.manage_device);
	}
  
	@Override
	public void addEvent() {

	}

	@Override
	protected void onResume() {
		// Searching on every resume also refreshes the list when the user comes back from the
		// share screen.
		super.onResume();

		search();
	}

	private void search() {
		showProgressDialog(R.string.control_prompt_searching_device);
		sdk.obtainDeviceList(new ResponseMethod<List<SmartDevice>>() {

			@Override
			public void success(int errCode, List<SmartDevice> devcieList) {
				// The cast depends on the SDK returning an ArrayList.
				sendMessage(true, Common.ObtainDeviceList, errCode,
						(ArrayList<SmartDevice>) devcieList);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(true, Common.ObtainDeviceList, errCode, null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}

	private void setListView() {
		if (adapter == null) {
			adapter = new ApplianceShareAdapter(ApplianceShareActivity.this,
					devLst);
		} else {
			adapter.notify(devLst);
		}
		// The adapter and the click listener are attached again after every refresh, not only the
		// first time.
		listview.setAdapter(adapter);
		adapter.setOnDeviceClickListener(new ApplianceShareAdapter.OnDeviceClickListener() {

			@Override
			public void onShareClickListener(int position) {
			
				SmartAppliance appliance = adapter.getItem(position);
				// A devBelong value of 1 blocks sharing with a repeat-share message. Any other
				// value opens the share screen with that appliance.
				if (appliance.devBelong == 1) {
					showMsg(R.string.control_prompt_share_repeat);
					return;
				}
				goActicity(ShareDeviceActivity.class, appliance);
			}

			@Override
			public void onModifyClickListener(final int position) {
				DialogUtils.inputDialog( getString(R.string.control_prompt_insert_appliance_name), "", context,   new DialogUtils.DialogCallBack<String>() {
					
					@Override
					public void onPositiveButton(String input) {
						// The serial is looked up only when the user confirms, using the row
						// position captured when the dialog opened.
						devSn = adapter.getItem(position).devSerial;
						modifyDevName(position, input);
					}
				});
				
			}

			@Override
			public void onDeleteClickListener(final int position) {
				DialogUtils.confirmDialog(getString(R.string.control_prompt_remove_appliance),context,   new DialogUtils.DialogCallBack() {
					
					@Override
					public void onPositiveButton(Object t) {
						devSn = adapter.getItem(position).devSerial;
						unBind();
					}
				});
			}
		});
	}

	private void unBind() {
		showProgressDialog(R.string.control_prompt_deleting);
		sdk.unbindDevice(devSn, new ResponseMethod<Object>() {

			@Override
			public void success(int errCode, Object object) {
				sendMessage(true, Common.UnBindDevice, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(true, Common.UnBindDevice, errCode, null);
			}
		});
	}

	private void modifyDevName(int position, String content) {
		newDevName = content;
		boolean isSame = false;

		// Unlike adding a device, the input is not trimmed here, so a name of spaces gets past
		// this check.
		if (!"".equals(newDevName)) {

			ArrayList<SmartAppliance> list = adapter.getData();
			// The row being renamed is skipped so its own current name is not counted as a
			// duplicate. For example, renaming row 2 to its current name passes, but choosing row
			// 0's name is rejected.
			for (int i = 0; i < list.size(); i++) {
				if (i == position) {
					continue;
				}
				if (list.get(i).devName.equals(newDevName)) {
					isSame = true;
					break;
				}
			}
		} else {
			showMsg(getString(R.string.main_input_dev_name));
			return;
		}

		if (isSame) {
			showMsg(R.string.control_prompt_modify_name_repetition);
			return;
		}

		showProgressDialog(R.string.control_prompt_modifying_appliance_name);
		sdk.modifyDeviceName(newDevName, devSn,
				new ResponseMethod<Object>() {

					@Override
					public void success(int errCode, Object object) {
						sendMessage(true, Common.ModifyDeviceName, errCode,
								object);
					}

					@Override
					public void failure(int errCode) {
						sendMessage(true, Common.ModifyDeviceName, errCode,
								null);
					}
					
				});
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// Results with a non-zero error code are not handled in this method.
		if (errCode == 0) {
			switch (funId) {
			case Common.ObtainDeviceList: {// 请求设备列表

				ArrayList<SmartDevice> list = (ArrayList<SmartDevice>) object;
				devLst = new ArrayList<SmartAppliance>();
				// Example: two devices with three and one sub-appliances produce four rows, kept
				// in device order.
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < list.get(i).subDeviceList.size(); j++) {
						devLst.add(list.get(i).subDeviceList.get(j));
					}
				}
				setListView();
			}
				break;

			case Common.ModifyDeviceName:
				// After a successful rename or removal, the list is fetched again rather than
				// edited in place.
				search();
				break;
			case Common.UnBindDevice:
				search();
				break;

			}
		}
	}

}
