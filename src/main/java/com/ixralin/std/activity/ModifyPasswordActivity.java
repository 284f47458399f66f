/*
 * Changes the logged-in user's password. The screen shows the account name and three password
 * fields, each with a show/hide eye and a clear icon, all skinned from the theme in init. On
 * confirm, modifyPwd validates the inputs and sends the old and new passwords through the SDK,
 * whose answer comes back through sendMessage to callback. On success the user's local password is
 * set to empty in both the USER_INFO table and the login config, and the login screen is started.
 */
package com.ixralin.std.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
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

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyPasswordActivity extends LibNewActivity {
	/**
	 * Log tag for savaConfig failures.
	 */
	static final String tag = "ModifyPasswordActivity";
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
	@ViewInject(id = R.id.right_text)
	private TextView right_text;

	@ViewInject(id = R.id.input_old_password_layout)
	private RelativeLayout input_old_password_layout;
	@ViewInject(id = R.id.account_layout)
	private LinearLayout account_layout;
	@ViewInject(id = R.id.input_old_password_edit)
	private EditText input_old_password_edit;
	@ViewInject(click = "onClick", id = R.id.visible_input_old_password_layout)
	private RelativeLayout visible_input_old_password_layout;
	@ViewInject(id = R.id.visible_input_old_password_img)
	private ImageView visible_input_old_password_img;
	@ViewInject(click = "onClick", id = R.id.input_old_password_delete_img)
	private ImageView input_old_password_delete_img;

	@ViewInject(id = R.id.input_new_password_layout)
	private RelativeLayout input_new_password_layout;
	@ViewInject(id = R.id.input_new_password_edit)
	private EditText input_new_password_edit;
	@ViewInject(click = "onClick", id = R.id.visible_input_new_password_layout)
	private RelativeLayout visible_input_new_password_layout;
	@ViewInject(id = R.id.visible_input_new_password_img)
	private ImageView visible_input_new_password_img;
	@ViewInject(click = "onClick", id = R.id.input_new_password_delete_img)
	private ImageView input_new_password_delete_img;

	@ViewInject(id = R.id.confirm_new_password_layout)
	private RelativeLayout confirm_new_password_layout;
	@ViewInject(id = R.id.confirm_new_password_edit)
	private EditText confirm_new_password_edit;
	@ViewInject(click = "onClick", id = R.id.visible_confirm_new_password_layout)
	private RelativeLayout visible_confirm_new_password_layout;
	@ViewInject(id = R.id.visible_confirm_new_password_img)
	private ImageView visible_confirm_new_password_img;
	@ViewInject(click = "onClick", id = R.id.confirm_new_password_delete_img)
	private ImageView confirm_new_password_delete_img;

	@ViewInject(click = "onClick", id = R.id.confirm_button)
	private Button confirm_button;

	@ViewInject(id = R.id.account_tv)
	private TextView account_tv;
	@ViewInject(id = R.id.old_pass_tv)
	private TextView old_pass_tv;
	@ViewInject(id = R.id.new_pass_tv)
	private TextView new_pass_tv;
	@ViewInject(id = R.id.confirm_pass_tv)
	private TextView confirm_pass_tv;

	/**
	 * userName is set in init from the login user; the three passwords are read again from the
	 * trimmed fields on each confirm.
	 */
	private String userName, oldPassword, newPassword, confirm_password;

	@Override
	public int getContentViewId() {
		return R.layout.activity_modify_password;
	}

	@Override
	protected void initView() {
		init();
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
		title_text.setText(R.string.change_password);

		// The account shown and the name sent with the request are both the current login user.
		userName = GlobalStatic.getLoginUser(this);
		account_tv.setText(userName);
		
		confirm_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		
		SkinUtil.changeSkin(this, confirm_button, 1, R.drawable.default_login_button_bg, theme.getCommon().getCommonbutton()); 

		SkinUtil.changeSkin(this, visible_input_old_password_img, 1,
				R.drawable.register_password_eyes_normal,  theme
						.getCommon().getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(this, visible_input_new_password_img, 1,
				R.drawable.register_password_eyes_normal,  theme
						.getCommon().getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(this, visible_confirm_new_password_img, 1,
				R.drawable.register_password_eyes_normal,  theme
						.getCommon().getCommonpasswordeyesnormal());
		
		// The three input frames take the common input background from the theme.
		SkinUtil.changeSkin(this, input_old_password_layout, 1, R.drawable.default_login_input_background,  theme
				.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(this, input_new_password_layout, 1, R.drawable.default_login_input_background,  theme
				.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(this, confirm_new_password_layout, 1, R.drawable.default_login_input_background,  theme
				.getCommon().getCommoninputframebg());
	}

	@Override
	public void addEvent() {
		input_old_password_edit.addTextChangedListener(new EditChangedListener(input_old_password_edit,
				input_old_password_delete_img));
		input_new_password_edit.addTextChangedListener(new EditChangedListener(input_new_password_edit,
				input_new_password_delete_img));
		confirm_new_password_edit.addTextChangedListener(new EditChangedListener(confirm_new_password_edit,
				confirm_new_password_delete_img));

		// Besides the text listeners, focus listeners also pair each field with its clear icon.
		input_old_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(input_old_password_edit,
				input_old_password_delete_img));
		input_new_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(input_new_password_edit,
				input_new_password_delete_img));
		confirm_new_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(confirm_new_password_edit,
				confirm_new_password_delete_img));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			modifyPwd();
			break;
		case R.id.left_text:
			finish();
			break;
		case R.id.visible_input_old_password_layout:
			setEditInputType(input_old_password_edit, visible_input_old_password_img);
			break;
		case R.id.input_old_password_delete_img:
			input_old_password_edit.setText("");
			break;
		case R.id.visible_input_new_password_layout:
			setEditInputType(input_new_password_edit, visible_input_new_password_img);
			break;
		case R.id.input_new_password_delete_img:
			input_new_password_edit.setText("");
			break;
		case R.id.visible_confirm_new_password_layout:
			setEditInputType(confirm_new_password_edit, visible_confirm_new_password_img);
			break;
		case R.id.confirm_new_password_delete_img:
			confirm_new_password_edit.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in order and shows only the first failure: old, new and confirm are non-empty, the
	 * new password passes CheckTools.isPassword, and new equals confirm. All comparisons use
	 * trimmed text, so "abc " and "abc" match. The request is sent only when every check passes.
	 */
	private void modifyPwd() {
		oldPassword = input_old_password_edit.getText().toString().trim();
		newPassword = input_new_password_edit.getText().toString().trim();
		confirm_password = confirm_new_password_edit.getText().toString().trim();
		if ("".equals(oldPassword)) {
			showMsg(getString(R.string.old_password_cannot_be_empty));
		} else if ("".equals(newPassword)) {
			showMsg(getString(R.string.new_password_can_not_be_empty));
		} else if ("".equals(confirm_password)) {
			showMsg(getString(R.string.confirm_password_can_not_be_empty));
		} else if (!CheckTools.isPassword(newPassword)) {
			showMsg(getString(R.string.validate_err_password));
		} else if (!newPassword.equals(confirm_password)) {
			showMsg(getString(R.string.validate_null_confirm_password));
		} else {
			showProgressDialog(R.string.control_prompt_modifying_password);
			// Both outcomes are tagged ModifyUserPwd for callback; a failure carries a null
			// payload.
			sdk.modifyUserPwd(userName, oldPassword, newPassword, new ResponseMethod<Object>() {
				@Override
				public void success(int errCode, Object object) {
					sendMessage(true, Common.ModifyUserPwd, errCode, object);
				}

				@Override
				public void failure(int errCode) {
					sendMessage(true, Common.ModifyUserPwd, errCode, null);
				}
			});
		}
	}

	/**
	 * Masked means exactly TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_PASSWORD (1 + 128 = 129) and
	 * switches to visible; any other type switches back to masked, and the eye icon is reskinned
	 * to match.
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

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// Any non-zero errCode leaves the user on this screen with no action here.
		if (errCode == 0) {
			if (funId == Common.ModifyUserPwd) {
				showMsg(R.string.control_prompt_modify_password_success);
				// Both the USER_INFO row and the login config now hold an empty password for this
				// user.
				this.savaConfig();
				GlobalStatic.savaLoginUserConfig(this, userName, "");
				Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
				// With CLEAR_TOP, if a LoginActivity is already in the task, every activity above
				// it, this one included, is finished; otherwise a new LoginActivity is placed on
				// top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	/**
	 * Writes an empty password for the current user into USER_INFO, creating the table first if
	 * needed. A new user gets a row with the fixed values below, while an existing row has only
	 * its password and isLook updated. Any exception is printed and logged but never rethrown, so
	 * callback still goes on to the login screen.
	 */
	void savaConfig() {

		try {
			String aliasName = "";
			// This local shadows the field but holds the same value.
			String userName = this.userName;
			String pw = "";
			int isLook = 1;
			String isRemember = "123456";
			String isZidong = "true";
			String skinVersion = "123456";
			int skinType = 1;
			if (!new DatabaseHelper().tabIsExist(this, "USER_INFO")) {
				DatabaseOperate.CreateUserInfo(this);
			}
			if (!DatabaseOperate.hasUser(this, userName)) {
				DatabaseOperate.insertUserInfo(this, aliasName, userName, pw, isRemember, isLook, isZidong,
						skinVersion, skinType);
			} else {
				// On an existing row, the other stored columns are left as they were.
				DatabaseOperate.updateUserInfo(this, userName, pw, isLook);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d(tag, "savaConfig is exception :" + ex.getMessage());
		}
	}
}
