/*
 * Runs a three-page password-reset screen: page 0 takes a username, a new password, a phone number
 * and an SMS code; page 1 takes a phone number, a new password and an SMS code; page 2 takes an
 * email address. initView inflates the pages into the ViewPager, findView binds each page's
 * widgets and init applies theme skins, and addEvent then sends every button and icon click to
 * onClick. onClick picks the handler from current_page, because the three pages reuse the same
 * view ids. Each submit validates its fields, shows a progress dialog and calls an sdk request.
 * The request's success and failure callbacks pass a Common function id, an error code and a
 * result to sendMessage, and callback branches on those same ids to start the countdown, save
 * login data, write the local USER_INFO table or close the screen.
 */
package com.ixralin.mirhz.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.activity.PerfectInfoActivity;
import com.ixralin.std.activity.TermOfServiceActivity;
import com.ixralin.std.adapter.MyPagerAdapter;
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

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * theme, sdk, showMsg, showProgressDialog, sendMessage, goActicity and getUserName are not
 * declared here, so they come from LibNewActivity; the OnCheckedChangeListener implementation has
 * an empty body.
 */
public class ForgetPwdActivity extends LibNewActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Index of the visible page, 0 to 2. Only setPageSelect writes it, and onClick reads it to
	 * decide which page a shared view id belongs to.
	 */
	private int current_page;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;
	@ViewInject(id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;

	/**
	 * Trimmed phone number and code from the most recent username-page or phone-page submit.
	 */
	private String phone_no;
	private String captcha;
	
	@ViewInject(click = "onClick", id = R.id.tab_username_text)
	private TextView tab_username_text;
	@ViewInject(click = "onClick", id = R.id.tab_phone_text)
	private TextView tab_phone_text;
	@ViewInject(click = "onClick", id = R.id.tab_mail_text)
	private TextView tab_mail_text;
	@ViewInject(id = R.id.tab_username_line)
	private View tab_username_line;
	@ViewInject(id = R.id.tab_phone_line)
	private View tab_phone_line;
	@ViewInject(id = R.id.tab_mail_line)
	private View tab_mail_line;
	@ViewInject(id = R.id.viewpager)
	private ViewPager viewpager;
	/**
	 * Holds the three page roots in the order username, phone, email, so a pager position equals
	 * the matching current_page value.
	 */
	ArrayList<View> viewContainter;

	/**
	 * Widgets found inside the username page root; the phone number and code widgets of that same
	 * page are declared further down.
	 */
	View view_username;
	ImageView username_input_username_delete_img;
	ViewGroup username_input_username_layout;
	EditText username_input_username_edit;

	EditText username_input_password_edit;
	ViewGroup username_input_password_layout;
	ImageView username_visible_input_password_img;
	ImageView username_input_password_delete_img;

	EditText username_confirm_password_edit;
	ViewGroup username_confirm_password_layout;
	ImageView username_visible_confirm_password_img;
	ImageView username_confirm_password_delete_img;
	Button username_register_button;

	/**
	 * Widgets found inside the phone page root; several share ids with the username page and
	 * differ only by the root they were looked up in.
	 */
	View view_phone;
	ImageView phone_input_phone_delete_img;
	EditText phone_input_phone_edit;
	ViewGroup phone_input_phone_layout;
	EditText phone_input_password_edit;
	ViewGroup phone_input_password_layout;
	ImageView phone_visible_input_password_img;
	ImageView phone_input_password_delete_img;
	EditText phone_confirm_password_edit;
	ViewGroup phone_confirm_password_layout;
	ImageView phone_visible_confirm_password_img;
	ImageView phone_confirm_password_delete_img;
	EditText phone_captcha_edit;
	ViewGroup phone_captcha_layout;
	Button phone_get_captcha_button;
	Button phone_register_button;

	ViewGroup username_visible_input_password_layout;
	ViewGroup username_visible_confirm_password_layout;
	ViewGroup phone_visible_input_password_layout;
	ViewGroup phone_visible_confirm_password_layout;

	/**
	 * These belong to the username page even though their names mention phone and captcha;
	 * findView looks them up in view_username.
	 */
	EditText username_input_phone_edit;
	ViewGroup username_input_phone_layout;
	ViewGroup username_captcha_layout;
	EditText username_captcha_edit;
	Button username_get_captcha_button;
	ImageView username_input_phone_delete_img;

	View view_email;
	ImageView email_input_email_delete_img;
	ViewGroup email_input_email_layout;
	EditText email_input_email_edit;
	Button email_register_button;

	/**
	 * Written by the submit methods and read later by callback, login and savaConfig, so they hold
	 * whatever the latest submit stored when a response arrives.
	 */
	private String userName;
	private String password;
	private String confirm_password;
	private String email;
	
	@Override
	public void onClick(View v) {
		// The first switch handles ids that exist only once: the tabs, the back text and the
		// service text. It runs whatever page is showing.
		switch (v.getId()) {
		case R.id.tab_username_text:
			setPageSelect(0);
		break;
		case R.id.tab_phone_text:
			setPageSelect(1);
		break;
		case R.id.tab_mail_text:
			setPageSelect(2);
		break;
		case R.id.left_text:
			finish();
		break;
		case R.id.service_text:
			goActicity(TermOfServiceActivity.class);
		break;
		default:
		break;
		}
		// Page widgets share ids, so the same id means a different widget on each page. For
		// example, R.id.register_button runs resertByUsername when current_page is 0,
		// resertByPhone when it is 1, and resertByEmail when it is 2.
		switch (current_page) {
		case 0:
			switch (v.getId()) {
			case R.id.input_username_delete_img:
				username_input_username_edit.setText("");
			break;
			case R.id.input_phone_delete_img:
				username_input_phone_edit.setText("");
			break;
			// On page 0 the code button requests a code for the phone field of the username page.
			case R.id.get_captcha_button:
				UsernameauthCode();
			break;
			case R.id.input_password_delete_img:
				username_input_password_edit.setText("");
			break;
			case R.id.confirm_password_delete_img:
				username_confirm_password_edit.setText("");
			break;
			case R.id.register_button:
				resertByUsername();
			break;
			// The click target is the layout that wraps the eye icon, and that icon is passed in
			// so its drawable can change with the input type.
			case R.id.visible_input_password_layout:
				setEditInputType(username_input_password_edit, username_visible_input_password_img);
			break;
			case R.id.visible_confirm_password_layout:
				setEditInputType(username_confirm_password_edit, username_visible_confirm_password_img);
			break;
			default:
			break;
			}
		break;
		case 1:
			switch (v.getId()) {
			case R.id.input_phone_delete_img:
				phone_input_phone_edit.setText("");
			break;
			case R.id.get_captcha_button:
				PhoneauthCode();
			break;
			case R.id.input_password_delete_img:
				phone_input_password_edit.setText("");
			break;
			case R.id.confirm_password_delete_img:
				phone_confirm_password_edit.setText("");
			break;
			case R.id.register_button:
				resertByPhone();
			break;
			case R.id.visible_input_password_layout:
				setEditInputType(phone_input_password_edit, phone_visible_input_password_img);
			break;
			case R.id.visible_confirm_password_layout:
				setEditInputType(phone_confirm_password_edit, phone_visible_confirm_password_img);
			break;
			default:
			break;
			}
		break;
		// The email page has no password fields or code button, so only its delete icon and submit
		// button are dispatched here.
		case 2:
			switch (v.getId()) {
			case R.id.input_email_delete_img:
				email_input_email_edit.setText("");
			break;
			case R.id.register_button:
				resertByEmail();
			break;
			default:
			break;
			}
		break;
		default:
		break;
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_forget_pswd;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		// Order matters: the adapter must be set before setPageSelect calls setCurrentItem, and
		// findView must run before init and addEvent, which use the bound fields.
		viewContainter = new ArrayList<View>();
		// Each page is inflated with a null root, which the InflateParams suppression covers.
		// LayoutInflater.from(this) gives each page the activity as its context.
		view_username = LayoutInflater.from(this).inflate(
				R.layout.fragment_forget_username, null);
		view_phone = LayoutInflater.from(this).inflate(
				R.layout.fragment_forget_phone, null);
		view_email = LayoutInflater.from(this).inflate(
				R.layout.fragment_forget_mail, null);
		// Insertion order fixes the page positions that the tabs and current_page rely on.
		viewContainter.add(view_username);
		viewContainter.add(view_phone);
		viewContainter.add(view_email);
		viewpager.setAdapter(new MyPagerAdapter(viewContainter));
		setPageSelect(0);
		findView();
		init();
	}

	/**
	 * Every lookup goes through a specific page root. That way the same id, for example
	 * R.id.input_password_edit, resolves to a separate EditText on the username page and on the
	 * phone page.
	 */
	private void findView() {
		username_input_username_layout = (ViewGroup) view_username
				.findViewById(R.id.input_username_layout);
		username_input_username_delete_img = (ImageView) view_username
				.findViewById(R.id.input_username_delete_img);
		username_input_username_edit = (EditText) view_username
				.findViewById(R.id.input_username_edit);
		username_input_password_edit = (EditText) view_username
				.findViewById(R.id.input_password_edit);
		username_input_password_layout = (ViewGroup) view_username
				.findViewById(R.id.input_password_layout);
		username_visible_input_password_img = (ImageView) view_username
				.findViewById(R.id.visible_input_password_img);
		username_input_password_delete_img = (ImageView) view_username
				.findViewById(R.id.input_password_delete_img);
		username_confirm_password_layout = (ViewGroup) view_username
				.findViewById(R.id.confirm_password_layout);
		username_visible_confirm_password_img = (ImageView) view_username
				.findViewById(R.id.visible_confirm_password_img);
		username_confirm_password_delete_img = (ImageView) view_username
				.findViewById(R.id.confirm_password_delete_img);
		username_confirm_password_edit = (EditText) view_username
				.findViewById(R.id.confirm_password_edit);
		username_register_button = (Button) view_username
				.findViewById(R.id.register_button);
		username_visible_input_password_layout = (ViewGroup) view_username
				.findViewById(R.id.visible_input_password_layout);
		username_visible_confirm_password_layout = (ViewGroup) view_username
				.findViewById(R.id.visible_confirm_password_layout);
		username_input_phone_layout = (ViewGroup) view_username
				.findViewById(R.id.input_phone_layout);
		username_captcha_layout = (ViewGroup) view_username
				.findViewById(R.id.captcha_layout);
		username_captcha_edit = (EditText) view_username
				.findViewById(R.id.captcha_edit);
		username_get_captcha_button = (Button) view_username
				.findViewById(R.id.get_captcha_button);
		username_input_phone_delete_img = (ImageView) view_username
				.findViewById(R.id.input_phone_delete_img);
		username_input_phone_edit = (EditText) view_username
				.findViewById(R.id.input_phone_edit);

		phone_input_phone_layout = (ViewGroup) view_phone
				.findViewById(R.id.input_phone_layout);
		phone_input_phone_delete_img = (ImageView) view_phone
				.findViewById(R.id.input_phone_delete_img);
		phone_input_phone_edit = (EditText) view_phone
				.findViewById(R.id.input_phone_edit);
		phone_input_password_edit = (EditText) view_phone
				.findViewById(R.id.input_password_edit);
		phone_input_password_layout = (ViewGroup) view_phone
				.findViewById(R.id.input_password_layout);
		phone_visible_input_password_img = (ImageView) view_phone
				.findViewById(R.id.visible_input_password_img);
		phone_input_password_delete_img = (ImageView) view_phone
				.findViewById(R.id.input_password_delete_img);
		phone_confirm_password_layout = (ViewGroup) view_phone
				.findViewById(R.id.confirm_password_layout);
		phone_visible_confirm_password_img = (ImageView) view_phone
				.findViewById(R.id.visible_confirm_password_img);
		phone_confirm_password_delete_img = (ImageView) view_phone
				.findViewById(R.id.confirm_password_delete_img);
		phone_confirm_password_edit = (EditText) view_phone
				.findViewById(R.id.confirm_password_edit);
		phone_captcha_layout = (ViewGroup) view_phone
				.findViewById(R.id.captcha_layout);
		phone_get_captcha_button = (Button) view_phone
				.findViewById(R.id.get_captcha_button);
		phone_captcha_edit = (EditText) view_phone
				.findViewById(R.id.captcha_edit);
		phone_register_button = (Button) view_phone
				.findViewById(R.id.register_button);
		phone_visible_input_password_layout = (ViewGroup) view_phone
				.findViewById(R.id.visible_input_password_layout);
		phone_visible_confirm_password_layout = (ViewGroup) view_phone
				.findViewById(R.id.visible_confirm_password_layout);

		// The email page has one input frame, one delete icon and one button.
		email_input_email_layout = (ViewGroup) view_email
				.findViewById(R.id.input_email_layout);
		email_input_email_delete_img = (ImageView) view_email
				.findViewById(R.id.input_email_delete_img);
		email_input_email_edit = (EditText) view_email
				.findViewById(R.id.input_email_edit);
		email_register_button = (Button) view_email
				.findViewById(R.id.register_button);
	}

	/**
	 * Applies theme values to the title bar and to every page widget. Each SkinUtil.changeSkin
	 * call passes a bundled default drawable along with the theme value. The pages were inflated
	 * with the activity, so view_username.getContext() is that same context for all three pages.
	 */
	private void init() {
		// 设置主题
		if(theme.getNavigationbar().endsWith("png") ){
			SkinUtil.changeSkin(ForgetPwdActivity.this,
					title_layout, 1,
					R.drawable.default_logo, theme.getNavigationbar());
		}else
		{
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
	
	
		title_text.setText(R.string.forget);
		// Button text color and button background are set as a pair for each button, and the same
		// pattern repeats for the code buttons and for the phone and email pages.
		username_register_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(view_username.getContext(), username_register_button,
				1, R.drawable.default_login_button_bg,
				theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(view_username.getContext(), username_visible_input_password_img,
				1, R.drawable.register_password_eyes_normal,
				theme.getCommon().getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(view_username.getContext(), username_visible_confirm_password_img,
				1, R.drawable.register_password_eyes_normal,
				theme.getCommon().getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(view_username.getContext(), username_input_username_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_username.getContext(), username_input_password_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_username.getContext(), username_confirm_password_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_username.getContext(), username_input_phone_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_username.getContext(), username_captcha_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		username_get_captcha_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(view_username.getContext(), username_get_captcha_button,
				1, R.drawable.default_login_button_bg,
				theme.getCommon().getCommonbutton());

		phone_register_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(view_username.getContext(), phone_register_button,
				1, R.drawable.default_login_button_bg,
				theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(view_username.getContext(), phone_visible_input_password_img,
				1, R.drawable.register_password_eyes_normal,
				theme.getCommon().getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(view_username.getContext(), phone_visible_confirm_password_img,
				1, R.drawable.register_password_eyes_normal,
				theme.getCommon().getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(view_username.getContext(), phone_input_phone_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_username.getContext(), phone_input_password_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_username.getContext(), phone_confirm_password_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_username.getContext(), phone_captcha_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		phone_get_captcha_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(view_username.getContext(), phone_get_captcha_button,
				1, R.drawable.default_login_button_bg,
				theme.getCommon().getCommonbutton());
		email_register_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(view_username.getContext(), email_register_button,
				1, R.drawable.default_login_button_bg,
				theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(view_username.getContext(), email_input_email_layout,
				1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
	}

	/**
	 * One 60-second timer with 1-second ticks drives both code buttons. A code sent from either
	 * page therefore locks both buttons until it finishes. callback starts it when a code request
	 * succeeds, and onDestroy cancels it.
	 */
	CountDownTimer cdt = new CountDownTimer(60000, 1000) {

		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {
			username_get_captcha_button.setClickable(false);
			// Integer division turns the remaining milliseconds into whole seconds; for example,
			// 42500 ms shows the label followed by "(42)".
			username_get_captcha_button.setText(getString(R.string.forget_get_captcha) + "("+ millisUntilFinished / 1000 + ")");
			
			phone_get_captcha_button.setClickable(false);
			phone_get_captcha_button.setText(getString(R.string.forget_get_captcha) + "("+ millisUntilFinished / 1000 + ")");
			
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {
			// Restores clickability and the plain label on both buttons, ending the lock started
			// by the ticks.
			username_get_captcha_button.setClickable(true);
			username_get_captcha_button.setText(R.string.forget_get_captcha);
			
			phone_get_captcha_button.setClickable(true);
			phone_get_captcha_button.setText(R.string.forget_get_captcha);
			
		}
	};

	/**
	 * Connects listeners after findView has bound the widgets. Each username, password, confirm,
	 * phone or email edit gets a text listener and a focus listener paired with its delete icon.
	 * All delete icons, code buttons, submit buttons and eye layouts use this activity as their
	 * click listener.
	 */
	@Override
	public void addEvent() {

		// Swiping calls setPageSelect, so the tab highlight and current_page follow the page
		// shown, and not only tab taps.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPageSelect(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		username_input_username_edit.addTextChangedListener(new EditChangedListener(username_input_username_edit, username_input_username_delete_img));
		username_input_password_edit.addTextChangedListener(new EditChangedListener(username_input_password_edit, username_input_password_delete_img));
		username_confirm_password_edit.addTextChangedListener(new EditChangedListener(username_confirm_password_edit, username_confirm_password_delete_img));
		
		username_input_username_edit.setOnFocusChangeListener(new EditFocusChangeListener(username_input_username_edit, username_input_username_delete_img));
		username_input_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(username_input_password_edit, username_input_password_delete_img));
		username_confirm_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(username_confirm_password_edit, username_confirm_password_delete_img));
		
		// The phone field on the username page gets the same delete-icon pairing as the other
		// inputs; neither code edit is given these listeners.
		username_input_phone_edit.addTextChangedListener(new EditChangedListener(username_input_phone_edit, username_input_phone_delete_img));
		username_input_phone_edit.setOnFocusChangeListener(new EditFocusChangeListener(username_input_phone_edit, username_input_phone_delete_img));

		phone_input_phone_edit.addTextChangedListener(new EditChangedListener(phone_input_phone_edit, phone_input_phone_delete_img));
		phone_input_password_edit.addTextChangedListener(new EditChangedListener(phone_input_password_edit, phone_input_password_delete_img));
		phone_confirm_password_edit.addTextChangedListener(new EditChangedListener(phone_confirm_password_edit, phone_confirm_password_delete_img));
		
		phone_input_phone_edit.setOnFocusChangeListener(new EditFocusChangeListener(phone_input_phone_edit, phone_input_phone_delete_img));
		phone_input_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(phone_input_password_edit, phone_input_password_delete_img));
		phone_confirm_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(phone_confirm_password_edit, phone_confirm_password_delete_img));

		email_input_email_edit.addTextChangedListener(new EditChangedListener(email_input_email_edit, email_input_email_delete_img));
		email_input_email_edit.setOnFocusChangeListener(new EditFocusChangeListener(email_input_email_edit, email_input_email_delete_img));

		// Without these registrations, the page-specific branches of onClick would never run,
		// because these widgets come from inflated pages rather than @ViewInject.
		username_input_phone_delete_img.setOnClickListener(this);
		username_input_username_delete_img.setOnClickListener(this);
		username_input_password_delete_img.setOnClickListener(this);
		username_confirm_password_delete_img.setOnClickListener(this);
		
		phone_input_phone_delete_img.setOnClickListener(this);
		phone_input_password_delete_img.setOnClickListener(this);
		phone_confirm_password_delete_img.setOnClickListener(this);

		email_input_email_delete_img.setOnClickListener(this);
		
		phone_get_captcha_button.setOnClickListener(this);
		username_get_captcha_button.setOnClickListener(this);
		username_register_button.setOnClickListener(this);
		phone_register_button.setOnClickListener(this);
		email_register_button.setOnClickListener(this);

		phone_visible_input_password_layout.setOnClickListener(this);
		phone_visible_confirm_password_layout.setOnClickListener(this);
		username_visible_input_password_layout.setOnClickListener(this);
		username_visible_confirm_password_layout.setOnClickListener(this);
	}

	/**
	 * Clears the selected state of all three tab texts and underlines, then selects one pair and
	 * moves the pager to that page. For a position outside 0 to 2, every tab stays unselected,
	 * current_page keeps its old value, and the keyboard is still hidden.
	 */
	private void setPageSelect(int position) {
		tab_username_text.setSelected(false);
		tab_phone_text.setSelected(false);
		tab_mail_text.setSelected(false);

		tab_username_line.setSelected(false);
		tab_phone_line.setSelected(false);
		tab_mail_line.setSelected(false);

		switch (position) {
		case 0:
			tab_username_text.setSelected(true);
			tab_username_line.setSelected(true);
			current_page = 0;
			viewpager.setCurrentItem(0);
			break;
		case 1:
			tab_phone_text.setSelected(true);
			tab_phone_line.setSelected(true);
			current_page = 1;
			viewpager.setCurrentItem(1);
			break;
		case 2:
			tab_mail_text.setSelected(true);
			tab_mail_line.setSelected(true);
			current_page = 2;
			viewpager.setCurrentItem(2);
			break;
		default:
			break;
		}
			// Runs for every tab change or swipe, so the keyboard from the previous page's input
			// does not stay open.
			hideKeyboard();
	}

	/**
	 * Does nothing when no view has focus, because there is then no window token to pass to
	 * hideSoftInputFromWindow.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

	}

	/**
	 * Toggles one password field between hidden and visible. For example, TYPE_CLASS_TEXT |
	 * TYPE_TEXT_VARIATION_PASSWORD becomes TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
	 * and the eye shows its checked drawable. Any input type other than that exact hidden
	 * combination is switched to hidden.
	 */
	private void setEditInputType(EditText edit, ImageView iv) {
		if (edit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			SkinUtil.changeSkin(ForgetPwdActivity.this, iv, 1, R.drawable.register_password_eyes_checked,
					theme.getCommon().getCommonpasswordeyeschecked());
		} else {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			SkinUtil.changeSkin(ForgetPwdActivity.this, iv, 1, R.drawable.register_password_eyes_normal,
					theme.getCommon().getCommonpasswordeyesnormal());
		}
		// Puts the cursor back at the end of the text after the input type change.
		edit.setSelection(edit.getText().length());
	}

	@SuppressWarnings("deprecation")
	private void resertByUsername() {
		phone_no = username_input_phone_edit.getText().toString().trim();
		captcha = username_captcha_edit.getText().toString().trim();
		userName = username_input_username_edit.getText().toString();
		password = username_input_password_edit.getText().toString();
		confirm_password = username_confirm_password_edit.getText().toString();
		if ("".equals(userName)) {
			showMsg(getString(R.string.the_user_name_cannot_be_empty));
			return;
		}
		if ("".equals(password)) {
			showMsg(getString(R.string.password_can_not_be_empty));
			return;
		}
		if ("".equals(confirm_password)) {
			showMsg(getString(R.string.confirm_password_can_not_be_empty));
			return;
		}
		if ("".equals(phone_no)) {
			showMsg(getString(R.string.the_phone_cannot_be_empty));
			return;
		}
		if ("".equals(captcha)) {
			showMsg(getString(R.string.captcha_can_not_be_empty));
			return;
		}

		if (!CheckTools.isUserName(userName)) {
			showMsg(getString(R.string.validate_err_username));
			return;
		}
		if (!CheckTools.isPassword(password)) {
			showMsg(getString(R.string.validate_err_password));
			return;
		}
		if (!password.equals(confirm_password)) {
			showMsg(getString(R.string.validate_null_confirm_password));
			return;
		}
		if (!CheckTools.isMobileNO(phone_no)) {
			showMsg(getString(R.string.the_phone_cannot_be_error));
			return;
		}
		showProgressDialog(R.string.control_prompt_resetting_password);
		// The typed username is sent along with the new password, phone and code. Both outcomes
		// are reported under Common.ResetPasswordByPhone, success with its code and result and
		// failure with a null result.
		sdk.resetPasswordByPhone(userName, password, phone_no, captcha,
				new ResponseMethod<Object>() {

					@Override
					public void success(int errCode, Object obj) {
						sendMessage(true, Common.ResetPasswordByPhone,
								errCode, obj);
					}

					@Override
					public void failure(int error) {
						sendMessage(true, Common.ResetPasswordByPhone,
								error, null);
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void resertByPhone() {
		phone_no = phone_input_phone_edit.getText().toString().trim();
		captcha = phone_captcha_edit.getText().toString().trim();
		password = phone_input_password_edit.getText().toString();
		confirm_password = phone_confirm_password_edit.getText().toString();

		// userName is set to the phone number before any check, so even a rejected submit replaces
		// it. On success, callback saves the login config and compares stored users under the
		// phone number.
		userName = phone_no;

		if ("".equals(phone_no)) {
			showMsg(getString(R.string.the_phone_cannot_be_empty));
			return;
		}
		if ("".equals(password)) {
			showMsg(getString(R.string.password_can_not_be_empty));
			return;
		}
		if ("".equals(confirm_password)) {
			showMsg(getString(R.string.confirm_password_can_not_be_empty));
			return;
		}
		if (!CheckTools.isMobileNO(phone_no)) {
			showMsg(getString(R.string.the_phone_cannot_be_error));
			return;
		}

		if (!CheckTools.isPassword(password)) {
			showMsg(getString(R.string.validate_err_password));
			return;
		}
		if (!password.equals(confirm_password)) {
			showMsg(getString(R.string.validate_null_confirm_password));
			return;
		}
		if ("".equals(captcha)) {
			showMsg(getString(R.string.captcha_can_not_be_empty));
			return;
		}

		showProgressDialog(R.string.control_prompt_resetting_password);
		// An empty string is sent in the username position. The result uses the same function id
		// as the username page, so callback handles both pages the same way.
		sdk.resetPasswordByPhone("", password, phone_no, captcha,
				new ResponseMethod<Object>() {

					@Override
					public void success(int errCode, Object obj) {
						sendMessage(true, Common.ResetPasswordByPhone,
								errCode, obj);
					}

					@Override
					public void failure(int error) {
						sendMessage(true, Common.ResetPasswordByPhone,
								error, null);
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void resertByEmail() {
		email = email_input_email_edit.getText().toString().trim();
		if ("".equals(email)) {
			showMsg(getString(R.string.the_email_cannot_be_empty));
			return;
		}
		if (!CheckTools.isEmail(email)) {
			showMsg(getString(R.string.the_email_cannot_be_error));
			return;
		}
		showProgressDialog(R.string.control_prompt_resetting_password);
		// The result id Common.ResetPasswordByEmail tells callback to show the email success
		// message and close the screen; no login data is saved on this path.
		sdk.resetPasswordByEmail("", email, new ResponseMethod<Object>() {

			@Override
			public void success(int arg0, Object arg1) {
				sendMessage(true, Common.ResetPasswordByEmail, arg0, arg1);
			}

			@Override
			public void failure(int arg0) {
				sendMessage(true, Common.ResetPasswordByEmail, arg0, null);
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void UsernameauthCode() {
		// Reads the phone field of the username page. A blank value and a badly formatted value
		// each get their own message, and neither sends a request.
		String mobile = username_input_phone_edit.getText().toString().trim();
		if ("".equals(mobile)) {
			showMsg(getString(R.string.phone_cannot_be_empty));
			return;
		} else if (!CheckTools.isMobileNO(mobile)) {
			showMsg(getString(R.string.input_phone));
			return;
		}
		showProgressDialog(R.string.control_prompt_sending_auth_code);
		// The first argument 2 and the empty third argument are passed unchanged. Only success
		// reaches cdt.start in callback, so after a failure the button stays usable.
		sdk.obtainSMSAuthCode(2,
				mobile,
				"",
				new ResponseMethod<Object>() {
				
					@Override
					public void success(int arg0, Object arg1) {
						sendMessage(true, Common.ObtainSMSAuthCode, arg0,
								arg1);
					}

					@Override
					public void failure(int arg0) {
						sendMessage(true, Common.ObtainSMSAuthCode, arg0,
								null);
					}
				});
	}
	/**
	 * Same as UsernameauthCode but reads the phone page's field; both report under
	 * Common.ObtainSMSAuthCode and share one countdown.
	 */
	private void PhoneauthCode() {
		String mobile = phone_input_phone_edit.getText().toString().trim();
		if ("".equals(mobile)) {
			showMsg(getString(R.string.phone_cannot_be_empty));
			return;
		} else if (!CheckTools.isMobileNO(mobile)) {
			showMsg(getString(R.string.input_phone));
			return;
		}
		showProgressDialog(R.string.control_prompt_sending_auth_code);
		sdk.obtainSMSAuthCode(2,
				mobile,
				"",
				new ResponseMethod<Object>() {
				
					@Override
					public void success(int arg0, Object arg1) {
						sendMessage(true, Common.ObtainSMSAuthCode, arg0,
								arg1);
					}

					@Override
					public void failure(int arg0) {
						sendMessage(true, Common.ObtainSMSAuthCode, arg0,
								null);
					}
				});
	}
	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@SuppressLint("NewApi")
	@Override
	public void callback(int funID, int error, Object obj) {
		if (error == 0) {
			// A result with the literal id 5 starts login with the current userName and password.
			if (funID == 5) {
				login();
			}
			// After a successful login it opens PerfectInfoActivity with the "RegisterActivity"
			// argument, stores the username and password, writes the local user row on a new
			// thread and closes this screen.
			if (funID == Common.Login) {
				goActicity(PerfectInfoActivity.class,
						"RegisterActivity");
				GlobalStatic.savaLoginUserConfig(ForgetPwdActivity.this,
						userName, password);
				new Thread(new Runnable() {
					@Override
					public void run() {
						savaConfig();
					}
				}).start();
				finish();
			}

			if (funID == Common.ResetPasswordByPhone) {
				// The stored password is cleared after a reset. savaConfig runs on the calling
				// thread only when the base class's current user name equals userName; on the
				// phone page that userName is the phone number.
				GlobalStatic.savaLoginUserConfig(ForgetPwdActivity.this,
						userName, "");
				showMsg(R.string.control_prompt_reset_the_success);
				if (getUserName().equals(userName)) {
					savaConfig();
				}
				finish();
			}
			if (funID == Common.ResetPasswordByEmail) {
				showMsg(R.string.control_prompt_reset_the_success_by_email);
				finish();
			}
			
			// Starting the timer here locks both code buttons only after a code request succeeds.
			if (funID == Common.ObtainSMSAuthCode) {
				cdt.start();
			}
		} else {
			// A failed login still saves the credentials, writes the user row in the background
			// and closes the screen, but does not open PerfectInfoActivity.
			if (funID == Common.Login) {
				GlobalStatic.savaLoginUserConfig(ForgetPwdActivity.this,
						userName, password);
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

	/**
	 * Uses the userName and password left by the latest submit and reports the outcome under
	 * Common.Login, which callback handles in both its success and error branches.
	 */
	private void login() {
		showProgressDialog(null);
		sdk.login(userName, password, "", new ResponseMethod<Object>() {

			@Override
			public void success(int arg0, Object arg1) {
				sendMessage(true, Common.Login, arg0, arg1);
			}

			@Override
			public void failure(int arg0) {
				sendMessage(true, Common.Login, arg0, null);
			}
		});
	}

	/*
	 * 保存用户信息
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	void savaConfig() {
		// Creates the USER_INFO table if it is missing, then inserts a row keyed by userName or
		// updates the existing one. Device id and device name are empty and status is 1. Any
		// exception is printed and logged under the "RegisterActivity" tag instead of propagating,
		// so callers on background threads and on the main thread continue either way.
		try {

			String deviceId = "";
			String deviceName = "";

			int status = 1;

			DatabaseHelper helper = new DatabaseHelper();
			if (!helper.tabIsExist(this, "USER_INFO")) {
				DatabaseOperate.CreateUserInfo(this);
			}
			String userId = ForgetPwdActivity.this.userName;

			// An existing user only gets its device id and status updated; the other columns are
			// written only on first insert.
			if (!DatabaseOperate.hasUser(this, userId)) {
				DatabaseOperate.insertUserInfo(this, deviceName, userId,
						deviceId, "123456", status, "true", "123456",
						1);
			} else {
				DatabaseOperate.updateUserInfo(this, userId, deviceId, status);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("RegisterActivity", "savaConfig is exception :" + ex.getMessage());

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops pending ticks and the finish callback from touching the code
		// buttons after the activity is destroyed.
		cdt.cancel();
	}
}
