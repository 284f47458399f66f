/*
 * Lets a signed-in user add optional profile details (real name, age, email) and, unless the
 * launch type is "1", a mobile number confirmed by an SMS code. init sets the themed look and
 * loads the user name, the locally stored password and the launch type, and setView uses that type
 * to hide the phone rows. Button taps run the SDK calls authCode and perfectInfo, whose responses
 * are handed to sendMessage with a function id. callback then acts on those ids when the code is
 * 0: it starts the resend countdown or leaves through goMainActivity, the same exit used by the
 * skip label and the back key.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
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
import com.ixralin.std.listener.EditFocusChangeListener;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.CheckTools;
import com.ixralin.std.util.GlobalStatic;
import com.ixralin.std.util.StringUtils;
import com.js.databaseoperate.DatabaseHelper;
import com.js.databaseoperate.DatabaseOperate;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

public class PerfectInfoActivity extends LibNewActivity {

	@ViewInject(id = R.id.content_layout)
	private LinearLayout content_layout;

	/**
	 * Read from GlobalStatic in init and used as the key for the local password lookup.
	 */
	private String userName = "";
	/**
	 * Found in the local USER_INFO table and sent with the profile update; stays "" when no row
	 * exists for the user.
	 */
	private String password = "";
	/**
	 * Launch type from getInActivityStrValue: "1" hides and skips the phone and code fields, and
	 * "0", "1", "2" or "MainActivity" decide what goMainActivity does.
	 */
	private String type = "";
	/**
	 * Every stored user name mapped to its password, reloaded on each getPassword call.
	 */
	private HashMap<String, String> userMapList;

	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.left_text)
	private TextView left_text;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(click = "onClick", id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.head_line)
	private View head_line;
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id = R.id.hint_text)
	private TextView hint_text;
	@ViewInject(id = R.id.nick_name_text)
	private TextView nick_name_text;
	@ViewInject(id = R.id.nick_name_layout)
	private RelativeLayout nick_name_layout;
	@ViewInject(id = R.id.nick_name_edit)
	private EditText nick_name_edit;
	@ViewInject(click = "onClick", id = R.id.nick_name_clean_img)
	private ImageView nick_name_clean_img;
	@ViewInject(id = R.id.age_text)
	private TextView age_text;
	@ViewInject(id = R.id.age_layout)
	private RelativeLayout age_layout;
	@ViewInject(id = R.id.age_edit)
	private EditText age_edit;
	@ViewInject(click = "onClick", id = R.id.age_clean_img)
	private ImageView age_clean_img;
	@ViewInject(id = R.id.email_text)
	private TextView email_text;
	@ViewInject(id = R.id.email_layout)
	private RelativeLayout email_layout;
	@ViewInject(id = R.id.email_edit)
	private EditText email_edit;
	@ViewInject(click = "onClick", id = R.id.email_clean_img)
	private ImageView email_clean_img;
	@ViewInject(id = R.id.phone_text)
	private TextView phone_text;
	@ViewInject(id = R.id.phone_layout)
	private RelativeLayout phone_layout;
	@ViewInject(id = R.id.phone_edit)
	private EditText phone_edit;
	@ViewInject(click = "onClick", id = R.id.phone_clean_img)
	private ImageView phone_clean_img;
	@ViewInject(id = R.id.auth_code_layout)
	private RelativeLayout auth_code_layout;
	@ViewInject(id = R.id.auth_code_edit)
	private EditText auth_code_edit;
	@ViewInject(click = "onClick", id = R.id.auth_code_img)
	private ImageView auth_code_img;
	@ViewInject(click = "onClick", id = R.id.auth_code_button)
	private Button auth_code_button;
	@ViewInject(click = "onClick", id = R.id.confirm_button)
	private Button confirm_button;

	/**
	 * Sixty-second cooldown for the SMS code button, ticking once a second; callback starts it
	 * only after a successful code request.
	 */
	CountDownTimer cdt = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Set again on every tick so the button cannot send a second request while the
			// countdown runs.
			auth_code_button.setClickable(false);
			// Whole seconds left, rounded down by integer division: 42500 ms remaining shows the
			// label followed by (42).
			auth_code_button.setText(getString(R.string.perfectl_get_auth_code) + "(" + millisUntilFinished / 1000
					+ ")");
		}

		@Override
		public void onFinish() {
			// Restores the plain label and lets the user ask for a new code.
			auth_code_button.setClickable(true);
			auth_code_button.setText(R.string.perfectl_get_auth_code);
		}
	};

	@Override
	public int getContentViewId() {
		return R.layout.activity_perfect_info;
	}

	@Override
	protected void initView() {
		init();
		setView();

	}

	private void init() {
		// A navigation bar value ending in "png" is applied as a skin image; any other value is
		// turned into a colour by StringUtils.transfer.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo,
					theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		left_text.setVisibility(View.GONE);
		title_text.setText(R.string.perfectl);
		right_text.setText(R.string.perfectl_pass);
		auth_code_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		confirm_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(this, auth_code_button, 1, R.drawable.default_login_button_bg, theme
				.getCommon().getCommonauthcodebutton());

		SkinUtil.changeSkin(this, confirm_button, 1, R.drawable.default_login_button_bg, theme
				.getCommon().getCommonbutton());
		SkinUtil.changeSkin(this, nick_name_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(this, age_layout, 1, R.drawable.default_login_input_background, theme
				.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(this, email_layout, 1, R.drawable.default_login_input_background, theme
				.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(this, phone_layout, 1, R.drawable.default_login_input_background, theme
				.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(this, auth_code_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());

		// The user name must be loaded first because getPassword looks it up.
		userName = GlobalStatic.getLoginUser(this);
		password = getPassword(userName);
		type = getInActivityStrValue();
	}

	/**
	 * Creates the USER_INFO table if it is absent so the read below has a table to query, then
	 * returns the password stored for userName, or "" if there is none.
	 */
	private String getPassword(String userName) {
		DatabaseHelper databaseHelper = new DatabaseHelper();
		if (!databaseHelper.tabIsExist(this, "USER_INFO")) {
			DatabaseOperate.CreateUserInfo(this);
		}
		userMapList = DatabaseOperate.getUserMapItems(this);
		String password = "";
		// A null map or an unknown user leaves the empty default.
		if (userMapList != null && userMapList.containsKey(userName)) {
			password = userMapList.get(userName);
		}
		return password;
	}

	private void setView() {
		// Puts each cursor after any text already in its field.
		nick_name_edit.setSelection(nick_name_edit.getText().length());
		age_edit.setSelection(age_edit.getText().length());
		email_edit.setSelection(email_edit.getText().length());
		phone_edit.setSelection(phone_edit.getText().length());
		auth_code_edit.setSelection(auth_code_edit.getText().length());
		// For type "1" the phone, code and hint rows are hidden, matching perfectInfo, which skips
		// the phone checks for the same type.
		if (type.equals("1")) {
			phone_layout.setVisibility(View.GONE);
			auth_code_layout.setVisibility(View.GONE);
			hint_text.setVisibility(View.GONE);
		}
	}

	@Override
	public void addEvent() {
		// Each field is paired with its own clear icon, which onClick uses to empty that field.
		nick_name_edit.addTextChangedListener(new EditChangedListener(nick_name_edit, nick_name_clean_img));
		age_edit.addTextChangedListener(new EditChangedListener(age_edit, age_clean_img));
		email_edit.addTextChangedListener(new EditChangedListener(email_edit, email_clean_img));
		phone_edit.addTextChangedListener(new EditChangedListener(phone_edit, phone_clean_img));
		auth_code_edit.addTextChangedListener(new EditChangedListener(auth_code_edit, auth_code_img));

		nick_name_edit.setOnFocusChangeListener(new EditFocusChangeListener(nick_name_edit, nick_name_clean_img));
		age_edit.setOnFocusChangeListener(new EditFocusChangeListener(age_edit, age_clean_img));
		email_edit.setOnFocusChangeListener(new EditFocusChangeListener(email_edit, email_clean_img));
		phone_edit.setOnFocusChangeListener(new EditFocusChangeListener(phone_edit, phone_clean_img));
		auth_code_edit.setOnFocusChangeListener(new EditFocusChangeListener(auth_code_edit, auth_code_img));
	}

	@Override
	public void onClick(View view) {
		// Cases cover the confirm button, the skip label, the code button and the five clear
		// icons; any other view is ignored.
		switch (view.getId()) {
		case R.id.confirm_button:
			perfectInfo();
			break;

		case R.id.right_text:
			// Skipping leaves by the same route as a finished update.
			goMainActivity();
			break;

		case R.id.auth_code_button:
			authCode();
			break;

		case R.id.auth_code_img:
			auth_code_edit.setText("");
			break;

		case R.id.nick_name_clean_img:
			nick_name_edit.setText("");
			break;

		case R.id.age_clean_img:
			age_edit.setText("");
			break;

		case R.id.email_clean_img:
			email_edit.setText("");
			break;

		case R.id.phone_clean_img:
			phone_edit.setText("");
			break;

		default:
			break;
		}

	}

	/**
	 * Checks the phone field first (empty, then format) and shows a message on failure; only a
	 * valid number triggers the SMS request.
	 */
	private void authCode() {
		String phone = phone_edit.getText().toString().trim();
		if ("".equals(phone)) {
			showMsg(getString(R.string.phone_cannot_be_empty));
		} else if (!CheckTools.isMobileNO(phone)) {
			showMsg(getString(R.string.input_phone));
		} else {

			showProgressDialog("正在获取短信验证码");
			sdk.obtainSMSAuthCode(4, phone, "", new ResponseMethod<Object>() {

				@Override
				public void success(int errCode, Object object) {
					// Success and failure both report under Common.ObtainSMSAuthCode; callback
					// starts the countdown only when the code is 0.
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
	 * Builds the update map from the form: name, age and email only when filled in, and the phone
	 * and code checks enforced unless type is "1".
	 */
	private void perfectInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String name = nick_name_edit.getText().toString().trim();
		String age = age_edit.getText().toString().trim();
		String email = email_edit.getText().toString().trim();
		String phone = phone_edit.getText().toString().trim();
		String auth_code = auth_code_edit.getText().toString().trim();
		if (!"".equals(name)) {
			map.put("realName", name);
		}

		if (!"".equals(age)) {
			map.put("age", age);
		}

		// Email is optional, but any text typed must pass CheckTools.isEmail or nothing is sent.
		if (!"".equals(email)) {
			if (!CheckTools.isEmail(email)) {
				showMsg(getString(R.string.input_email));
				return;
			}
			map.put("email", email);
		}

		// Checks run in order (empty phone, empty code, then phone format), so only the first
		// problem is shown.
		if (!type.equals("1")) {
			if ("".equals(phone)) {
				showMsg(getString(R.string.phone_cannot_be_empty));
				return;
			}

			if ("".equals(auth_code)) {
				showMsg(getString(R.string.auth_code_cannot_be_empty));
				return;
			}

			if (!CheckTools.isMobileNO(phone)) {
				showMsg(getString(R.string.input_phone));
				return;
			}
		}
		// Both keys are added whatever the type, so for type "1" they carry the trimmed field
		// text, which may be "".
		map.put("mobile", phone);
		map.put("authCode", auth_code);

		showProgressDialog("正在完善信息");
		// Sends the locally stored password with the map; callback leaves the screen only on a 0
		// code.
		sdk.modiUserInfo(password, map, new ResponseMethod<Object>() {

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

	/**
	 * "MainActivity" only closes this screen; "0", "1" or "2" open MainActivity and then close;
	 * any other type leaves the screen open.
	 */
	private void goMainActivity() {
		if ("MainActivity".equals(type)) {
			finish();
		}

		if ("0".equals(type) || "1".equals(type) || "2".equals(type)) {
			goActicity(MainActivity.class);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			handle = true;
			goMainActivity();
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		if (errCode == 0) {
			if (funId == Common.ObtainSMSAuthCode) {
				cdt.start();
			}

			if (funId == Common.ModifyUserInfo) {
				goMainActivity();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cdt.cancel();
	}
}
