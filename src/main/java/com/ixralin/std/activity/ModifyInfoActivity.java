/*
 * Edits one profile field of the logged-in user: real name, mobile number or email, chosen by the
 * "title" extra. initView reads the extras and the locally stored password, skins the header, then
 * lays out the rows that title needs. Save runs modifyInfo, which validates the field, fills a key
 * map and sends it with a password through the SDK. The SDK answer goes through sendMessage into
 * callback. A successful save returns the trimmed text to the caller with result code 69, and a
 * successful SMS request starts a 60-second resend countdown.
 */
package com.ixralin.std.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.listener.EditChangedListener;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.CheckTools;
import com.ixralin.std.util.GlobalStatic;
import com.ixralin.std.util.StringUtils;
import com.js.databaseoperate.DatabaseHelper;
import com.js.databaseoperate.DatabaseOperate;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyInfoActivity extends LibNewActivity{
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id = R.id.head_line)
	private View head_line;
	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;
	@ViewInject(click = "onClick", id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.pwd_layout)
	private RelativeLayout pwd_layout;
	@ViewInject(id = R.id.pwd_line)
	private View pwd_line;
	@ViewInject(id = R.id.pwd_line2)
	private View pwd_line2;
	@ViewInject(id = R.id.pwd_edit)
	private EditText pwd_edit;
	@ViewInject(click = "onClick", id = R.id.visible_pwd_layout)
	private RelativeLayout visible_pwd_layout;
	@ViewInject(id = R.id.visible_pwd_img)
	private ImageView visible_pwd_img;
	@ViewInject(click = "onClick", id = R.id.pwd_clean_img)
	private ImageView pwd_clean_img;
	@ViewInject(id = R.id.content_layout)
	private RelativeLayout content_layout;
	@ViewInject(id = R.id.content_edit)
	private EditText content_edit;
	@ViewInject(click = "onClick", id = R.id.clean_img)
	private ImageView clean_img;
	@ViewInject(id = R.id.modify_line)
	private View modify_line;
	@ViewInject(id = R.id.modify_line2)
	private View modify_line2;
	@ViewInject(id = R.id.auth_code_layout)
	private RelativeLayout auth_code_layout;
	@ViewInject(id = R.id.auth_code_edit)
	private EditText auth_code_edit;
	@ViewInject(click = "onClick", id = R.id.auth_code_img)
	private ImageView auth_code_img;
	@ViewInject(click = "onClick", id = R.id.auth_code_button)
	private Button auth_code_button;
	@ViewInject(id = R.id.modify_auth_code_line1)
	private View modify_auth_code_line1;
	@ViewInject(id = R.id.modify_auth_code_line2)
	private View modify_auth_code_line2;

	/**
	 * title selects the editing mode by being compared with localized strings in setView and
	 * modifyInfo; content is the value shown when the screen opens.
	 */
	private String title, content;
	private String userName = "";
	/**
	 * Starts as the password stored locally for this user; for mobile and email edits modifyInfo
	 * overwrites it with the typed password, and that value is what the SDK receives.
	 */
	private String password = "";

	private HashMap<String, String> userMapList;
	private InputMethodManager imm;

	@Override
	public int getContentViewId() {
		return R.layout.activity_modify_info;
	}

	@Override
	protected void initView() {
		// Order matters: init and setView both read title, which initData sets first.
		initData();
		init();
		setView();
	}

	private void initData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		userName = GlobalStatic.getLoginUser(this);
		password = this.getPassword(userName);
	}

	/**
	 * Creates the USER_INFO table if it is absent, then looks the user name up in the
	 * name-to-password map; a null map or an unknown name yields "" rather than null.
	 */
	private String getPassword(String userName) {
		if (!new DatabaseHelper().tabIsExist(this, "USER_INFO")) {
			DatabaseOperate.CreateUserInfo(this);
		}
		userMapList = DatabaseOperate.getUserMapItems(this);
		return (userMapList != null && userMapList.containsKey(userName)) ? userMapList.get(userName) : "";
	}

	private void init() {

		// A navigation bar setting ending in "png" is applied as an image skin with default_logo
		// as fallback; any other value is converted to a color.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo,
					theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(title);
		left_text.setText(R.string.cancel);
		left_text.setBackgroundDrawable(null);
		right_text.setText(R.string.save);
		auth_code_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(this, visible_pwd_img, 1, R.drawable.register_password_eyes_normal, theme
				.getCommon().getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(this, auth_code_button, 1, R.drawable.default_login_button_bg, theme
				.getCommon().getCommonauthcodebutton());

	}

	private void setView() {
		// Mobile and email changes both need the account password, so its row is shown for both,
		// while the SMS code row is made visible only for mobile; any other title hides all of
		// these rows.
		if (getString(R.string.personal_mobile_no).equals(title) || getString(R.string.personal_email).equals(title)) {
			pwd_layout.setVisibility(View.VISIBLE);
			pwd_line2.setVisibility(View.VISIBLE);
			modify_line.setVisibility(View.VISIBLE);

			if (getString(R.string.personal_mobile_no).equals(title)) {
				auth_code_layout.setVisibility(View.VISIBLE);
				modify_auth_code_line1.setVisibility(View.VISIBLE);
				modify_auth_code_line2.setVisibility(View.VISIBLE);
			}
		} else {
			pwd_layout.setVisibility(View.GONE);
			pwd_line2.setVisibility(View.GONE);
			modify_line.setVisibility(View.GONE);

			auth_code_layout.setVisibility(View.GONE);
			modify_auth_code_line1.setVisibility(View.GONE);
			modify_auth_code_line2.setVisibility(View.GONE);
		}

		// The incoming value is copied into the field only when it is neither the placeholder hint
		// text nor empty, so an unset field opens blank and shows the hint.
		if (!getString(R.string.personal_hint).equals(content) && !"".equals(content)) {
			content_edit.setText(content);
		}

		// The hint is the "please insert your" prompt plus the title, joined directly for Chinese
		// and with a space and a lower-cased title for English; other languages keep the hint from
		// the layout.
		if ("chinese".equals(theme.getApplanguage())) {
			content_edit.setHint(getString(R.string.control_prompt_please_insert_your) + title);
		} else if ("english".equals(theme.getApplanguage())) {
			content_edit.setHint(getString(R.string.control_prompt_please_insert_your) + " " + title.toLowerCase());
		}

		// Prefilled text shows its clear icon from the start.
		if (content_edit.getText().length() != 0) {
			clean_img.setVisibility(View.VISIBLE);
		}

		// Each caret is placed at the end of its text so typing appends.
		pwd_edit.setSelection(pwd_edit.getText().length());
		content_edit.setSelection(content_edit.getText().length());
		auth_code_edit.setSelection(auth_code_edit.getText().length());

		// Asks for the soft keyboard on the content field as soon as the screen is laid out.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(content_edit, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void addEvent() {
		// Each field is paired with its own clear icon through EditChangedListener.
		pwd_edit.addTextChangedListener(new EditChangedListener(pwd_edit, pwd_clean_img));
		content_edit.addTextChangedListener(new EditChangedListener(content_edit, clean_img));
		auth_code_edit.addTextChangedListener(new EditChangedListener(auth_code_edit, auth_code_img));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			// The keyboard is hidden before the screen closes or the save request starts.
			imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);
			finish();
			break;
		case R.id.right_text:
			imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);
			modifyInfo();
			break;
		case R.id.visible_pwd_layout:
			setEditInputType(pwd_edit, visible_pwd_img);
			break;
		case R.id.pwd_clean_img:
			pwd_edit.setText("");
			break;
		case R.id.clean_img:
			content_edit.setText("");
			break;
		case R.id.auth_code_button:
			authCode();
			break;
		case R.id.auth_code_img:
			auth_code_edit.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Masked means exactly TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_PASSWORD (1 + 128 = 129),
	 * which switches to visible; any other type, visible password included, switches back to
	 * masked. The eye icon is reskinned to match the new state.
	 */
	private void setEditInputType(EditText edit, ImageView iv) {
		if (edit.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT) {
			edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT);
			SkinUtil.changeSkin(this, iv, 1, R.drawable.register_password_eyes_checked, theme.getCommon()
					.getCommonpasswordeyeschecked());
		} else {
			edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
			SkinUtil.changeSkin(this, iv, 1, R.drawable.register_password_eyes_normal, theme.getCommon()
					.getCommonpasswordeyesnormal());
		}
		// Puts the caret back at the end after the input type change.
		edit.setSelection(edit.getText().length());
	}

	/**
	 * 60-second resend lock ticking once per second; only callback starts it, after a successful
	 * SMS request.
	 */
	CountDownTimer cdt = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			auth_code_button.setClickable(false);
			// Shows whole seconds left: 42,300 ms remaining reads "42".
			auth_code_button.setText(millisUntilFinished / 1000 + "");
		}

		@Override
		public void onFinish() {
			auth_code_button.setClickable(true);
			// At the end of the countdown the button is clickable again and gets back its label.
			auth_code_button.setText(R.string.perfectl_get_auth_code);
		}
	};

	/**
	 * Uses the number currently in the content field; an empty or malformed number gets a message
	 * and no request is sent.
	 */
	private void authCode() {
		String phone = content_edit.getText().toString().trim();
		if ("".equals(phone)) {
			showMsg(getString(R.string.phone_cannot_be_empty));
		} else if (!CheckTools.isMobileNO(phone)) {
			showMsg(getString(R.string.input_phone));
		} else {
			showProgressDialog(R.string.control_prompt_getting_sms_auth_code);
			// Both outcomes are tagged ObtainSMSAuthCode for callback; a failure arrives there as
			// its errCode with a null payload.
			sdk.obtainSMSAuthCode(3, phone, "", new ResponseMethod<Object>() {
				@Override
				public void success(int errCode, Object object) {
					sendMessage(true, Common.ObtainSMSAuthCode, errCode, object);
				}

				@Override
				public void failure(int errCode) {
					sendMessage(true, Common.ObtainSMSAuthCode, errCode, null);
				}
			});
		}
	}

	/**
	 * Checks run in order and stop at the first failure, showing one message. A real name only has
	 * to be non-empty and is sent with the locally stored password. For mobile, the typed
	 * password, the number, its format and the SMS code are checked in that order; for email, the
	 * password, the value and its format. A title that matches none of the three sends an empty
	 * map.
	 */
	private void modifyInfo() {
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		String content = content_edit.getText().toString().trim();
		if (getString(R.string.personal_real_name).equals(title)) {
			if ("".equals(content)) {
				showMsg(title + getString(R.string.control_prompt_can_not_be_empty));
				return;
			}
			userInfo.put("realName", content);
		}
		if (getString(R.string.personal_mobile_no).equals(title)) {
			// The typed password replaces the stored one and is the value passed to modiUserInfo.
			password = pwd_edit.getText().toString().trim();
			String auth_code = auth_code_edit.getText().toString().trim();
			if ("".equals(password)) {
				showMsg(getString(R.string.password_can_not_be_empty));
				return;
			}
			if ("".equals(content)) {
				showMsg(title + getString(R.string.control_prompt_can_not_be_empty));
				return;
			}
			if (!CheckTools.isMobileNO(content)) {
				showMsg(getString(R.string.input_phone));
				return;
			}
			if ("".equals(auth_code)) {
				showMsg(getString(R.string.auth_code_cannot_be_empty));
				return;
			}
			userInfo.put("mobile", content);
			userInfo.put("authCode", auth_code);
		}
		if (getString(R.string.personal_email).equals(title)) {
			password = pwd_edit.getText().toString().trim();
			if ("".equals(password)) {
				showMsg(getString(R.string.password_can_not_be_empty));
				return;
			}
			if ("".equals(content)) {
				showMsg(title + getString(R.string.control_prompt_can_not_be_empty));
				return;
			}
			if (!CheckTools.isEmail(content)) {
				showMsg(getString(R.string.input_email));
				return;
			}
			userInfo.put("email", content);
		}
		showProgressDialog(getString(R.string.control_prompt_modifying) + title);
		sdk.modiUserInfo(password, userInfo, new ResponseMethod<Object>() {
			@Override
			public void success(int errCode, Object object) {
				sendMessage(true, Common.ModifyUserInfo, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(true, Common.ModifyUserInfo, errCode, null);
			}
		});
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// Only errCode 0 is acted on here; after a failed request the screen stays open.
		if (errCode == 0) {
			if (funId == Common.ModifyUserInfo) {
				Intent data = new Intent();
				data.putExtra("title", title);
				// The caller receives the title and the trimmed field text, with result code 69.
				data.putExtra("result", content_edit.getText().toString().trim());
				setResult(69, data);
				finish();
			}
			if (funId == Common.ObtainSMSAuthCode) {
				cdt.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the countdown stops ticks from updating the button after the activity is
		// destroyed.
		cdt.cancel();
	}
}
