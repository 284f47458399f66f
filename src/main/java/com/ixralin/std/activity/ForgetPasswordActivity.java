/*
 * Runs the forgot-password screen, which resets an account password after verifying a phone number
 * by SMS code. initView skins the title bar, buttons, eye icons and input frames from the current
 * theme, and places each field's cursor at its end; addEvent pairs each text field with its delete
 * icon. onClick sends taps either to authCode, which asks the SDK for an SMS code, or to
 * forgetPwd, which validates every field and asks the SDK to reset the password. Both SDK handlers
 * pass a Common function id to sendMessage, and callback acts on those same ids: it starts a
 * 60-second resend lock or saves local login data and closes. userName and newPwd are stored by
 * forgetPwd and read later by callback and savaConfig.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.ixralin.std.util.StringUtils;
import com.js.databaseoperate.DatabaseHelper;
import com.js.databaseoperate.DatabaseOperate;

import net.tsz.afinal.annotation.view.ViewInject;

public class ForgetPasswordActivity extends LibNewActivity {

	/**
	 * Each view below is bound from its layout id by afinal's ViewInject; those declared with
	 * click = "onClick" send their taps to onClick.
	 */
	@ViewInject(id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(id = R.id.input_username_layout)
	private RelativeLayout input_username_layout;
	@ViewInject(click = "onClick", id = R.id.input_username_delete_img)
	private ImageView input_username_delete_img;
	@ViewInject(id = R.id.input_username_edit)
	private EditText input_username_edit;
	@ViewInject(id = R.id.input_password_layout)
	private RelativeLayout input_password_layout;
	@ViewInject(click = "onClick", id = R.id.input_password_delete_img)
	private ImageView input_password_delete_img;
	@ViewInject(id = R.id.input_password_edit)
	private EditText input_password_edit;
	@ViewInject(click = "onClick", id = R.id.visible_input_password_layout)
	private RelativeLayout visible_input_password_layout;
	@ViewInject(id = R.id.visible_input_password_img)
	private ImageView visible_input_password_img;
	@ViewInject(id = R.id.confirm_password_layout)
	private RelativeLayout confirm_password_layout;
	@ViewInject(click = "onClick", id = R.id.confirm_password_delete_img)
	private ImageView confirm_password_delete_img;
	@ViewInject(id = R.id.confirm_password_edit)
	private EditText confirm_password_edit;
	@ViewInject(click = "onClick", id = R.id.visible_confirm_password_layout)
	private RelativeLayout visible_confirm_password_layout;
	@ViewInject(id = R.id.visible_confirm_password_img)
	private ImageView visible_confirm_password_img;

	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.head_line)
	private View head_line;
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;
	// 验证码所在布局
	@ViewInject(id = R.id.input_captcha_edit_layout)
	private RelativeLayout input_captcha_edit_layout;
	// 输入手机号所在的布局
	@ViewInject(id = R.id.input_phone_no_layout)
	private RelativeLayout input_phone_no_layout;
	// 手机号文本框
	@ViewInject(id = R.id.input_phone_no_edit)
	private EditText input_phone_no_edit;
	// 手机号删除按钮
	@ViewInject(click = "onClick", id = R.id.input_phone_no_delete_img)
	private ImageView input_phone_no_delete_img;
	// 输入验证码所在的布局
	@ViewInject(id = R.id.input_captcha_layout)
	private RelativeLayout input_captcha_layout;
	// 验证码文本框
	@ViewInject(id = R.id.input_captcha_edit)
	private EditText input_captcha_edit;
	// 验证码删除按钮
	@ViewInject(click = "onClick", id = R.id.input_captcha_delete_img)
	private ImageView input_captcha_delete_img;
	// 获取验证码按钮
	@ViewInject(click = "onClick", id = R.id.captcha_button)
	private Button captcha_button;
	// 确定按钮
	@ViewInject(click = "onClick", id = R.id.confirm_button)
	private Button confirm_button;
	/**
	 * Filled by forgetPwd on every confirm press, even when validation then fails, so that
	 * callback can compare the submitted name after the asynchronous reset reply arrives.
	 */
	private String userName = "";
	private String newPwd = "";

	@Override
	public int getContentViewId() {
		return R.layout.activity_forget_password;
	}

	@Override
	protected void initView() {
		init();
		setView();
	}

	private void init() {
		// A navigation bar value ending in "png" is applied as an image, with default_logo as the
		// fallback drawable; any other value is converted to a color int by StringUtils.transfer.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(ForgetPasswordActivity.this, title_layout,
					1, R.drawable.default_logo,
					theme.getNavigationbar());
		} else {
			title_layout
					.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.forget);
		captcha_button.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));
		confirm_button.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));
		SkinUtil.changeSkin(ForgetPasswordActivity.this, captcha_button,
				1, R.drawable.default_login_button_bg,
				theme.getCommon().getCommonauthcodebutton());
		SkinUtil.changeSkin(ForgetPasswordActivity.this, confirm_button,
				1, R.drawable.default_login_button_bg,
				theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(ForgetPasswordActivity.this,
				visible_input_password_img, 1,
				R.drawable.register_password_eyes_normal, theme.getCommon()
						.getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(ForgetPasswordActivity.this,
				visible_confirm_password_img, 1,
				R.drawable.register_password_eyes_normal, theme.getCommon()
						.getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(ForgetPasswordActivity.this, input_username_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(ForgetPasswordActivity.this, input_password_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(ForgetPasswordActivity.this, confirm_password_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(ForgetPasswordActivity.this, input_phone_no_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(ForgetPasswordActivity.this,
				input_captcha_edit_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
						.getCommoninputframebg());

	}

	/**
	 * Moves the cursor to the end of any text already in each field, so typing appends to it.
	 */
	private void setView() {
		input_phone_no_edit
				.setSelection(input_phone_no_edit.getText().length());
		input_username_edit.setSelection(input_username_edit.getText()
				.length());
		input_password_edit
				.setSelection(input_password_edit.getText().length());
		confirm_password_edit.setSelection(confirm_password_edit.getText()
				.length());
		input_captcha_edit
				.setSelection(input_captcha_edit.getText().length());
	}

	@Override
	public void addEvent() {
		// 给每个文本框添加监听
		input_phone_no_edit.addTextChangedListener(new EditChangedListener(
				input_phone_no_edit, input_phone_no_delete_img));
		input_username_edit.addTextChangedListener(new EditChangedListener(
				input_username_edit, input_username_delete_img));
		input_password_edit.addTextChangedListener(new EditChangedListener(
				input_password_edit, input_password_delete_img));
		confirm_password_edit.addTextChangedListener(new EditChangedListener(
				confirm_password_edit, confirm_password_delete_img));
		input_captcha_edit.addTextChangedListener(new EditChangedListener(
				input_captcha_edit, input_captcha_delete_img));
		// 给编辑框添加焦点监听 来控制删除按钮
		input_phone_no_edit
				.setOnFocusChangeListener(new EditFocusChangeListener(
						input_phone_no_edit, input_phone_no_delete_img));

		input_username_edit
				.setOnFocusChangeListener(new EditFocusChangeListener(
						input_username_edit, input_username_delete_img));
		input_password_edit
				.setOnFocusChangeListener(new EditFocusChangeListener(
						input_password_edit, input_password_delete_img));
		confirm_password_edit
				.setOnFocusChangeListener(new EditFocusChangeListener(
						confirm_password_edit, confirm_password_delete_img));
		input_captcha_edit
				.setOnFocusChangeListener(new EditFocusChangeListener(
						input_captcha_edit, input_captcha_delete_img));
	}

	@Override
	public void onClick(View v) {
		// Each delete icon clears only its own field, and each eye layout toggles only its own
		// password field; ids that match no case are ignored.
		switch (v.getId()) {
		case R.id.input_password_delete_img: {
			input_password_edit.setText("");
			break;
		}
		case R.id.input_username_delete_img: {
			input_username_edit.setText("");
			break;
		}
		case R.id.visible_input_password_layout: {
			setEditInputType(input_password_edit, visible_input_password_img);
			break;
		}
		case R.id.visible_confirm_password_layout: {
			setEditInputType(confirm_password_edit, visible_confirm_password_img);
			break;
		}
		case R.id.confirm_password_delete_img: {
			confirm_password_edit.setText("");
			break;
		}
		case R.id.input_phone_no_delete_img: {
			input_phone_no_edit.setText("");
			break;
		}
		case R.id.captcha_button: {
			authCode();
			break;
		}
		case R.id.input_captcha_delete_img: {
			input_captcha_edit.setText("");
			break;
		}
		case R.id.confirm_button: {
			forgetPwd();

			break;
		}
		case R.id.left_text: {
			finish();

			break;
		}
		}
	}

	// 获取验证码
	private void authCode() {
		// Trimming first means a phone entry made only of spaces counts as empty.
		String phone = input_phone_no_edit.getText().toString().trim();
		// The empty check comes before the format check, so a blank field shows the "cannot be
		// empty" message and not the format error.
		if (phone.equals("")) {
			showMsg(getString(R.string.phone_cannot_be_empty));
		} else if (!CheckTools.isMobileNO(phone)) {
			showMsg(getString(R.string.input_phone));
		} else {
			showProgressDialog(R.string.control_prompt_sending_auth_code);
			// The reply comes back asynchronously; success and failure both forward the error code
			// under Common.ObtainSMSAuthCode, and failure passes a null payload.
			sdk.obtainSMSAuthCode(2, phone, "", new ResponseMethod<Object>() {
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

	// 重置密码
	private void forgetPwd() {
		userName = input_username_edit.getText().toString().trim();
		newPwd = input_password_edit.getText().toString().trim();
		String confirmNewPwd = confirm_password_edit.getText().toString()
				.trim();
		String phone = input_phone_no_edit.getText().toString().trim();
		String authCode = input_captcha_edit.getText().toString().trim();

		// Only the first rule that fails shows a message: first the empty checks in the order
		// username, new password, confirmation, phone and code, then the format checks. The SMS
		// code is checked only for being non-empty; the server decides whether it is correct.
		if (userName.equals("")) {
			showMsg(getString(R.string.the_user_name_cannot_be_empty));
		} else if (newPwd.equals("")) {
			showMsg(getString(R.string.new_password_can_not_be_empty));
		} else if (confirmNewPwd.equals("")) {
			showMsg(getString(R.string.confirm_password_can_not_be_empty));
		} else if (phone.equals("")) {
			showMsg(getString(R.string.phone_cannot_be_empty));
		} else if (authCode.equals("")) {
			showMsg(getString(R.string.auth_code_cannot_be_empty));
		} else if (!CheckTools.isUserName(userName)) {
			showMsg(getString(R.string.validate_err_username));
		} else if (!CheckTools.isPassword(newPwd)) {
			showMsg(getString(R.string.validate_err_password));
		} else if (!newPwd.equals(confirmNewPwd)) {
			showMsg(getString(R.string.validate_null_confirm_password));
		} else if (!CheckTools.isMobileNO(phone)) {
			showMsg(getString(R.string.input_phone));
		} else {

			showProgressDialog(R.string.control_prompt_resetting_password);
			// Both handlers use the Common.ResetPasswordByPhone id so that callback can tell this
			// reply apart from the SMS-code reply.
			sdk.resetPasswordByPhone(userName, newPwd, phone, authCode, new ResponseMethod<Object>() {
				@Override
				public void success(int errCode, Object object) {
					sendMessage(true, Common.ResetPasswordByPhone, errCode, object);

				}
				@Override
				public void failure(int errCode) {
					sendMessage(true, Common.ResetPasswordByPhone, errCode, null);
				}
			});
		}

	}

	// 控制密码是否可见
	private void setEditInputType(EditText editText, ImageView img) {
		// Acts as a toggle. Only the exact value TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
		// counts as hidden and switches to visible with the checked eye; any other input type,
		// including the visible one set here, switches back to hidden with the normal eye.
		if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			SkinUtil.changeSkin(ForgetPasswordActivity.this, img,
					1,
					R.drawable.register_password_eyes_checked, theme
							.getCommon().getCommonpasswordeyeschecked());
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			SkinUtil.changeSkin(ForgetPasswordActivity.this, img,
					1,
					R.drawable.register_password_eyes_normal, theme.getCommon()
							.getCommonpasswordeyesnormal());
		}
		// Puts the cursor back after the last character once the input type has changed.
		editText.setSelection(editText.getText().length());
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funid, int errcode, Object object) {
		// Only a zero error code triggers any action here; every nonzero code is ignored by this
		// method.
		if (errcode == 0) {
			if (funid == Common.ResetPasswordByPhone) {
				showMsg(R.string.control_prompt_reset_the_success);
				// Local login data is rewritten only when the reset account is the one returned by
				// getUserName. finish still runs after that, because savaConfig catches its own
				// exceptions.
				if (getUserName().equals(userName)) {
					savaConfig();
				}

				finish();
			}
			if (funid == Common.ObtainSMSAuthCode) {

				// Starting the timer only on a successful SMS request means a failed request
				// leaves the button ready to tap again.
				cdt.start();

			}
		}
	}

	/**
	 * Runs for 60000 ms with a tick every 1000 ms. For example, with 42300 ms left, 42300 / 1000
	 * gives 42, so the button reads "42" followed by the seconds string and cannot be tapped.
	 */
	CountDownTimer cdt = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			captcha_button.setClickable(false);
			captcha_button.setText(millisUntilFinished / 1000 + getString(R.string.seconds));
		}

		@Override
		public void onFinish() {
			// When the full minute has passed, the button can be tapped again and shows its
			// original label.
			captcha_button.setClickable(true);
			captcha_button.setText(R.string.forget_get_captcha);
		}
	};
	/*********************************************************************************
	 * 函数名：savaConfig 参数1：无 参数2：无
	 * 说明：本地保存登陆信息只在UserName和生效的用户名一至时才保存去设备Id和认证密码
	 ***********************************************************************************/
	void savaConfig() {
		try {

			String accessId = "";
			String authPwd = "";
			int status = 1;
			DatabaseHelper helper = new DatabaseHelper();// 增加数据库判断是否存在
			// Creates the USER_INFO table if it does not exist yet, so the lookup below always has
			// a table to query.
			if (helper.tabIsExist(this, "USER_INFO") == false) {
				DatabaseOperate.CreateUserInfo(this);
			}
			// A name that is not stored yet gets a new row; a name that is already stored only has
			// its auth password and status updated.
			if (DatabaseOperate.hasUser(this, userName) == false) {
				DatabaseOperate.insertUserInfo(this, "", userName, accessId,
						"123456", status, "true", "123456", 1);
			} else {
				DatabaseOperate.updateUserInfo(this, userName, authPwd, status);// 保存到数据库
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ModifyPasswordActivity", "savaConfig is exception :" + ex.getMessage());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops any further onTick or onFinish call from touching
		// captcha_button after the activity is destroyed.
		cdt.cancel();
	}
}
