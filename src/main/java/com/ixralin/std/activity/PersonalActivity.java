/*
 * Shows the user's profile from the SDK and opens editors for its fields. queryInfo fetches a
 * UserBean and stores it in bean, and the response goes to sendMessage under
 * Common.ObtainUserInfo. callback then fills the rows through setView when the code is 0. The real
 * name, mobile and email rows open ModifyInfoActivity for a result, and onActivityResult writes
 * the returned value back into the row that matches the returned title. The exit button logs out
 * through the SDK and, on success, returns to LoginActivity.
 */
package com.ixralin.std.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.bean.UserBean;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;
import com.ixralin.std.view.CircleImageView;

import net.tsz.afinal.annotation.view.ViewInject;

public class PersonalActivity extends LibNewActivity {

	/**
	 * Set by the obtainUserInfo success handler and read by setView once callback sees code 0.
	 */
	private UserBean bean;
	/**
	 * Tags editor launches so onActivityResult can tell their results apart.
	 */
	private final int requestCode = 66;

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
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(click = "onClick", id = R.id.per_head_layout)
	private RelativeLayout per_head_layout;
	@ViewInject(id = R.id.per_head_text)
	private TextView per_head_text;
	@ViewInject(id = R.id.per_head_img)
	private CircleImageView per_head_img;
	@ViewInject(id = R.id.per_arrow)
	private ImageView per_arrow;
	@ViewInject(id = R.id.per_line)
	private View per_line;
	@ViewInject(id = R.id.per_nick_name_layout)
	private RelativeLayout per_nick_name_layout;
	@ViewInject(id = R.id.per_nick_name_text)
	private TextView per_nick_name_text;
	@ViewInject(id = R.id.per_nick_name_edit)
	private TextView per_nick_name_edit;
	@ViewInject(id = R.id.per_arrow2)
	private ImageView per_arrow2;
	@ViewInject(id = R.id.per_line2)
	private View per_line2;
	@ViewInject(click = "onClick", id = R.id.per_real_name_layout)
	private RelativeLayout per_real_name_layout;
	@ViewInject(id = R.id.per_real_name_text)
	private TextView per_real_name_text;
	@ViewInject(id = R.id.per_real_name_edit)
	private TextView per_real_name_edit;
	@ViewInject(id = R.id.per_arrow3)
	private ImageView per_arrow3;
	@ViewInject(id = R.id.per_line3)
	private View per_line3;
	@ViewInject(click = "onClick", id = R.id.per_mobile_no_layout)
	private RelativeLayout per_mobile_no_layout;
	@ViewInject(id = R.id.per_mobile_no_text)
	private TextView per_mobile_no_text;
	@ViewInject(id = R.id.per_mobile_no_edit)
	private TextView per_mobile_no_edit;
	@ViewInject(id = R.id.per_arrow4)
	private ImageView per_arrow4;
	@ViewInject(id = R.id.per_line4)
	private View per_line4;
	@ViewInject(click = "onClick", id = R.id.per_email_layout)
	private RelativeLayout per_email_layout;
	@ViewInject(id = R.id.per_email_text)
	private TextView per_email_text;
	@ViewInject(id = R.id.per_email_edit)
	private TextView per_email_edit;
	@ViewInject(id = R.id.per_arrow5)
	private ImageView per_arrow5;
	@ViewInject(id = R.id.per_line5)
	private View per_line5;
	@ViewInject(click = "onClick", id = R.id.per_change_password_layout)
	private RelativeLayout per_change_password_layout;
	@ViewInject(id = R.id.per_change_password_text)
	private TextView per_change_password_text;
	@ViewInject(id = R.id.per_line6)
	private View per_line6;
	@ViewInject(id = R.id.per_line7)
	private View per_line7;
	@ViewInject(click = "onClick", id = R.id.btn_exit)
	private View btn_exit;
	@ViewInject(id = R.id.per_line8)
	private View per_line8;

	@Override
	public int getContentViewId() {
		return R.layout.activity_personal;
	}

	@Override
	protected void initView() {
		initHead();
		queryInfo();
	}

	/**
	 * 初始化标题栏
	 */
	private void initHead() {
		// Same rule as the other themed screens: a "png" value is a skin image, anything else is a
		// colour string.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo,
					theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.personal);
	}

	private void queryInfo() {
		showProgressDialog(R.string.control_prompt_getting_personal_info);
		sdk.obtainUserInfo(new ResponseMethod<UserBean>() {

			@Override
			public void success(int retCode, UserBean retObject) {
				// Stored before sendMessage so the bean is in place when callback calls setView.
				bean = retObject;
				sendMessage(true, Common.ObtainUserInfo, retCode, null);
			}

			@Override
			public void failure(int retCode) {
				sendMessage(true, Common.ObtainUserInfo, retCode, null);
			}
		});
	}

	@Override
	public void addEvent() {

	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.left_text:
			finish();
			break;

		// The row label and its current text are passed as extras, so the editor gets the same
		// title that onActivityResult later matches.
		case R.id.per_real_name_layout:
			intent.setClass(this, ModifyInfoActivity.class);
			intent.putExtra("title", per_real_name_text.getText());
			intent.putExtra("content", per_real_name_edit.getText());
			startActivityForResult(intent, requestCode);
			break;

		case R.id.per_mobile_no_layout:
			intent.setClass(this, ModifyInfoActivity.class);
			intent.putExtra("title", per_mobile_no_text.getText());
			intent.putExtra("content", per_mobile_no_edit.getText());
			startActivityForResult(intent, requestCode);
			break;

		case R.id.per_email_layout:
			intent.setClass(this, ModifyInfoActivity.class);
			intent.putExtra("title", per_email_text.getText());
			intent.putExtra("content", per_email_edit.getText());
			startActivityForResult(intent, requestCode);
			break;

		case R.id.per_change_password_layout:
			// Started without a request code, so no result comes back to this screen.
			intent.setClass(this, ModifyPasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_exit:
			showProgressDialog(R.string.exit);
			// Both outcomes report under Common.Logout; callback only opens the login screen on
			// code 0.
			sdk.logout(new ResponseMethod<Object>() {

				@Override
				public void success(int errCode, Object object) {
					sendMessage(true, Common.Logout, errCode,
							null);
				}

				@Override
				public void failure(int errCode) {
					sendMessage(true, Common.Logout, errCode,
							null);
				}
			});
			break;

		default:
			break;
		}

	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	/**
	 * An empty field shows the personal_hint text in place of the value.
	 */
	private void setView() {
		String name = bean.getName();
		String real_name = bean.getRealName();
		String mobile = bean.getMobile();
		String email = bean.getEmail();
		per_nick_name_edit.setText("".equals(name) ? getString(R.string.personal_hint) : name);
		per_real_name_edit.setText("".equals(real_name) ? getString(R.string.personal_hint) : real_name);
		per_mobile_no_edit.setText("".equals(mobile) ? getString(R.string.personal_hint) : mobile);
		per_email_edit.setText("".equals(email) ? getString(R.string.personal_hint) : email);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parameter hides the field of the same name, so this.requestCode is the 66 used when
		// launching.
		if (this.requestCode == requestCode) {
			// Only results with code 69 are applied; the returned title is compared with the label
			// strings to pick which row gets the returned result.
			if (resultCode == 69) {
				String title = data.getStringExtra("title");
				String result = data.getStringExtra("result");
				if (getString(R.string.personal_real_name).equals(title)) {
					per_real_name_edit.setText(result);
				} else if (getString(R.string.personal_mobile_no).equals(title)) {
					per_mobile_no_edit.setText(result);
				} else if (getString(R.string.personal_email).equals(title)) {
					per_email_edit.setText(result);
				}

			}
		}
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		if (errCode == 0) {
			if (funId == Common.ObtainUserInfo) {
				setView();
			}
			if (funId == Common.Logout) {
				Intent intent = new Intent(this, LoginActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the task, the
				// activities above it are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

}
