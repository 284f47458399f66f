/*
 * Lists the users a device is shared with and lets the user add or remove them. The device comes
 * from getInActivitySerValue, and onResume fetches the share list through sdk.obtainMineShare.
 * Each SDK result is posted with sendMessage under a Common id; callbackHandler unpacks it from
 * msg.what, arg1 and obj, closes the progress dialog and calls callback, which rebuilds the list
 * after a fetch and fetches again after an add or delete. Non-zero codes are reported only by
 * callbackHandler.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.bean.ShareUserBean;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.std.adapter.ShareDeviceAdapter;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.DialogUtils;
import com.ixralin.std.util.StringUtils;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShareDeviceActivity extends LibNewActivity {

	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id = R.id.head_line)
	private View head_line;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.username_edit)
	private EditText username_edit;
	@ViewInject(click = "onClick", id = R.id.read_text)
	private TextView read_text;
	@ViewInject(id = R.id.read_checked)
	private CheckBox read_checked;
	@ViewInject(click = "onClick", id = R.id.confirm_button)
	private Button confirm_button;
	@ViewInject(id = R.id.hint_text)
	private TextView hint_text;
	@ViewInject(id = R.id.line1)
	private View line1;
	@ViewInject(id = R.id.line2)
	private View line2;
	@ViewInject(id = R.id.listview)
	private ListView listview;
	@ViewInject(id = R.id.line3)
	private View line3;
	@ViewInject(id = R.id.hint_text2)
	private TextView hint_text2;
	@ViewInject(id = R.id.line4)
	private View line4;
	@ViewInject(id = R.id.line5)
	private View line5;

	private SmartAppliance appliance;
	private ShareDeviceAdapter adapter;
	/**
	 * Set by the obtainMineShare success callback and read by setListView when the matching
	 * message is handled.
	 */
	private List<ShareUserBean> list;
	/**
	 * The last target user name sent to addShare; callbackHandler compares it with the logged-in
	 * user for error 3005.
	 */
	private String curUserName;

	@Override
	public int getContentViewId() {
		return R.layout.activity_share_device;
	}

	@Override
	protected void initView() {
		appliance = (SmartAppliance) getInActivitySerValue();
		init();
	}

	private void init() {
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1,
					R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils
					.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.share_device);
		confirm_button.setTextColor(StringUtils.transfer(theme
				.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(this, read_checked,1,
				R.drawable.default_login_checkbox, theme.getCommon()
					.getCommonchecked(),theme.getCommon().getCommonnormal());
		SkinUtil.changeSkin(this, confirm_button,1,
				R.drawable.default_login_button_bg, theme.getCommon()
					.getCommonbutton());
	}

	@Override
	public void addEvent() {

	}

	@Override
	protected void onResume() {
		// Refreshes every time the screen comes to the foreground, including the first start after
		// initView.
		super.onResume();
		obtainMineShare();
	}

	private void obtainMineShare() {
		showProgressDialog(R.string.control_prompt_getting_my_share_list);
		sdk.obtainMineShare(appliance.devParent, appliance.devSerial,
				new ResponseMethod<List<ShareUserBean>>() {

					@Override
					public void failure(int retCode) {
						sendMessage(true, Common.ObtainMineShare,
								retCode, null);
					}

					@Override
					public void success(int retCode,
							List<ShareUserBean> retObject) {
						// The list is stored before the message is posted so setListView sees it;
						// a failure keeps the previous list.
						list = retObject;
						sendMessage(true, Common.ObtainMineShare,
								retCode, null);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		// Tapping the label flips the checkbox.
		case R.id.read_text:
			if (read_checked.isChecked()) {
				read_checked.setChecked(false);
			} else {
				read_checked.setChecked(true);
			}
			break;
		case R.id.confirm_button:
			addShare();
			break;
		default:
			break;
		}
	}

	private void addShare() {
		// The share type is 1 by default and 3 when the checkbox is ticked.
		int shareType = 1;
		if (read_checked.isChecked()) {
			shareType = 3;
		}
		curUserName = username_edit.getText().toString().trim();
		if (curUserName != null && !"".equals(curUserName)) {
			// Duplicate targets are rejected against the adapter's current rows; before the first
			// list has loaded there is no adapter, so no check runs. For example, with a row for
			// "abc", entering "abc" shows the repeat message and sends nothing.
			if (adapter != null) {
				for (ShareUserBean user : adapter.getData()) {
					if (curUserName.equals(user.getDestUser())) {
						showMsg(getString(R.string.share_to_user_repeat));
						return;
					}
				}
			}
			showProgressDialog(R.string.control_prompt_adding_share);
			sdk.addShare(curUserName, appliance.devParent,
					appliance.devSerial, shareType, "", "",
					new ResponseMethod<Object>() {

						@Override
						public void success(int retCode, Object retObject) {
							sendMessage(true, Common.AddShare,
									retCode, retObject);
						}

						@Override
						public void failure(int retCode) {
							sendMessage(true, Common.AddShare,
									retCode, null);
						}
					});
		} else {
			showMsg(getString(R.string.the_user_name_cannot_be_empty));
		}
	}
	
	private void setListView() {
		// The adapter is built on the first load and later given the new list with notify; it is
		// set on the ListView and the delete listener is attached again on every call.
		if (adapter == null) {
			adapter = new ShareDeviceAdapter(this, list);
		} else {
			adapter.notify(list);
		}
		listview.setAdapter(adapter);
		adapter.setOnDeviceClickListener(new ShareDeviceAdapter.OnDeviceClickListener() {
			
			@Override
			public void onDeleteClickListener(int position) {
				DialogUtils.confirmDialog(getString(R.string.control_prompt_remove_share), 
						context,new DialogUtils.DialogCallBack() {
					
					@Override
					public void onPositiveButton(Object t) {
						// The item is looked up by position only when the dialog is confirmed.
						delShare(adapter.getItem(position));
					}
				});
			}
		});
	}
	
	private void delShare(ShareUserBean shareUserBean) {
		showProgressDialog(R.string.control_prompt_deleting_share);
		sdk.delShare(shareUserBean.getsId(), new ResponseMethod<Object>() {
			
			@Override
			public void success(int retCode, Object retObject) {
				sendMessage(true, Common.DelShare,
						retCode, retObject);
			}
			
			@Override
			public void failure(int retCode) {
				sendMessage(true, Common.DelShare,
						retCode, null);
			}
		});
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}
	
	@Override
	protected void callbackHandler(Message msg) {
		synchronized (isExecing) {// 加锁，保证UI事件顺序性
			int funId = msg.what;
			int errCode = msg.arg1;
			Object obj = msg.obj;
			cancelProgressDialog();
			callback(funId, errCode, obj);
			// With isErrAlert set, error codes -100, 3004 and -15 send the user to login; 3005
			// shows a dedicated message when the target is the logged-in user and the generic code
			// message otherwise.
			if (isErrAlert) {
				if (errCode != 0) {
					if (errCode == -100
							|| errCode == 3004
							|| errCode == -15) {
						goLogin();
					} else if (errCode == 3005) {
						if (getUserName().equals(curUserName)) {
							showMsg(R.string.control_prompt_share_can_not_be_shared_to_cur_user);
						} else {
							showMsgByErrCode(errCode);
						}
					} else {
						showMsgByErrCode(errCode);
					}
				}
			}
		}
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// Only successes are handled here; an add clears the input and, like a delete, reloads the
		// list so the adapter shows the updated shares.
		if (errCode == 0) {
			switch (funId) {
			case Common.ObtainMineShare:
				setListView();
				break;
			case Common.DelShare:
				obtainMineShare();
				break;
			case Common.AddShare:
				username_edit.setText("");
				obtainMineShare();
				break;
			}
		}
	}
}
