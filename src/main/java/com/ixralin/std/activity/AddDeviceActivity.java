/*
 * Lets the user name a new appliance and bind it, by serial number, through the SDK. The serial
 * and the list of existing appliances come from the launching screen. When the user taps next,
 * addDevice validates the name and then calls bind. The SDK reply is posted back as a message, and
 * callbackHandler handles it by going to login, retrying, showing an error or passing success to
 * callback. On success, callback returns result code 1002 and closes the screen.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.listener.EditChangedListener;
import com.ixralin.std.listener.EditFocusChangeListener;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class AddDeviceActivity extends LibNewActivity {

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

	@ViewInject(id = R.id.input_name_layout)
	private RelativeLayout input_name_layout;
	@ViewInject(id = R.id.input_name_edit)
	private EditText input_name_edit;
	@ViewInject(id = R.id.input_name_delete_img, click = "onClick")
	private ImageView input_name_delete_img;

	@ViewInject(id = R.id.add_next_bt, click = "onClick")
	private Button add_next_bt;

	@ViewInject(id = R.id.bind_img)
	private ImageView bind_img;
	@ViewInject(id = R.id.bind_text)
	private TextView bind_text;
	@ViewInject(id = R.id.bind_layout)
	private LinearLayout bind_layout;

	/**
	 * Filled in initView from the caller. The list serves only the duplicate-name check.
	 */
	private String devSn;
	/**
	 * Set by addDevice before bind runs. Retries reuse the same value because bind reads this
	 * field rather than the text box.
	 */
	private String deviceName = "";
	private ArrayList<SmartAppliance> list;
	/**
	 * Counts bind attempts. It starts at 1 and is put back to 1 whenever binding finally fails.
	 */
	int bindIndex = 1;

	@Override
	public int getContentViewId() {
		return R.layout.activity_add_device;
	}

	@Override
	protected void initView() {
		devSn = getInActivityStrValue();
		list = (ArrayList<SmartAppliance>) getInActivitySerValue();
		init();
		setView();
	}

	private void init() {
		// A navigation bar value ending in "png" is applied as an image skin. Any other value is
		// parsed as a colour.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}

		title_text.setText(R.string.add);
		add_next_bt.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(this, add_next_bt, 1, R.drawable.default_login_button_bg, theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(this, input_name_layout, 1, R.drawable.default_login_input_background, theme.getCommon().getCommoninputframebg());
	}

	private void setView() {
		// Puts the cursor after any text the field already holds.
		input_name_edit.setSelection(input_name_edit.getText().length());
	}

	@Override
	public void addEvent() {
		// Both listeners get the same delete icon, so typing and focus changes both control it.
		input_name_edit.addTextChangedListener(new EditChangedListener(
				input_name_edit, input_name_delete_img));
		input_name_edit.setOnFocusChangeListener(new EditFocusChangeListener(
				input_name_edit, input_name_delete_img));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_name_delete_img:
			input_name_edit.setText("");
			break;
		case R.id.add_next_bt:
			addDevice();
			break;
		case R.id.left_text:
			finish();
			break;

		}
	}

	private void addDevice() {
		// The name is trimmed first, so a name made only of spaces counts as empty.
		deviceName = input_name_edit.getText().toString().trim();
		boolean isSame = false;
		if (!deviceName.equals("")) {

			// The checks run in order: empty, then too long, then duplicate. For example, a
			// 20-character name is rejected here before the list is searched.
			if (deviceName.length() <= 14) {
				for (SmartAppliance dev : list) {
					// The duplicate check uses exact, case-sensitive equality, so "Lamp" and
					// "lamp" are both allowed.
					if (dev.devName.equals(deviceName)) {
						isSame = true;
						break;
					}
				}
			} else {
				showMsg(R.string.control_prompt_name_can_not_be_more_than_14_characters);
				return;
			}

		} else {
			showMsg(R.string.control_prompt_validate_null_name);
			return;
		}

		if (isSame) {
			showMsg(R.string.control_prompt_add_name_repetition);
			return;
		}

		bind(getString(R.string.control_prompt_binding_appliance));

	}

	private void bind(String msg) {
		// Clears the result image and text left by an earlier attempt before the new request
		// starts.
		bind_img.setImageBitmap(null);
		bind_text.setText("");
		showProgressDialog(msg);
		// Success and failure both post a BindDevice message, so every result is handled on the
		// handler path.
		sdk.bindDevice(deviceName, devSn, "12345678",
				new ResponseMethod<Object>() {

					@Override
					public void success(int errCode, Object object) {
						sendMessage(true, Common.BindDevice, errCode,
								object);
					}

					@Override
					public void failure(int errCode) {
						sendMessage(true, Common.BindDevice, errCode,
								null);
					}

				});
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	protected void callbackHandler(Message msg) {

		// The message carries the function id in what, the error code in arg1 and the payload in
		// obj.
		synchronized (isExecing) {
			int funId = msg.what;
			int errCode = msg.arg1;
			Object object = msg.obj;

			switch (errCode) {

			// These error codes send the user to login instead of showing an error.
			case -100:
			case 3004:
			case -15:
				goLogin();
				break;

			case 0:
				cancelProgressDialog();
				callback(funId, errCode, object);
				break;

			// Trace: the first attempt runs with bindIndex 1. A 5003 reply raises it to 2 and
			// retries, and another raises it to 3 and retries again. A third 5003 reply shows the
			// error and resets the counter, so three attempts are made in total.
			case 5003:
				// retry the binding up to three times
				if (bindIndex != 3) {
					bindIndex++;
					bind(null);
				} else {
					if (isErrAlert)
						showMsgByErrCode(errCode);
					cancelProgressDialog();
					bindIndex = 1;
				}

				break;

			// Any other code shows its error message if alerts are enabled, closes the dialog and
			// resets the retry counter.
			default:
				if (isErrAlert)
					showMsgByErrCode(errCode);
				cancelProgressDialog();
				bindIndex = 1;
				break;

			}
		}

	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		if (errCode == 0) {
			switch (funId) {
			case Common.BindDevice:
				bind_img.setImageResource(R.drawable.add_bind_success);
				bind_text.setText(R.string.control_prompt_bind_success);
				// Result code 1002 tells the calling screen that the bind succeeded.
				setResult(1002);
				finish();
				break;
			}

		}
	}

}
