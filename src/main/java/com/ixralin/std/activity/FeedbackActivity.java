/*
 * Collects feedback text and an optional phone number, then submits them through sdk.submitAdvise
 * after a confirmation dialog. A TextWatcher keeps the feedback within maxLen characters and shows
 * in alert_text how many remain. The submit result is posted with sendMessage under
 * Common.SubmitAdvice. callback handles it, showing a success message and closing the screen only
 * when the code is 0.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.CheckTools;
import com.ixralin.std.util.DialogUtils;
import com.ixralin.std.util.StringUtils;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 反馈
 */
public class FeedbackActivity extends LibNewActivity{

	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;

	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;

	@ViewInject(id = R.id.title_text)
	private TextView title_text;

	@ViewInject(id = R.id.right_text)
	private TextView right_text;

	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;

	@ViewInject(id = R.id.head_line)
	private View head_line;

	@ViewInject(id = R.id.content_layout)
	private RelativeLayout content_layout;

	// 反馈内容布局
	@ViewInject(id = R.id.feedback_layout)
	private LinearLayout feedback_layout;

	// 反馈标题
	@ViewInject(id = R.id.feedback_text)
	private TextView feedback_text;

	// 反馈输入框
	@ViewInject(id = R.id.feedback_edit)
	private EditText feedback_edit;

	// 联系方式布局
	@ViewInject(id = R.id.contact_layout)
	private LinearLayout contact_layout;

	// 联系方式标题
	@ViewInject(id = R.id.contact_text)
	private TextView contact_text;

	// 联系方式输入框
	@ViewInject(id = R.id.contact_edit)
	private EditText contact_edit;

	// 所能输入文字个数提示
	@ViewInject(id = R.id.alert_text)
	private TextView alert_text;

	// 确认按钮
	@ViewInject(click = "onClick", id = R.id.sub_button)
	private Button sub_button;

	/**
	 * Feedback length limit, used both for the remaining-count text and for truncation.
	 */
	private int maxLen = 150;

	@Override
	public int getContentViewId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView() {
		init();
	}

	private void init() {
		// A navigation-bar theme value ending in "png" is applied as an image skin; otherwise it
		// is parsed as a colour.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(FeedbackActivity.this, title_layout, 1,
					R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme
					.getNavigationbar()));
		}
		title_text.setText(R.string.feedback);
		sub_button.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));
		SkinUtil.changeSkin(FeedbackActivity.this, sub_button, 1,
				R.drawable.default_login_button_bg, theme.getCommon()
						.getCommonbutton());

		// The initial hint shows the full limit, 150.
		alert_text.setText(getString(R.string.control_prompt_also_enter) + maxLen + getString(R.string.control_prompt_words));
	}

	@Override
	public void addEvent() {
		feedback_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Editable editable = feedback_edit.getText();
				int len = editable.length();
				// The remaining count is maxLen minus the current length; e.g. 40 characters
				// leaves 110.
				alert_text.setText(getString(R.string.control_prompt_also_enter) + (maxLen - len)
						+ getString(R.string.control_prompt_words));
				// Over the limit, the text is cut to its first maxLen characters and the old
				// cursor end is clamped to the new length. For example, a paste reaching 152 keeps
				// 150. The setText re-enters onTextChanged at length 150, which is not over the
				// limit.
				if (len > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, maxLen);
					feedback_edit.setText(newStr);
					editable = feedback_edit.getText();
					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					// After truncation, the remaining count shown is zero.
					alert_text.setText(getString(R.string.control_prompt_also_enter) + (maxLen - maxLen)
							+ getString(R.string.control_prompt_words));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void confirm() {
		final String content = feedback_edit.getText().toString().trim();
		final String mobile = contact_edit.getText().toString().trim();
		// Content that is empty after trimming is rejected with a message before anything is sent.
		if (content.equals("")) {
			showMsg(R.string.control_prompt_fill_in_feedback);
			return;
		}
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);
		// The request map holds the trimmed content, type 0 and the current user name; linkCont is
		// added only for a non-empty contact.
		map.put("type", 0);
		map.put("userName", getUserName());
		// A contact is optional, but a non-empty one must pass CheckTools.isMobileNO, or
		// submission stops.
		if(!mobile.equals("")){
			if (!CheckTools.isMobileNO(mobile)) {
				showMsg(R.string.validate_err_phone);
				return;
			}
			map.put("linkCont", mobile);
		}
		// Submission happens only on the dialog's positive button; both outcomes go to callback
		// under Common.SubmitAdvice.
		DialogUtils.confirmDialog(getString(R.string.control_prompt_submit_feedback), this,
				new DialogUtils.DialogCallBack() {
					@Override
					public void onPositiveButton(Object t) {
						showProgressDialog(R.string.control_prompt_submitting_feedback);
						sdk.submitAdvise(map,new ResponseMethod<ResponseObject>() {

							@Override
							public void success(int errCode, ResponseObject object) {
								sendMessage(true, Common.SubmitAdvice, errCode, object);
							}
							
							@Override
							public void failure(int failureCode) {
								sendMessage(true, Common.SubmitAdvice, failureCode, null);
							}
						});
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_button:
			confirm();// 确认
			break;
		case R.id.left_text:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// A non-zero code leaves the screen open, and this method shows no message for it.
		if (errCode == 0) {
			if (funId == Common.SubmitAdvice) {
				showMsg(R.string.control_prompt_submit_success);
				finish();
			}
		}
	}
}
