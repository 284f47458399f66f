/*
 * Runs a sign-up screen with three forms on the pages of a swipeable pager: user name, phone
 * number with an SMS code, and email, each with a matching tab. initView inflates, binds and skins
 * the forms, and addEvent wires their listeners. Every click then reaches onClick, which uses
 * current_page to tell which form a shared view id belongs to. A valid form goes to the sdk, whose
 * replies return through sendMessage into callback. A successful registration triggers a login
 * with the same credentials, and the login result stores them locally and closes the screen.
 */
package com.ixralin.mirhz.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.CheckBox;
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
 * Click handling is routed into onClick both by the ViewInject click attributes and by the
 * setOnClickListener(this) calls in addEvent.
 */
public class RegisterActivity extends LibNewActivity implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Index of the visible form: 0 user name, 1 phone, 2 email. Only setPageSelect writes it, and
	 * onClick reads it to tell which form a shared id such as register_button came from.
	 */
	private int current_page;
	
	/** 用户名选项卡以及下划线 */
	@ViewInject(click = "onClick", id=R.id.tab_username_text)
	private TextView tab_username_text;
	/**
	 * setPageSelect toggles each underline's selected state together with its tab text, so the two
	 * change look as a pair.
	 */
	@ViewInject(id=R.id.tab_username_line)
	private View tab_username_line;

	/** 手机选项卡以及下划线 */
	@ViewInject(click = "onClick", id=R.id.tab_phone_text)
	private TextView tab_phone_text;
	@ViewInject(id=R.id.tab_phone_line)
	private View tab_phone_line;

	/** 邮箱选项卡以及下划线 */
	@ViewInject(click = "onClick", id=R.id.tab_mail_text)
	private TextView tab_mail_text;
	@ViewInject(id=R.id.tab_mail_line)
	private View tab_mail_line;

	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	/**
	 * Header back control; onClick handles its id by finishing the activity.
	 */
	@ViewInject(click = "onClick", id=R.id.left_text)
	private TextView left_text;
	@ViewInject(id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id=R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id=R.id.title_text)
	private TextView title_text;
	
	@ViewInject(id = R.id.viewpager)
	private ViewPager viewpager;
	/**
	 * Holds the three inflated forms in pager order. Each index must match the case numbers used
	 * in setPageSelect and onClick.
	 */
	ArrayList<View> viewContainter;
	View view_username, view_phone, view_email;	// 用户名注册的信息layout,Phone注册的信息layout,Email注册的信息layout
	
	/** 用户名注册信息模块 */
	ViewGroup username_input_username_layout; // 输入用户的layout
	ImageView username_input_username_delete_img; // 删除输入的用户名的图像
	EditText username_input_username_edit; // 输入的用户名框
	EditText username_input_password_edit; // 输入的密码框
	ViewGroup username_input_password_layout; // 输入密码的layout
	ImageView username_visible_input_password_img; // 查看输入密码的图像
	ImageView username_input_password_delete_img; // 删除输入的密码的图像
	ViewGroup username_confirm_password_layout; // 输入再次密码的layout
	ImageView username_visible_confirm_password_img; // 查看再次输入密码的图像
	ImageView username_confirm_password_delete_img; // 删除再次输入的密码的图像
	EditText username_confirm_password_edit; // 再次输入密码的框
	CheckBox username_service_checked; // 同意服务条款的选择框
	Button username_register_button; // 注册按钮
	TextView username_service_text; // 服务条款名字
	/**
	 * Tap areas around the eye icons. onClick reacts to the area's id, and setEditInputType swaps
	 * the image inside it.
	 */
	ViewGroup username_visible_input_password_layout; // 查看输入密码的区域
	ViewGroup username_visible_confirm_password_layout; // 查看再次输入密码的区域
	
	/** 手机注册信息模块 */
	ViewGroup phone_input_phone_layout; // 输入电话号码的layout
	ImageView phone_input_phone_delete_img; // 删除输入的电话号码的图像
	EditText phone_input_phone_edit; // 输入的电话号码框
	EditText phone_input_password_edit; // 输入的密码框
	ViewGroup phone_input_password_layout; // 输入密码的layout
	ImageView phone_visible_input_password_img; // 查看输入密码的图像
	ImageView phone_input_password_delete_img; // 删除输入的密码的图像
	ViewGroup phone_confirm_password_layout; // 输入再次密码的layout
	ImageView phone_visible_confirm_password_img; // 查看再次输入密码的图像
	ImageView phone_confirm_password_delete_img; // 删除再次输入的密码的图像
	EditText phone_confirm_password_edit; // 再次输入密码的框
	ViewGroup captcha_layout; // 输入验证码的layout
	/**
	 * After a code request succeeds, cdt keeps this button unclickable and relabelled with the
	 * seconds left.
	 */
	Button get_captcha_button; // 获取验证码的按钮
	EditText captcha_edit; // 输入的验证码框
	CheckBox phone_service_checked; //同意服务条款的选择框
	Button phone_register_button; // 注册按钮
	TextView phone_service_text; // 服务条款名字
	ViewGroup phone_visible_input_password_layout; // 查看输入密码的区域
	ViewGroup phone_visible_confirm_password_layout; // 查看再次输入密码的区域

	
	/** 邮箱注册信息模块 */
	ViewGroup email_input_email_layout; // 输入邮箱的layout
	ImageView email_input_email_delete_img; // 删除输入的邮箱名的图像
	EditText email_input_email_edit; // 输入的邮箱号框
	EditText email_input_password_edit; // 输入的密码框
	ViewGroup email_input_password_layout; // 输入密码的layout
	ImageView email_visible_input_password_img; // 查看输入密码的图像
	ImageView email_input_password_delete_img; // 删除输入的密码的图像
	ViewGroup email_confirm_password_layout; // 输入再次密码的layout
	ImageView email_visible_confirm_password_img; // 查看再次输入密码的图像
	ImageView email_confirm_password_delete_img; // 删除再次输入的密码的图像
	EditText email_confirm_password_edit; // 再次输入密码的框
	CheckBox email_service_checked; // 同意服务条款的选择框
	Button email_register_button; // 注册按钮
	TextView email_service_text; // 服务条款名字
	ViewGroup email_visible_input_password_layout; // 查看输入密码的区域
	ViewGroup email_visible_confirm_password_layout; // 查看再次输入密码的区域

	/**
	 * Shared across the asynchronous steps. userName is the login name, replaced by the phone
	 * number or email once those registrations succeed. password is reused for login and local
	 * storage. type is '0', '1' or '2' for the form used and is handed to PerfectInfoActivity.
	 */
	private String userName, captcha, phone_no, email, password, confirm_password, type;

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	/**
	 * Layout holding the header, tabs and pager; the three forms are inflated separately in
	 * initView.
	 */
	@Override
	public int getContentViewId() {
		return R.layout.activity_register2;
	}

	/**
	 * Order matters. The forms are inflated and handed to the adapter first, and setPageSelect(0)
	 * marks the user-name tab. findView then binds the form controls, and init skins them, so init
	 * needs findView to have run.
	 */
	@SuppressLint("InflateParams") 
	@Override
	protected void initView() {
		// 引入其它的layout
		viewContainter = new ArrayList<View>();
		view_username = LayoutInflater.from(this).inflate(R.layout.fragment_register_username, null);
		view_phone = LayoutInflater.from(this).inflate(R.layout.fragment_register_phone, null);
		view_email = LayoutInflater.from(this).inflate(R.layout.fragment_register_mail, null);
		viewContainter.add(view_username);
		viewContainter.add(view_phone);
		viewContainter.add(view_email);
		// The adapter gets the list in this order: page 0 is the user-name form, 1 the phone form,
		// 2 the email form.
		viewpager.setAdapter(new MyPagerAdapter(viewContainter));
		setPageSelect(0);
		findView();
		init();
	}
	
	/** 找到所有相关的控件，并将他们赋值 */
	private void findView() {
		/** 用户名注册控件的绑定 */
		username_input_username_layout = (ViewGroup) view_username.findViewById(R.id.input_username_layout);
		// Each form is searched only inside its own inflated view, because all three layouts reuse
		// ids such as input_password_edit and register_button.
		username_input_username_delete_img = (ImageView) view_username.findViewById(R.id.input_username_delete_img);
		username_input_username_edit = (EditText) view_username.findViewById(R.id.input_username_edit);
		username_input_password_edit = (EditText) view_username.findViewById(R.id.input_password_edit);
		username_input_password_layout = (ViewGroup) view_username.findViewById(R.id.input_password_layout);
		username_visible_input_password_img = (ImageView) view_username.findViewById(R.id.visible_input_password_img);
		username_input_password_delete_img = (ImageView) view_username.findViewById(R.id.input_password_delete_img);
		username_confirm_password_layout = (ViewGroup) view_username.findViewById(R.id.confirm_password_layout);
		username_visible_confirm_password_img = (ImageView) view_username.findViewById(R.id.visible_confirm_password_img);
		username_confirm_password_delete_img = (ImageView) view_username.findViewById(R.id.confirm_password_delete_img);
		username_confirm_password_edit = (EditText) view_username.findViewById(R.id.confirm_password_edit);
		username_service_checked = (CheckBox) view_username.findViewById(R.id.service_checked);
		username_register_button = (Button) view_username.findViewById(R.id.register_button);
		username_service_text = (TextView) view_username.findViewById(R.id.service_text);
		username_visible_input_password_layout = (ViewGroup) view_username.findViewById(R.id.visible_input_password_layout);
		username_visible_confirm_password_layout = (ViewGroup) view_username.findViewById(R.id.visible_confirm_password_layout);
	
		/** 手机号注册控件的绑定 */
		phone_input_phone_layout = (ViewGroup) view_phone.findViewById(R.id.input_phone_layout);
		// The phone form has the same ids as the user-name form plus the captcha box and button.
		phone_input_phone_delete_img = (ImageView) view_phone.findViewById(R.id.input_phone_delete_img);
		phone_input_phone_edit = (EditText) view_phone.findViewById(R.id.input_phone_edit);
		phone_input_password_edit = (EditText) view_phone.findViewById(R.id.input_password_edit);
		phone_input_password_layout = (ViewGroup) view_phone.findViewById(R.id.input_password_layout);
		phone_visible_input_password_img = (ImageView) view_phone.findViewById(R.id.visible_input_password_img);
		phone_input_password_delete_img = (ImageView) view_phone.findViewById(R.id.input_password_delete_img);
		phone_confirm_password_layout = (ViewGroup) view_phone.findViewById(R.id.confirm_password_layout);
		phone_visible_confirm_password_img = (ImageView) view_phone.findViewById(R.id.visible_confirm_password_img);
		phone_confirm_password_delete_img = (ImageView) view_phone.findViewById(R.id.confirm_password_delete_img);
		phone_confirm_password_edit = (EditText) view_phone.findViewById(R.id.confirm_password_edit);
		captcha_layout = (ViewGroup) view_phone.findViewById(R.id.captcha_layout);
		get_captcha_button = (Button) view_phone.findViewById(R.id.get_captcha_button);
		captcha_edit = (EditText) view_phone.findViewById(R.id.captcha_edit);
		phone_service_checked = (CheckBox) view_phone.findViewById(R.id.service_checked);
		phone_register_button = (Button) view_phone.findViewById(R.id.register_button);
		phone_service_text = (TextView) view_phone.findViewById(R.id.service_text);
		phone_visible_input_password_layout = (ViewGroup) view_phone.findViewById(R.id.visible_input_password_layout);
		phone_visible_confirm_password_layout = (ViewGroup) view_phone.findViewById(R.id.visible_confirm_password_layout);
		
		/** 邮箱注册控件的绑定 */
		email_input_email_layout = (ViewGroup) view_email.findViewById(R.id.input_email_layout);
		// The email form has an email box in place of the user-name box and has no captcha
		// controls.
		email_input_email_delete_img = (ImageView) view_email.findViewById(R.id.input_email_delete_img);
		email_input_email_edit = (EditText) view_email.findViewById(R.id.input_email_edit);
		email_service_checked = (CheckBox) view_email.findViewById(R.id.service_checked);
		email_register_button = (Button) view_email.findViewById(R.id.register_button);
		email_service_text = (TextView) view_email.findViewById(R.id.service_text);
		email_input_password_edit = (EditText) view_email.findViewById(R.id.input_password_edit);
		email_input_password_layout = (ViewGroup) view_email.findViewById(R.id.input_password_layout);
		email_visible_input_password_img = (ImageView) view_email.findViewById(R.id.visible_input_password_img);
		email_input_password_delete_img = (ImageView) view_email.findViewById(R.id.input_password_delete_img);
		email_confirm_password_layout = (ViewGroup) view_email.findViewById(R.id.confirm_password_layout);
		email_visible_confirm_password_img = (ImageView) view_email.findViewById(R.id.visible_confirm_password_img);
		email_confirm_password_delete_img = (ImageView) view_email.findViewById(R.id.confirm_password_delete_img);
		email_confirm_password_edit = (EditText) view_email.findViewById(R.id.confirm_password_edit);
		email_visible_input_password_layout = (ViewGroup) view_email.findViewById(R.id.visible_input_password_layout);
		email_visible_confirm_password_layout = (ViewGroup) view_email.findViewById(R.id.visible_confirm_password_layout);
	}
	
	/**
	 * 设置皮肤
	 */
	private void init() {
		// -----------------------大header-----------------------
		if (theme.getNavigationbar().endsWith("png")) {
			// A navigation bar value ending in png is loaded as the title background image through
			// SkinUtil, with default_logo passed as the bundled drawable. Any other value is
			// parsed as a color by StringUtils.transfer.
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo,
					theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme
					.getNavigationbar()));
		}
		title_text.setText(R.string.register);
		
		/** 用户名注册信息皮肤设置 */
		username_register_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		// Each control gets its themed image through SkinUtil along with a bundled drawable;
		// button text colors come from the theme's common button color.
		SkinUtil.changeSkin(view_username.getContext(), username_register_button, 1, R.drawable.default_login_button_bg, theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(view_username.getContext(), username_visible_input_password_img, 1, R.drawable.register_password_eyes_normal, theme.getCommon().getCommonpasswordeyesnormal());	// 小键盘的密码显示图像
		SkinUtil.changeSkin(view_username.getContext(), username_visible_confirm_password_img, 1, R.drawable.register_password_eyes_normal, theme.getCommon().getCommonpasswordeyesnormal());	// 小键盘的密码显示图像
		SkinUtil.changeSkin(view_username.getContext(), username_input_username_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_username.getContext(), username_input_password_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_username.getContext(), username_confirm_password_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		//设置checkbox全局修改的图片
		SkinUtil.changeSkin(view_username.getContext(), username_service_checked, 1, R.drawable.default_login_checkbox,
				theme.getCommon().getCommonchecked(), theme.getCommon().getCommonnormal());
		
		/** 手机号注册信息皮肤设置 */
		phone_register_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(view_phone.getContext(), phone_register_button, 1, R.drawable.default_login_button_bg, theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(view_phone.getContext(), phone_visible_input_password_img, 1, R.drawable.register_password_eyes_normal, theme.getCommon().getCommonpasswordeyesnormal());	// 小键盘的密码显示图像
		SkinUtil.changeSkin(view_phone.getContext(), phone_visible_confirm_password_img, 1, R.drawable.register_password_eyes_normal, theme.getCommon().getCommonpasswordeyesnormal());	// 小键盘的密码显示图像
		SkinUtil.changeSkin(view_phone.getContext(), phone_input_phone_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_phone.getContext(), phone_input_password_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_phone.getContext(), phone_confirm_password_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		//设置checkbox全局修改的图片
		SkinUtil.changeSkin(view_phone.getContext(), phone_service_checked, 1, R.drawable.default_login_checkbox,
				theme.getCommon().getCommonchecked(), theme.getCommon().getCommonnormal());
		// Only the phone form has a captcha box and captcha button, so they are skinned in this
		// block alone.
		SkinUtil.changeSkin(view_phone.getContext(), captcha_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		get_captcha_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(view_phone.getContext(), get_captcha_button, 1, R.drawable.default_login_button_bg, theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(view_phone.getContext(), username_input_password_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_phone.getContext(), username_confirm_password_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		
		/** 邮箱注册信息皮肤设置 */
		email_register_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(view_email.getContext(), email_register_button, 1, R.drawable.default_login_button_bg, theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(view_email.getContext(), email_input_email_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_email.getContext(), email_service_checked, 1, R.drawable.default_login_checkbox,
				theme.getCommon().getCommonchecked(), theme.getCommon().getCommonnormal());
		// The eye icons start in their normal look; setEditInputType later swaps them between this
		// and the checked image.
		SkinUtil.changeSkin(view_email.getContext(), email_visible_input_password_img, 1, R.drawable.register_password_eyes_normal, theme.getCommon().getCommonpasswordeyesnormal());	// 小键盘的密码显示图像
		SkinUtil.changeSkin(view_email.getContext(), email_visible_confirm_password_img, 1, R.drawable.register_password_eyes_normal, theme.getCommon().getCommonpasswordeyesnormal());	// 小键盘的密码显示图像
		SkinUtil.changeSkin(view_email.getContext(), email_input_password_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(view_email.getContext(), email_confirm_password_layout, 1, R.drawable.default_login_input_background,
				theme.getCommon().getCommoninputframebg());
	}
	
	/**
	 * Dereferences every control bound by findView, so it needs that binding to have happened
	 * first. Most controls report to this activity's onClick; the edit boxes also get clear and
	 * focus helpers.
	 */
	@Override
	public void addEvent() {

		// All three terms texts share the id service_text, so the page-independent part of onClick
		// opens the terms screen for any of them.
		username_service_text.setOnClickListener(this);
		phone_service_text.setOnClickListener(this);
		email_service_text.setOnClickListener(this);

		// viewpager页数变化时，选择相应的tab
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Swiping keeps the tabs in step. setPageSelect also hides the keyboard and
				// targets the page already shown.
				setPageSelect(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		/** 输入框增加文本监听事件 */
		username_input_username_edit.addTextChangedListener(new EditChangedListener(username_input_username_edit, username_input_username_delete_img));
		// Each EditChangedListener and EditFocusChangeListener gets an edit box and its delete
		// icon, pairing every box with the icon that clears it.
		username_input_password_edit.addTextChangedListener(new EditChangedListener(username_input_password_edit, username_input_password_delete_img));
		username_confirm_password_edit.addTextChangedListener(new EditChangedListener(username_confirm_password_edit, username_confirm_password_delete_img));
		
		/** 输入框焦点的监听事件 */
		username_input_username_edit.setOnFocusChangeListener(new EditFocusChangeListener(username_input_username_edit, username_input_username_delete_img));
		username_input_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(username_input_password_edit, username_input_password_delete_img));
		username_confirm_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(username_confirm_password_edit, username_confirm_password_delete_img));
	
		// On the phone form only the number and the two password boxes get these helpers;
		// captcha_edit has no delete icon.
		phone_input_phone_edit.addTextChangedListener(new EditChangedListener(phone_input_phone_edit, phone_input_phone_delete_img));
		phone_input_password_edit.addTextChangedListener(new EditChangedListener(phone_input_password_edit, phone_input_password_delete_img));
		phone_confirm_password_edit.addTextChangedListener(new EditChangedListener(phone_confirm_password_edit, phone_confirm_password_delete_img));
		
		phone_input_phone_edit.setOnFocusChangeListener(new EditFocusChangeListener(phone_input_phone_edit, phone_input_phone_delete_img));
		phone_input_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(phone_input_password_edit, phone_input_password_delete_img));
		phone_confirm_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(phone_confirm_password_edit, phone_confirm_password_delete_img));
		
		email_input_email_edit.addTextChangedListener(new EditChangedListener(email_input_email_edit, email_input_email_delete_img));
		email_input_email_edit.setOnFocusChangeListener(new EditFocusChangeListener(email_input_email_edit, email_input_email_delete_img));
		
		email_input_password_edit.addTextChangedListener(new EditChangedListener(email_input_password_edit, email_input_password_delete_img));
		email_confirm_password_edit.addTextChangedListener(new EditChangedListener(email_confirm_password_edit, email_confirm_password_delete_img));
		
		email_input_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(email_input_password_edit, email_input_password_delete_img));
		email_confirm_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(email_confirm_password_edit, email_confirm_password_delete_img));

		// 图标点击事件
		username_input_username_delete_img.setOnClickListener(this);
		username_input_password_delete_img.setOnClickListener(this);
		username_confirm_password_delete_img.setOnClickListener(this);
		phone_input_phone_delete_img.setOnClickListener(this);
		phone_input_password_delete_img.setOnClickListener(this);
		phone_confirm_password_delete_img.setOnClickListener(this);
		email_input_email_delete_img.setOnClickListener(this);
		// The captcha button is handled by the first, page-independent switch in onClick.
		get_captcha_button.setOnClickListener(this);
		
		// 底部注册按钮的点击事件
		username_register_button.setOnClickListener(this);
		phone_register_button.setOnClickListener(this);
		email_register_button.setOnClickListener(this);
		
		// 密码可见或不可见区域
		phone_visible_input_password_layout.setOnClickListener(this);
		phone_visible_confirm_password_layout.setOnClickListener(this);
		username_visible_input_password_layout.setOnClickListener(this);
		username_visible_confirm_password_layout.setOnClickListener(this);
		email_visible_input_password_layout.setOnClickListener(this);
		email_visible_confirm_password_layout.setOnClickListener(this);
		// These two email delete icons sit after the visibility areas, but every registration here
		// leads to the same onClick, so the order has no effect.
		email_input_password_delete_img.setOnClickListener(this);
		email_confirm_password_delete_img.setOnClickListener(this);
	}

	/**
	 * Clears every tab and underline, then selects only the pair for position and moves the pager
	 * there. A position other than 0, 1 or 2 leaves no tab selected and current_page unchanged.
	 * For example, tapping the phone tab passes 1, so later register_button clicks go to
	 * registerByPhone.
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
		// Runs on every page change so the keyboard does not stay open over the newly shown form.
		hideKeyboard();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard(){  
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only a focused view supplies the window token the hide call needs; with no focus the
		// call is skipped.
		if(getCurrentFocus() != null){
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * 设置输入密码是否可见
	 */
	private void setEditInputType(EditText edit, ImageView iv) {
		// Only the exact text-plus-password type switches to visible-password and the checked eye.
		// Any other type, including visible-password, goes back to hidden with the normal eye. So
		// the first tap on a box shows its text and the second hides it again. The caret is then
		// placed after the last character.
		if(edit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			SkinUtil.changeSkin(this, iv, 1, R.drawable.register_password_eyes_checked, theme.getCommon().getCommonpasswordeyeschecked());
		} else {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			SkinUtil.changeSkin(this, iv, 1, R.drawable.register_password_eyes_normal, theme.getCommon().getCommonpasswordeyesnormal());
		}
		// 光标的位置一直在文字最后
		edit.setSelection(edit.getText().length());
	}
	
	/**
	 *  用户名注册接口
	 */
	private void registerByUsername() {
		// The text is read without trimming, so spaces count in the name and passwords. Checks run
		// in this order and only the first failure is shown: empty fields, name format, password
		// format, password match, terms checkbox.
		userName = username_input_username_edit.getText().toString();
		password =  username_input_password_edit.getText().toString();
		confirm_password = username_confirm_password_edit.getText().toString();
		if("".equals(userName)) {
			showMsg(getString(R.string.the_user_name_cannot_be_empty));
		} else if ("".equals(password)) {
			showMsg(getString(R.string.password_can_not_be_empty));
		} else if ("".equals(confirm_password)) {
			showMsg(getString(R.string.confirm_password_can_not_be_empty));
		} else if (!CheckTools.isUserName(userName)) {
			showMsg(getString(R.string.validate_err_username));
		} else if (!CheckTools.isPassword(password)) {
			showMsg(getString(R.string.validate_err_password));
		} else if(!password.equals(confirm_password)) {
			showMsg(getString(R.string.validate_null_confirm_password));
		} else if(!username_service_checked.isChecked()) {
			showMsg(getString(R.string.not_checked_service));
		} else {
			// '0' marks a user-name registration and travels on to PerfectInfoActivity.
			type = "0";
			showProgressDialog(getString(R.string.on_registting));
			// Only the name and password arguments are filled for this form. Both callback paths
			// post a Common.Register message, with a null object on failure, and callback starts
			// the login only when errCode is 0.
			sdk.registerUser(userName, password, "", "", "", "", new ResponseMethod<Object>() {
						@Override
						public void success(int errCode, Object object) {
							sendMessage(true, Common.Register, errCode, object);
						}
						@Override
						public void failure(int errCode) {
							sendMessage(true, Common.Register, errCode, null);
						}
					});
		}
	}
	
	/**
	 * 手机注册接口
	 */
	private void registerByPhone() {
		// The number and captcha are trimmed but the passwords are not. The captcha only has to be
		// non-empty, since no format check is applied to it here.
		phone_no = phone_input_phone_edit.getText().toString().trim();
		captcha = captcha_edit.getText().toString().trim();
		password =  phone_input_password_edit.getText().toString();
		confirm_password = phone_confirm_password_edit.getText().toString();
		if("".equals(phone_no)) {
			showMsg(getString(R.string.the_phone_cannot_be_empty));
		} else if ("".equals(password)) {
			showMsg(getString(R.string.password_can_not_be_empty));
		} else if ("".equals(confirm_password)) {
			showMsg(getString(R.string.confirm_password_can_not_be_empty));
		} else if ("".equals(captcha)) {
			showMsg(getString(R.string.captcha_can_not_be_empty));
		} else if (!CheckTools.isMobileNO(phone_no)) {
			showMsg(getString(R.string.the_phone_cannot_be_error));
		}  else if (!CheckTools.isPassword(password)) {
			showMsg(getString(R.string.validate_err_password));
		} else if(!password.equals(confirm_password)) {
			showMsg(getString(R.string.validate_null_confirm_password));
		} else if(!phone_service_checked.isChecked()) {
			showMsg(getString(R.string.not_checked_service));
		} else {
			// '1' marks a phone registration.
			type = "1";
			showProgressDialog(getString(R.string.on_registting));
			// Sends the password, phone number and captcha in the second to fourth arguments and
			// leaves the user-name argument empty.
			sdk.registerUser("", password, phone_no, captcha, "", "",
					new ResponseMethod<Object>() {
						@Override
						public void success(int errCode, Object object) {
							// The number becomes userName only on success, so the login that
							// follows uses it as the login name. Until then userName may still
							// hold a value from an earlier attempt.
							userName = phone_no;
							sendMessage(true, Common.Register, errCode, object);
						}
						@Override
						public void failure(int errCode) {
							sendMessage(true, Common.Register, errCode, null);
						}

					});
		}
	}
	
	/**
	 * 邮箱注册接口
	 */
	private void registerByEmail() {
		// Same order of checks as the other forms but without a captcha; the format and match
		// checks are grouped inside the last else.
		email = email_input_email_edit.getText().toString().trim();
		password = email_input_password_edit.getText().toString();
		confirm_password = email_confirm_password_edit.getText().toString();
		if("".equals(email)) {
			showMsg(getString(R.string.the_email_cannot_be_empty));
		} else if ("".equals(password)) {
			showMsg(getString(R.string.password_can_not_be_empty));
		} else if ("".equals(confirm_password)) {
			showMsg(getString(R.string.confirm_password_can_not_be_empty));
		} else {
			if (! CheckTools.isEmail(email)) {
				showMsg(getString(R.string.the_email_cannot_be_error));
			} else if (! CheckTools.isPassword(password)) {
				showMsg(getString(R.string.validate_err_password));
			} else if(!password.equals(confirm_password)) {
				showMsg(getString(R.string.validate_null_confirm_password));
			} else if(!email_service_checked.isChecked()) {
				showMsg(getString(R.string.not_checked_service));
			} else {
				// '2' marks an email registration.
				type = "2";
				showProgressDialog(getString(R.string.on_registting));
				sdk.registerUser("", password, "", "", email, "",
						new ResponseMethod<Object>() {
							@Override
							public void success(int errCode, Object object) {
								// As with the phone form, the address becomes the login name only
								// after registration succeeds.
								userName = email;
								sendMessage(true, Common.Register, errCode, object);
							}
							@Override
							public void failure(int errCode) {
								sendMessage(true, Common.Register, errCode, null);
							}

						});
			}
		}
	}
	
	/**
	 * 向服务器获取验证码
	 */
	private void authCode() {
		// Reads the phone box on its own, apart from registerByPhone. Nothing is sent unless the
		// number is non-empty and passes CheckTools.isMobileNO.
		String mobile = phone_input_phone_edit.getText().toString().trim();
		if("".equals(mobile)) {
			showMsg(getString(R.string.phone_cannot_be_empty));
		} else if(!CheckTools.isMobileNO(mobile)) {
			showMsg(getString(R.string.input_phone));
		} else {
			showProgressDialog(R.string.control_prompt_sending_auth_code);
			// The reply returns as a Common.ObtainSMSAuthCode message. callback starts the
			// countdown only when errCode is 0, so a failed request leaves the button usable at
			// once.
			sdk.obtainSMSAuthCode(1, mobile, "", new ResponseMethod<Object>() {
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
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		// The first switch handles ids that act the same on every page: the tabs, back, the terms
		// text and the captcha button, which exists only on the phone form.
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
		case R.id.get_captcha_button:
			authCode();
			break;
		}
		
		// This second switch is needed because the three forms reuse ids such as register_button
		// and input_password_delete_img, so current_page picks whose boxes to change. For example,
		// a tap on register_button with current_page 2 calls registerByEmail. Ids from the first
		// switch match no case here.
		switch (current_page) {
		case 0:
			switch (v.getId()) {
			case R.id.input_username_delete_img:
				username_input_username_edit.setText("");
				break;
			case R.id.visible_input_password_layout:
				setEditInputType(username_input_password_edit, username_visible_input_password_img);
				break;
			case R.id.input_password_delete_img:
				username_input_password_edit.setText("");
				break;
			case R.id.visible_confirm_password_layout:
				setEditInputType(username_confirm_password_edit, username_visible_confirm_password_img);
				break;
			case R.id.confirm_password_delete_img:
				username_confirm_password_edit.setText("");
				break;
			case R.id.register_button:
				registerByUsername();
				break;
			}
			break;
		case 1:
			switch (v.getId()) {
			case R.id.input_phone_delete_img:
				phone_input_phone_edit.setText("");
				break;
			case R.id.visible_input_password_layout:
				setEditInputType(phone_input_password_edit, phone_visible_input_password_img);
				break;
			case R.id.input_password_delete_img:
				phone_input_password_edit.setText("");
				break;
			case R.id.visible_confirm_password_layout:
				setEditInputType(phone_confirm_password_edit, phone_visible_confirm_password_img);
				break;
			case R.id.confirm_password_delete_img:
				phone_confirm_password_edit.setText("");
				break;
			case R.id.register_button:
				registerByPhone();
				break;
			}
			break;
		case 2:
			switch (v.getId()) {
			case R.id.input_email_delete_img:
				email_input_email_edit.setText("");
				break;
			case R.id.input_password_delete_img:
				email_input_password_edit.setText("");
				break;
			case R.id.visible_input_password_layout:
				setEditInputType(email_input_password_edit, email_visible_input_password_img);
				break;
			case R.id.visible_confirm_password_layout:
				setEditInputType(email_confirm_password_edit, email_visible_confirm_password_img);
				break;
			case R.id.confirm_password_delete_img:
				email_confirm_password_edit.setText("");
				break;
			case R.id.register_button:
				registerByEmail();
				break;
			}
			break;
		}
	}
	
	/**
	 * Runs for 60000 ms with a tick every 1000 ms once a code request succeeds. Each tick keeps
	 * the button unclickable and shows whole seconds left; 45300 ms remaining shows (45) by
	 * integer division. onFinish restores the plain label and clickability, and onDestroy cancels
	 * the timer.
	 */
	CountDownTimer cdt = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// show countdown
			get_captcha_button.setClickable(false);
			get_captcha_button.setText(getString(R.string.forget_get_captcha) + "(" + millisUntilFinished / 1000 + ")");
		}
		
		@Override
		public void onFinish() {
			// 倒计时结束，恢复按钮
			get_captcha_button.setClickable(true);
			get_captcha_button.setText(R.string.forget_get_captcha);
		}
	};
	
	/**
	 * errCode 0 means success. Each funId is tested on its own, so a reply runs only its branch:
	 * register success starts login, login success opens PerfectInfoActivity and stores
	 * credentials, captcha success starts cdt.
	 */
	@Override
	public void callback(int funId, int errCode, Object object) {
		if (errCode == 0) {
			if(funId == Common.Register) {
				login();
			}
			if(funId == Common.Login) {
				// type is passed along so the next screen receives which form was used; finish()
				// below then removes this screen.
				goActicity(PerfectInfoActivity.class, type);
				GlobalStatic.savaLoginUserConfig(this, userName, password);
				// savaConfig runs on its own thread, off the UI thread. It reads the userName and
				// password fields after this method has returned.
				new Thread(new Runnable() {
							@Override
							public void run() {
								savaConfig();
							}
						}).start();
				finish();
			}
		    if (funId == Common.ObtainSMSAuthCode) {
		    	cdt.start();
		    }
		} else if(funId == Common.Login) {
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
	
	/**
	 * Uses the userName and password left by the registration step. It is called only from
	 * callback after a Common.Register reply with errCode 0.
	 */
	private void login() {
		showProgressDialog(null);
		sdk.login(userName, password, "", new ResponseMethod<Object>() {
			@Override
			public void success(int errCode, Object object) {
				sendMessage(true, Common.Login, errCode, object);
			}
			@Override
			public void failure(int errCode) {
				sendMessage(true, Common.Login, errCode, null);
			}

		});
	}
	
	/**
	 * Creates the USER_INFO table if it is absent, then inserts a row for a new userName or
	 * updates the stored password and flag of an existing one. Any exception is printed and logged
	 * rather than passed to the calling thread.
	 */
	void savaConfig(){
		try {
			String pw = password;
			int flag = 1;
			if (!new DatabaseHelper().tabIsExist(this, "USER_INFO")) {
				DatabaseOperate.CreateUserInfo(this);
			}
			if (!DatabaseOperate.hasUser(this, userName)) {
				DatabaseOperate.insertUserInfo(this, "", userName, pw, "123456", flag, "true", "123456", 1);
			} else {
				DatabaseOperate.updateUserInfo(this, userName, pw, flag);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("RegisterActivity", "savaConfig is exception :" + ex.getMessage());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so its ticks no longer touch get_captcha_button after the
		// activity is destroyed.
		cdt.cancel();
	}
}
