/*
 * Screen with a username field and two password fields, each paired with a delete icon, plus eye
 * controls that switch a password field between masked and plain text. Widgets are bound through
 * ViewInject annotations; init restyles the title bar, eye icons, input frames and button from the
 * theme, and setView then sets the title, button text color and cursor positions. addEvent links
 * each field to its delete icon through change and focus listeners, and onClick routes back,
 * delete and eye clicks. setEditInputType keeps the eye icon's image in step with the field's
 * current input type.
 */
package com.ixralin.cust.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.listener.EditChangedListener;
import com.ixralin.std.listener.EditFocusChangeListener;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @描述 重置密码
 */
public class ResetPwdActivity extends LibNewActivity {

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
	@ViewInject(click = "onClick", id = R.id.username_del_img)
	private ImageView username_del_img;
	@ViewInject(click = "onClick", id = R.id.pwd_del_img)
	private ImageView pwd_del_img;
	@ViewInject(click = "onClick", id = R.id.visible_pwd_layout)
	private RelativeLayout visible_pwd_layout;
	@ViewInject(id = R.id.visible_pwd_img)
	private ImageView visible_pwd_img;
	@ViewInject(id = R.id.username_edit)
	private EditText username_edit;
	@ViewInject(id = R.id.pwd_edit)
	private EditText pwd_edit;
	@ViewInject(click = "onClick", id = R.id.visible_again_pwd_layout)
	private RelativeLayout visible_again_pwd_layout;
	@ViewInject(id = R.id.visible_again_pwd_img)
	private ImageView visible_again_pwd_img;
	@ViewInject(id = R.id.again_pwd_edit)
	private EditText again_pwd_edit;
	@ViewInject(click = "onClick", id = R.id.again_pwd_del_img)
	private ImageView again_pwd_del_img;
	@ViewInject(click = "onClick", id = R.id.sure_button)
	private Button sure_button;

	@ViewInject(id = R.id.username_layout)
	private RelativeLayout username_layout;
	@ViewInject(id = R.id.pwd_layout)
	private RelativeLayout pwd_layout;
	@ViewInject(id = R.id.again_pwd_layout)
	private RelativeLayout again_pwd_layout;


	@Override
	public int getContentViewId() {
		return R.layout.activity_reset_pwd;
	}

	@Override
	protected void initView() {
		init();
		setView();
	}

	private void init() {
		// As on the other themed screens, a value ending in "png" becomes an image and anything
		// else is parsed as a color.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1,
					R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme
					.getNavigationbar()));
		}

		// Both eye icons start with the normal image; setEditInputType changes to the checked
		// image only when it shows a field in plain text.
		SkinUtil.changeSkin(this, visible_pwd_img, 1,
				R.drawable.register_password_eyes_normal, theme.getCommon()
						.getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(this, visible_again_pwd_img, 1,
				R.drawable.register_password_eyes_normal, theme.getCommon()
						.getCommonpasswordeyesnormal());
	
		SkinUtil.changeSkin(this, username_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
						.getCommoninputframebg());
		SkinUtil.changeSkin(this, pwd_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
						.getCommoninputframebg());
		SkinUtil.changeSkin(this, again_pwd_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
						.getCommoninputframebg());

		SkinUtil.changeSkin(this, sure_button, 1,
				R.drawable.default_login_button_bg, theme.getCommon()
						.getCommonbutton());

	}

	private void setView() {

		title_text.setText(R.string.reset);
		sure_button.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));

		// Moves each cursor after any text already present so typing continues at the end.
		username_edit.setSelection(username_edit.getText().length());
		pwd_edit.setSelection(pwd_edit.getText().length());
		again_pwd_edit.setSelection(again_pwd_edit.getText().length());

	}

	@Override
	public void addEvent() {
		username_edit.addTextChangedListener(new EditChangedListener(
				username_edit, username_del_img));
		pwd_edit.addTextChangedListener(new EditChangedListener(pwd_edit,
				pwd_del_img));
		again_pwd_edit.addTextChangedListener(new EditChangedListener(
				again_pwd_edit, again_pwd_del_img));

		username_edit.setOnFocusChangeListener(new EditFocusChangeListener(
				username_edit, username_del_img));
		pwd_edit.setOnFocusChangeListener(new EditFocusChangeListener(pwd_edit,
				pwd_del_img));
		again_pwd_edit
				.setOnFocusChangeListener(new EditFocusChangeListener(
						again_pwd_edit, again_pwd_del_img));
	}

	@Override
	public void onClick(View v) {
		// Ids without a case fall through the switch with no effect.
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		case R.id.visible_pwd_layout:
			setEditInputType(pwd_edit, visible_pwd_img);
			break;
		case R.id.username_del_img:
			username_edit.setText("");
			break;
		case R.id.pwd_del_img:
			pwd_edit.setText("");
			break;
		case R.id.visible_again_pwd_layout:
			setEditInputType(again_pwd_edit, visible_again_pwd_img);
			break;
		case R.id.again_pwd_del_img:
			again_pwd_edit.setText("");
			break;
		}

	}
	
	// 在隐藏密码(129)与明文显示(144)之间切换
	private void setEditInputType(EditText edit, ImageView iv) {
		// The match must be exact: a masked field reads 129 and becomes 144 with the checked icon;
		// on the next tap 144 differs from 129, so the else branch masks it again with the normal
		// icon. A field with any other type also lands in the else branch and ends up masked.
		if (edit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			// Only the variation constant is set, with no class bit, which is why the field then
			// reads 144 rather than matching the masked value.
			edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			SkinUtil.changeSkin(this, iv, 1,
					R.drawable.register_password_eyes_checked, theme
							.getCommon().getCommonpasswordeyeschecked());
		} else {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			SkinUtil.changeSkin(this, iv, 1,
					R.drawable.register_password_eyes_normal, theme.getCommon()
							.getCommonpasswordeyesnormal());
		}
		// After the type change the cursor is put back after the last character, so the user keeps
		// typing at the end.
		edit.setSelection(edit.getText().length());

	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {

	}

}
