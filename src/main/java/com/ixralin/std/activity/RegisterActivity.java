/*
 * Registration screen that validates a phone number, user name and password pair locally, then
 * calls sdk.registerUser. Both SDK results are posted with sendMessage and arrive in callback,
 * where a successful registration chains into sdk.login with the same credentials. A login result,
 * success or failure, saves the credentials through GlobalStatic and in the local USER_INFO table
 * on a background thread, then closes the screen; only a successful login also opens
 * PerfectInfoActivity. The terms checkbox enables or disables the register button.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * 注册
 */
public class RegisterActivity extends LibNewActivity implements
CompoundButton.OnCheckedChangeListener {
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
	@ViewInject(id = R.id.input_phone_no_layout)
	private RelativeLayout input_phone_no_layout;
	@ViewInject(id = R.id.input_phone_no_edit)
	private EditText input_phone_no_edit;
	@ViewInject(click = "onClick", id = R.id.input_phone_no_delete_img)
	private ImageView input_phone_no_delete_img;
	@ViewInject(id = R.id.input_username_layout)
	private RelativeLayout input_username_layout;
	@ViewInject(id = R.id.input_username_edit)
	private EditText input_username_edit;
	@ViewInject(click = "onClick", id = R.id.input_username_delete_img)
	private ImageView input_username_delete_img;
	@ViewInject(id = R.id.input_password_layout)
	private RelativeLayout input_password_layout;
	@ViewInject(id = R.id.input_password_edit)
	private EditText input_password_edit;
	@ViewInject(click = "onClick", id = R.id.input_password_delete_img)
	private ImageView input_password_delete_img;
	@ViewInject(id = R.id.confirm_password_layout)
	private RelativeLayout confirm_password_layout;
	@ViewInject(id = R.id.confirm_password_edit)
	private EditText confirm_password_edit;
	@ViewInject(click = "onClick", id = R.id.confirm_password_delete_img)
	private ImageView confirm_password_delete_img;
	@ViewInject(click = "onClick", id = R.id.visible_input_password_layout)
	private RelativeLayout visible_input_password_layout;
	@ViewInject(id = R.id.visible_input_password_img)
	private ImageView visible_input_password_img;
	@ViewInject(click = "onClick", id = R.id.visible_confirm_password_layout)
	private RelativeLayout visible_confirm_password_layout;
	@ViewInject(id = R.id.visible_confirm_password_img)
	private ImageView visible_confirm_password_img;
	@ViewInject(id = R.id.service_checked)
	private CheckBox service_checked;
	@ViewInject(click = "onClick", id = R.id.service_text)
	private TextView service_text;
	@ViewInject(click = "onClick", id = R.id.register_button)
	private Button register_button;

	/**
	 * These hold the trimmed input of the last register() attempt; login(), callback and
	 * savaConfig read userName and password after register() returns, so register() must set them
	 * first.
	 */
	private String phone_no;
	private String userName;
	private String password;
	private String confirm_password;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initView() {
		init();
		setView();
	}

	private void init() {
		// An image-file theme value is used as a skin; otherwise the value is parsed as a colour.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1,
					R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils
					.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.register);
		register_button.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));
		SkinUtil.changeSkin(this, register_button, 1,
				R.drawable.default_login_button_bg, theme.getCommon()
				.getCommonbutton());
		SkinUtil.changeSkin(this, visible_input_password_img, 1,
				R.drawable.register_password_eyes_normal, theme.getCommon()
				.getCommonpasswordeyesnormal());		
		SkinUtil.changeSkin(this, visible_confirm_password_img, 1,
				R.drawable.register_password_eyes_normal, theme.getCommon()
				.getCommonpasswordeyesnormal());		
		SkinUtil.changeSkin(this, input_username_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
				.getCommoninputframebg());
		SkinUtil.changeSkin(this, input_password_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
				.getCommoninputframebg());
		SkinUtil.changeSkin(this, confirm_password_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
				.getCommoninputframebg());
		// The checkbox gets both a checked and a normal themed drawable, so each state follows the
		// skin.
		SkinUtil.changeSkin(this, service_checked, 1,
				R.drawable.default_login_checkbox, theme.getCommon()
				.getCommonchecked(), theme.getCommon()
				.getCommonnormal());
	}
	
	private void setView() {
		// The terms label is underlined through an HTML u tag; clicking it opens
		// TermOfServiceActivity.
		service_text.setText(Html.fromHtml("<u>"
				+ getString(R.string.register_service) + "</u>"));
		// Puts the cursor after any text already present in each field.
		input_phone_no_edit.setSelection(input_phone_no_edit.getText().length());
		input_username_edit.setSelection(input_username_edit.getText().length());
		input_password_edit.setSelection(input_password_edit.getText().length());
		confirm_password_edit.setSelection(confirm_password_edit.getText().length());
		// Checking the box before attaching the listener means onCheckedChanged is not fired for
		// this initial state, so the button keeps its layout state.
		service_checked.setChecked(true);
		service_checked.setOnCheckedChangeListener(this);
	}

	@Override
	public void addEvent() {
		// Each field is paired with its own clear icon; onClick empties the matching field when
		// that icon is tapped.
		input_phone_no_edit
		.addTextChangedListener(new EditChangedListener(input_phone_no_edit,
				input_phone_no_delete_img));
		input_username_edit
		.addTextChangedListener(new EditChangedListener(input_username_edit,
				input_username_delete_img));
		input_password_edit
		.addTextChangedListener(new EditChangedListener(input_password_edit,
				input_password_delete_img));
		confirm_password_edit
		.addTextChangedListener(new EditChangedListener(confirm_password_edit,
				confirm_password_delete_img));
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
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Half alpha (128 of 255) dims the button background while it is disabled; full alpha
		// restores it once the terms are accepted again.
		if (isChecked) {
			register_button.setEnabled(true);
			register_button.getBackground().setAlpha(255);
		} else {
			register_button.setEnabled(false);
			register_button.getBackground().setAlpha(128);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_phone_no_delete_img:
			input_phone_no_edit.setText("");
			break;
		case R.id.input_username_delete_img:
			input_username_edit.setText("");
			break;	
		case R.id.input_password_delete_img:
			input_password_edit.setText("");
			break;
		case R.id.visible_input_password_layout:
			setEditInputType(input_password_edit,visible_input_password_img);
			break;
		case R.id.confirm_password_delete_img:
			confirm_password_edit.setText("");
			break;
		case R.id.visible_confirm_password_layout:
			setEditInputType(confirm_password_edit,visible_confirm_password_img);
			break;
		case R.id.left_text:
			finish();
			break;
		case R.id.service_text:
			goActicity(TermOfServiceActivity.class);
			break;
		case R.id.register_button:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks stop at the first failing rule and show only that message; the phone number is sent
	 * as entered and may be empty.
	 */
	private void register() {
		phone_no = input_phone_no_edit.getText().toString().trim();
		userName = input_username_edit.getText().toString().trim();
		password = input_password_edit.getText().toString().trim();
		confirm_password = confirm_password_edit.getText().toString().trim();
		// Values are trimmed, so a field of only spaces counts as empty, and a password typed as "
		// abc123 " matches a confirmation of "abc123".
		if ("".equals(userName)) {
			showMsg(getString(R.string.the_user_name_cannot_be_empty));
		} else if ("".equals(password)) {
			showMsg(getString(R.string.password_can_not_be_empty));
		} else if ("".equals(confirm_password)) {
			showMsg(getString(R.string.confirm_password_can_not_be_empty));
		} else if (!CheckTools.isUserName(userName)) {
			showMsg(getString(R.string.validate_err_username));
		} else if (!CheckTools.isPassword(password)) {
			showMsg(getString(R.string.validate_err_password));
		} else if (!password.equals(confirm_password)) {
			showMsg(getString(R.string.validate_null_confirm_password));
		} else if (!service_checked.isChecked()) {
			showMsg(getString(R.string.not_checked_service));
		} else {
			// Success and failure both post Common.Register; failure carries a null object, so
			// callback tells them apart only by the error code.
			showProgressDialog(getString(R.string.on_registting));
			sdk.registerUser(userName, password, phone_no, "", "", "", new ResponseMethod<Object>() {
				
				@Override
				public void success(int retCode, Object retObject) {
					sendMessage(true, Common.Register, retCode, retObject);
				}
				
				@Override
				public void failure(int retCode) {
					sendMessage(true, Common.Register, retCode, null);
				}
			});

		}
	}

	/**
	 * Toggles a password field between hidden and visible. Only the exact text-class-plus-password
	 * type counts as hidden; any other type, including the visible one set here, switches back to
	 * hidden with the normal eye icon.
	 */
	private void setEditInputType(EditText editText ,ImageView imageView ) {
		if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			SkinUtil.changeSkin(this, imageView ,1,
					R.drawable.register_password_eyes_checked, theme.getCommon()
					.getCommonpasswordeyeschecked());	
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			SkinUtil.changeSkin(this, imageView,1,
					R.drawable.register_password_eyes_normal, theme.getCommon()
					.getCommonpasswordeyesnormal());
		}
		// The cursor is put back at the end of the text after the input type changes.
		editText.setSelection(editText.getText().length());
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}
	
	/**
	 * Non-zero codes for Common.Register fall through without action here, leaving the user on the
	 * form to retry.
	 */
	@Override
	public void callback(int funId, int errCode, Object object) {
		if (errCode == 0) {
			if (funId == Common.Register) {
				login();
			}
			if (funId == Common.Login) {
				// Opens PerfectInfoActivity, passing "RegisterActivity" as the source value,
				// before saving the credentials and closing this screen.
				goActicity(PerfectInfoActivity.class, "RegisterActivity");
				GlobalStatic.savaLoginUserConfig(this, userName, password);
				// The database work runs on a new thread; it reads userName and password from the
				// fields when it starts, and these still hold the values just used for login.
				new Thread(new Runnable() {
					@Override
					public void run() {
						savaConfig();
					}
				}).start();
				finish();
			}	
		} else {
			// A failed login after a successful registration still stores the credentials and
			// closes the screen, but skips PerfectInfoActivity.
			if (funId == Common.Login) {	
				GlobalStatic.savaLoginUserConfig(this, userName, password);
				new Thread(new Runnable() {
					@Override
					public void run() {
						savaConfig();
					}
				}).start();
				finish();
			}	
		}
	}
	
	private void login() {
		// Shows the progress dialog without text; the login result also goes through sendMessage,
		// under Common.Login.
		showProgressDialog(null);
		sdk.login(userName, password, "", new ResponseMethod<Object>() {
			
			@Override
			public void success(int retCode, Object retObject) {
				sendMessage(true, Common.Login, retCode, retObject);			
			}
			
			@Override
			public void failure(int retCode) {
				sendMessage(true, Common.Login, retCode, null);			
			}
		});
	}
	
	/**
	 * Creates USER_INFO if it is missing, then inserts the account, or updates its password and
	 * auto-login flag when the user name already exists. Any exception is caught and logged, so a
	 * failed save does not stop the registration flow.
	 */
	void savaConfig(){
		try {
			// The instance field is named explicitly because this local variable shadows it.
			String userName=RegisterActivity.this.userName;
			String userNickName="";
			String userPass=password;
			// Auto-login is stored as 1 for both new and existing accounts.
			int IsAutoLogin=1;
			DatabaseHelper dbHelper = new DatabaseHelper();
			//如果用户信息数据表不存在，则创建新表
			if(!dbHelper.tabIsExist(this, "USER_INFO"))	{
				DatabaseOperate.CreateUserInfo(this);
			}
			//如果当前账号不存在，则添加该帐号信息，否则更新帐号信息
			if(!DatabaseOperate.hasUser(this, userName)){
				DatabaseOperate.insertUserInfo(this,userNickName, userName, userPass, "123456", 
						IsAutoLogin, "true", "123456", 1);
			}else{
				DatabaseOperate.updateUserInfo(this,userName, userPass, IsAutoLogin);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("RegisterActivity", "savaConfig is exception :"+e.getMessage());
		}
	}
}
