/*
 * Screen for recovering a password by phone: the user enters a mobile number, requests an SMS
 * code, then submits the number and code for checking. Both SDK responses are handed to
 * sendMessage under a function id, Common.ObtainSMSAuthCode for the code request and 13 for
 * verification, and callback acts only on those ids when the error code is 0. A successful code
 * request starts a 60-second countdown that locks the request button, and a successful
 * verification opens ResetPwdActivity. Widgets are bound through ViewInject annotations, their
 * click targets are routed to onClick, and init restyles them from the shared theme before setView
 * sets the title and text colors.
 */
package com.ixralin.cust.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @描述 忘记密码
 */
public class ForgetPwdActivity extends LibNewActivity {

	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.head_line)
	private View head_line;
	@ViewInject(id = R.id.mobile_edit)
	private EditText mobile_edit;
	@ViewInject(id = R.id.authcode_edit)
	private EditText authcode_edit;
	@ViewInject(click = "onClick", id = R.id.mobile_del_img)
	private ImageView mobile_del_img;
	@ViewInject(click = "onClick", id = R.id.authcode_del_img)
	private ImageView authcode_del_img;
	@ViewInject(click = "onClick", id = R.id.authcode_button)
	private Button authcode_button;
	@ViewInject(click = "onClick", id = R.id.next_button)
	private Button next_button;
	@ViewInject(id = R.id.captcha_layout)
	private RelativeLayout captcha_layout;
	@ViewInject(id = R.id.authcode_layout)
	private RelativeLayout authcode_layout;
	@ViewInject(id = R.id.mobile_layout)
	private RelativeLayout mobile_layout;

	@Override
	public int getContentViewId() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	protected void initView() {
		init();
		setView();
	}

	private void init() {
		// A navigation-bar theme value ending in "png" is applied as an image, and any other value
		// is converted to a color by StringUtils.transfer; a null value would throw here.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1,
					R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme
					.getNavigationbar()));
		}

		SkinUtil.changeSkin(this, authcode_button, 1,
				R.drawable.default_login_button_bg, theme.getCommon()
						.getCommonauthcodebutton());
		SkinUtil.changeSkin(this, next_button, 1,
				R.drawable.default_login_button_bg, theme.getCommon()
						.getCommonbutton());

		SkinUtil.changeSkin(this, captcha_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
						.getCommoninputframebg());
		SkinUtil.changeSkin(this, authcode_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
						.getCommoninputframebg());

	}

	private void setView() {

		title_text.setText(R.string.forget);
		authcode_button.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));
		next_button.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));
		// Puts the cursor after any text already in each field, so typing continues at the end.
		mobile_edit.setSelection(mobile_edit.getText().length());
		authcode_edit.setSelection(authcode_edit.getText().length());

	}

	@Override
	public void addEvent() {
		mobile_edit.addTextChangedListener(new EditChangedListener(mobile_edit,
				mobile_del_img));
		authcode_edit.addTextChangedListener(new EditChangedListener(
				authcode_edit, authcode_del_img));

		mobile_edit.setOnFocusChangeListener(new EditFocusChangeListener(
				mobile_edit, mobile_del_img));
		authcode_edit.setOnFocusChangeListener(new EditFocusChangeListener(
				authcode_edit, authcode_del_img));

	}

	@Override
	public void onClick(View v) {
		// Ids without a case are ignored; the delete icons clear only their own field.
		switch (v.getId()) {
		case R.id.authcode_button:
			authCode();
			break;
		case R.id.mobile_del_img:
			mobile_edit.setText("");
			break;
		case R.id.authcode_del_img:
			authcode_edit.setText("");
			break;
		case R.id.next_button:
			next();
			break;
		case R.id.left_text:
			finish();
			break;
		}

	}

	/**
	 * 获取验证码
	 */
	private void authCode() {
		String mobile = mobile_edit.getText().toString().trim();
		// Checks run in order: an empty number and a number rejected by CheckTools.isMobileNO each
		// show a message and return before any progress dialog or request.
		if ("".equals(mobile)) {
			showMsg(getString(R.string.phone_cannot_be_empty));
			return;
		} else if (!CheckTools.isMobileNO(mobile)) {
			showMsg(getString(R.string.input_phone));
			return;
		} else {
			showProgressDialog(R.string.control_prompt_sending_auth_code);
			// Success and failure both go to sendMessage under the same id; failure passes null as
			// the object, so callback can tell the two apart only by errCode.
			sdk.obtainSMSAuthCode(2, mobile, "",
					new ResponseMethod<Object>() {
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
	 * 发送倒计时
	 */
	CountDownTimer cdt = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// The button is made unclickable on every tick, which keeps it locked for the whole
			// countdown.
			authcode_button.setClickable(false);
			// Integer division truncates, so with 59,400 ms left the label shows 59 followed by
			// the seconds string.
			authcode_button.setText(millisUntilFinished / 1000
					+ getString(R.string.seconds));
		}

		@Override
		public void onFinish() {
			// When the countdown ends the button is unlocked and relabeled so the user can request
			// another code.
			authcode_button.setClickable(true);
			authcode_button.setText(R.string.forget_regain_captcha);
		}
	};

	/**
	 * 下一步
	 */
	private void next() {
		String mobile = mobile_edit.getText().toString().trim();
		String authCode = authcode_edit.getText().toString().trim();
		// Only emptiness is checked here; the server verifies the code (function 13) before the
		// reset screen opens.
		if ("".equals(mobile)) {
			showMsg(getString(R.string.phone_cannot_be_empty));
			return;
		} else if ("".equals(authCode)) {
			showMsg(getString(R.string.auth_code_cannot_be_empty));
			return;
		} else {
			sdk.verifySmsCode(mobile, authCode, new ResponseMethod<Object>() {
				@Override
				public void success(int errCode, Object object) {
					// Verification results use function id 13, the value callback compares against
					// before opening the reset screen.
					sendMessage(true, 13, errCode, object);
				}

				@Override
				public void failure(int errCode) {
					sendMessage(true, 13, errCode, null);
				}
			});
		}
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// The countdown starts only after a code request reports error code 0, so a failed request
		// leaves the button usable at once.
		if (errCode == 0 && funId == Common.ObtainSMSAuthCode) {
			cdt.start();
		}
		if (errCode == 0 && funId == 13) {
			// Only the target class is passed in this call; the verified number and code are not
			// handed on from here.
			goActicity(ResetPwdActivity.class);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further ticks from updating the button after the screen is
		// destroyed.
		cdt.cancel();
	}
}
