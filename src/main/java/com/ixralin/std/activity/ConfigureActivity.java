/*
 * Reads the connected Wi-Fi network and lets the user send its name and password to a device
 * through deviceSDK's link configuration, with a 120-second countdown. onResume shows the network
 * name and prefills a password cached under "wifis". Pressing add_next_bt switches between
 * akeyConfigurationStart and akeyConfigurationStop. SDK results are posted with sendMessage and
 * handled in callback by funId: a successful LinkStart starts the countdown, a failed one ends it
 * at once, and id 23 (a configured device) stops everything, caches the network and opens
 * AddDeviceActivity.
 */
package com.ixralin.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.BasicSDK.DeviceConfig;
import com.ixralin.DeLanSDK.ConfigResponseDevice;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ScanningResponseDevice;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.bean.SmartDevice;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.entity.Wifi;
import com.ixralin.std.listener.EditChangedListener;
import com.ixralin.std.listener.EditFocusChangeListener;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.NetworkUtils;
import com.ixralin.std.util.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 获取wifi信息并一键配置设备
 */
public class ConfigureActivity extends LibNewActivity {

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

	@ViewInject(id = R.id.network_name_text)
	private TextView network_name_text;

	/**
	 * 输入二维码布局
	 */
	@ViewInject(id = R.id.input_code_layout)
	private RelativeLayout input_code_layout;

	/**
	 * 扫描二维码
	 */
	@ViewInject(click = "onClick", id = R.id.input_code_bt)
	private Button input_code_bt;

	/**
	 * 输入二维码
	 */
	@ViewInject(id = R.id.input_code_edit)
	private EditText input_code_edit;
	
	/**
	 * 输入二维码输入框里面清空按钮
	 */
	@ViewInject(click = "onClick", id = R.id.input_code_delete_img)
	private ImageView input_code_delete_img;

	/**
	 * 输入密码布局
	 */
	@ViewInject(id = R.id.input_password_layout)
	private RelativeLayout input_password_layout;

	/**
	 * 输入密码
	 */
	@ViewInject(id = R.id.input_password_edit)
	private EditText input_password_edit;

	/**
	 * 输入密码eyes按钮事件
	 */
	@ViewInject(click = "onClick", id = R.id.visible_password_layout)
	private RelativeLayout visible_password_layout;

	/**
	 * 输入密码eyes图标
	 */
	@ViewInject(id = R.id.visible_input_password_img)
	private ImageView visible_input_password_img;
	
	/**
	 * 输入密码输入框里面清空按钮
	 */
	@ViewInject(click = "onClick",id = R.id.input_password_delete_img)
	private ImageView input_password_delete_img;

	/**
	 * 一键添加按钮
	 */
	@ViewInject(click = "onClick", id = R.id.add_next_bt)
	private Button add_next_bt;

	/**
	 * 一键配置布局
	 */
	@ViewInject(id = R.id.akey_configuration_layout)
	private LinearLayout akey_configuration_layout;

	/**
	 * 配置中布局
	 */
	@ViewInject(id = R.id.akeing_configuration_layout)
	private LinearLayout akeing_configuration_layout;

	/**
	 * 配置中进度条
	 */
	@ViewInject(id = R.id.akeing_configuration_pro)
	private ProgressBar akeing_configuration_pro;

	/**
	 * 一键配置后，显示图片
	 */
	@ViewInject(id = R.id.akey_configuration_img)
	private ImageView akey_configuration_img;

	/**
	 * 一键配置中显示的文字说明
	 */
	@ViewInject(id = R.id.akeing_configuration_text)
	private TextView akeing_configuration_text;

	/**
	 * 一键配置后显示的文字说明
	 */
	@ViewInject(id = R.id.akey_configuration_text)
	private TextView akey_configuration_text;

	private String ssid;// 获取到当前网络名称
	private String password;// 获取当前网络密码
	/**
	 * Shared request code, used both for the scanner launch and for AddDeviceActivity, so
	 * onActivityResult handles results from either screen.
	 */
	private int requestCode = 108;
	private ArrayList<Wifi> wifis;
	/**
	 * True from a start press until success, timeout, a failed start or a cancel press;
	 * akeyConfiguration reads it to decide whether the button starts or stops a run.
	 */
	private boolean isaAkeyConfiguration = false;// 是不是在一键配置中
	private boolean isWifiPassword = false;// 是不是找到密码了

	/**
	 * Last device reported by the configuration or scan listener; callback passes its devSerial on
	 * to AddDeviceActivity.
	 */
	private SmartDevice smartDevice;
	/**
	 * Appliance list handed in by the caller and forwarded unchanged to AddDeviceActivity.
	 */
	private ArrayList<SmartAppliance> list;
	
	private DeviceConfig deviceSDK;

	@Override
	public int getContentViewId() {
		return R.layout.activity_configure_mirhz;
	}

	@Override
	protected void initView() {
		getData();
		init();
		setView();
	}
	
	private void getData() {
		list = (ArrayList<SmartAppliance>) getInActivitySerValue();
	}

	private void init() {
		deviceSDK = new DeviceConfig(getApplicationContext());
		// A navigation-bar theme value ending in "png" is applied as an image skin; any other
		// value is parsed as a colour by StringUtils.transfer.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(ConfigureActivity.this, title_layout, 1,
					R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme
					.getNavigationbar()));
		}
		title_text.setText(R.string.add);
		add_next_bt.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));
		SkinUtil.changeSkin(ConfigureActivity.this, add_next_bt, 1,
				R.drawable.default_login_button_bg, theme.getCommon()
						.getCommonbutton());
		SkinUtil.changeSkin(ConfigureActivity.this, visible_input_password_img,
				1, R.drawable.register_password_eyes_normal, theme.getCommon()
						.getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(ConfigureActivity.this, input_password_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
						.getCommoninputframebg());
	}

	private void setView() {
		// Puts the cursor after any existing text in both fields.
		input_code_edit.setSelection(input_code_edit.getText().length());
		input_password_edit.setSelection(input_password_edit.getText().length());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// showSsid must run before the cache lookup, because it sets the ssid that the loop
		// compares against.
		network_name_text.setText(showSsid());
		// Holds the networks saved by earlier successful runs; the first entry matching the
		// trimmed SSID fills the password field.
		wifis = (ArrayList<Wifi>) aCache.getAsObject("wifis");
		if (wifis != null) {
			for (Wifi wifi : wifis) {
				if (ssid != null && wifi.getSsid().equals(ssid.trim())) {
					isWifiPassword = true;
					input_password_edit.setText(wifi.getPassword());
					break;
				}
			}
			if (isWifiPassword) {
				isWifiPassword = false;
			}
		} else {
			// An empty list replaces a missing cache entry, so callback can append to it without a
			// null check.
			wifis = new ArrayList<Wifi>();
		}
	}

	/**
	 * 进入页面是显示当前连接的wifi名称 然后有网络判断 有网络按钮可以点击 没有按钮不能点击
	 */
	private String showSsid() {
		ssid = NetworkUtils.getSSID(ConfigureActivity.this);
		if (ssid != null) {
			// An empty name, or one containing "unknown" or "0x" in either case, counts as no
			// usable network; the add button is then disabled and drawn at alpha 128 of 255.
			if (ssid.equals("") || ssid.contains("Unknown")
					|| ssid.contains("unknown") || ssid.contains("0x")
					|| ssid.contains("0X")) {// 过滤出不能获得wifi名称的情况
				add_next_bt.setEnabled(false);
				add_next_bt.getBackground().setAlpha(128);
				return getString(R.string.no_current_network_connection);
			} else {
				// Strips the surrounding quotes when the first character is a quote, e.g. a quoted
				// "Home" becomes Home.
				if ("\"".equals(ssid.substring(0, 1))) {
					ssid = ssid.substring(1, ssid.length() - 1);
				} 
				add_next_bt.setEnabled(true);
				add_next_bt.getBackground().setAlpha(255);
				return getString(R.string.add_network) + ssid;
			}
		} else {
			add_next_bt.setEnabled(false);
			add_next_bt.getBackground().setAlpha(128);
			return getString(R.string.no_current_network_connection);
		}
	}

	@Override
	public void addEvent() {
		// Each field gets a change listener and a focus listener, each tied to that field's own
		// clear icon.
		input_code_edit.addTextChangedListener(new EditChangedListener(
				input_code_edit, input_code_delete_img));
		input_password_edit.addTextChangedListener(new EditChangedListener(
				input_password_edit, input_password_delete_img));

		input_code_edit
				.setOnFocusChangeListener(new EditFocusChangeListener(
						input_code_edit, input_code_delete_img));
		input_password_edit
				.setOnFocusChangeListener(new EditFocusChangeListener(
						input_password_edit, input_password_delete_img));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		case R.id.input_code_bt:
			Intent intent = new Intent(ConfigureActivity.this,
					CaptureActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.input_code_delete_img:
			input_code_edit.setText("");
			break;
		case R.id.visible_password_layout:
			int inputType = input_password_edit.getInputType();
			// A text field with the password variation (129) shows masked dots; the
			// visible-password variation (144) shows plain characters.
			if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				// Only the masked text type switches to visible; any other current type, on the
				// next press, becomes masked. The eye icon skin follows the new state.
				input_password_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				SkinUtil.changeSkin(ConfigureActivity.this,
						visible_input_password_img, 1,
						R.drawable.register_password_eyes_checked, theme
								.getCommon().getCommonpasswordeyeschecked());
			} else {
				input_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				SkinUtil.changeSkin(ConfigureActivity.this,
						visible_input_password_img, 1,
						R.drawable.register_password_eyes_normal, theme
								.getCommon().getCommonpasswordeyesnormal());
			}
			// Moves the cursor back to the end after the input type change.
			input_password_edit.setSelection(input_password_edit.getText()
					.length());
			break;
		case R.id.input_password_delete_img:
			input_password_edit.setText("");
			break;

		case R.id.add_next_bt:
			akeyConfiguration();// 一键配置
			break;
		default:
			break;
		}
	}

	/**
	 * 一键配置
	 */
	private void akeyConfiguration() {
		// The password is read only when starting, so a cancel press does not replace the value
		// the running configuration uses.
		if (!isaAkeyConfiguration) {
			password = input_password_edit.getText().toString().trim();
		}
		hideSoftInput();
		// Clears the previous success or failure result before either branch runs.
		akey_configuration_img.setImageBitmap(null);
		akey_configuration_text.setText("");

		if (!isaAkeyConfiguration) {
			isaAkeyConfiguration = true;
			akeing_configuration_layout.setVisibility(View.VISIBLE);
			akeyConfigurationStart();
		} else {
			isaAkeyConfiguration = false;
			add_next_bt.setText(R.string.add_aky_config);
			akeing_configuration_layout.setVisibility(View.GONE);
			akeyConfigurationStop();
		}
	}

	// 开始配置
	private void akeyConfigurationStart() {
		showProgressDialog(null);
		// Passes the current ssid, the password, an empty string and 5 to link_start. Success and
		// failure both go to callback under Common.LinkStart. onConfiging stores the device and
		// posts id 23.
		deviceSDK.link_start(ssid, password, "", 5, new ResponseMethod<Object>() {

			@Override
			public void success(int errCode, Object object) {
				sendMessage(true, Common.LinkStart, errCode, object);
			}

			@Override
			public void failure(int failureCode) {
				sendMessage(true, Common.LinkStart, failureCode, null);
			}
		}, new ConfigResponseDevice() {

			@Override
			public void onConfiging(SmartDevice device) {
				smartDevice = device;
				sendMessage(true, 23, 0, null);
			}
		});
	}

	private void akeyConfigurationStop() {
		// Cancelling the timer stops its ticks and its onFinish failure display; link_stop is then
		// requested, and its results are only logged.
		cdt.cancel();
		linkstop();
	}

	private void startscan() {
		showProgressDialog(null);
		// Starts a device scan with the arguments "65535" and "255"; the scan_start results are
		// only logged.
		deviceSDK.scan_start("65535", "255", new ResponseMethod<Object>(){

			@Override
			public void success(int errCode, Object object) {
				Log.i(TAG, "scan_start success ["+errCode+"]");
				
			}

			@Override
			public void failure(int failureCode) {
				Log.i(TAG, "scan_start failure ["+failureCode+"]");
				
			}
		}, new ScanningResponseDevice() {
			
			@Override
			public void onScanning(SmartDevice device) {
				smartDevice = device;
				if(smartDevice != null){
					Object config = smartDevice.devOthersParams.get("smart_cfg");
					if(config != null){
						Log.i("xd", "config:"+config.toString() + " onLine:"+smartDevice.onLine);
						// A device triggers the id 23 success path, the same one configuration
						// uses, only when its devOthersParams "smart_cfg" is "1" and its onLine is
						// 1.
						if("1".equals(config.toString()) && smartDevice.onLine == 1 ){
							sendMessage(true,23,0,null);
						}
					}
				}
			}
		});
	}
	
	private void stopScan(){
		showProgressDialog(null);
		// On success, callback follows the ScanStop result with linkstop.
		deviceSDK.scan_stop(new ResponseMethod<Object>(){

			@Override
			public void success(int errCode, Object object) {
				sendMessage(true, Common.ScanStop, errCode, object);
			}

			@Override
			public void failure(int failureCode) {
				sendMessage(true, Common.ScanStop, failureCode, null);
			}
			
		});
	}

	/**
	 * 停止配网
	 */
	private void linkstop() {
		showProgressDialog(null);
		deviceSDK.link_stop(new ResponseMethod<Object>() {

			@Override
			public void success(int errCode, Object object) {
				Log.i(TAG, "linkStop success ["+errCode+"]");
			}

			@Override
			public void failure(int failureCode) {
				Log.i(TAG, "linkStop failure ["+failureCode+"]");
			}
		});
	}

	// 隐藏输入键盘
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard from the focused view's window only when the input method reports
		// itself active.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.requestCode == requestCode) {
			// A 1002 result from the child screen is passed back to this screen's caller as 1001,
			// and this screen closes.
			if (resultCode == 1002) {// 调用界面刷新方法。
				setResult(1001);
				finish();
			}

			// A 100 result carries the scanned text in the "result" extra, which replaces the code
			// field's text.
			if (resultCode == 100 && data != null) {
				// 显示扫描到的内容
				input_code_edit.setText(data.getStringExtra("result"));
			}
		}
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// A code of 0 is acted on. A failed start (19) is shown as a run that timed out; any other
		// code for 22 or 23 is ignored.
		if (errCode == 0) {
			// A successful LinkStart starts the 120-second countdown.
			if (funId == Common.LinkStart) {
				cdt.start();
			}

			if (funId == Common.ScanStop) {
				linkstop();
			}

			// On success, stops linking and the timer, resets the run state and shows the success
			// image and text.
			if (funId == 23) {
				akeyConfigurationStop();
				isaAkeyConfiguration = false;
				akeing_configuration_layout.setVisibility(View.GONE);
				akey_configuration_img
						.setImageResource(R.drawable.add_bind_success);
				akey_configuration_text
						.setText(R.string.control_prompt_config_success);
				add_next_bt.setText(R.string.add_aky_config);

				boolean isSsid = false;
				// The network is appended and the cache rewritten only when no entry has the same
				// trimmed SSID; an existing entry keeps its stored password.
				for (Wifi wifi : wifis) {
					if (wifi.getSsid().equals(ssid.trim())) {
						isSsid = true;
						break;
					}
				}

				if (!isSsid) {
					Wifi wifi = new Wifi();
					wifi.setSsid(ssid.trim());
					wifi.setPassword(password.trim());
					wifis.add(wifi);
					aCache.put("wifis", wifis);
				}
				
				// Opens AddDeviceActivity with the device serial and the incoming list under
				// requestCode, so its result reaches onActivityResult.
				goActicity(AddDeviceActivity.class, smartDevice.devSerial, list, requestCode);
			}
		} else if (funId == Common.LinkStart) {
			// Calling onFinish directly shows the timeout failure without waiting for the timer.
			cdt.onFinish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer and requests link_stop when the screen is destroyed, whether or not a
		// run is active.
		akeyConfigurationStop();
	}

	/**
	 * Runs for 120000 ms in total and ticks every 1000 ms.
	 */
	CountDownTimer cdt = new CountDownTimer(120000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the remaining whole seconds on the button; e.g. 119500 ms left shows 119.
			// Pressing the button at this point cancels the run.
			add_next_bt.setText(getString(R.string.click_cancel) + " "
					+ millisUntilFinished / 1000);
		}

		@Override
		public void onFinish() {
			// On timeout or a failed start, stops linking, clears isaAkeyConfiguration and shows
			// the failure image and text.
			akeyConfigurationStop();
			isaAkeyConfiguration = false;
			akeing_configuration_layout.setVisibility(View.GONE);
			akey_configuration_img
					.setImageResource(R.drawable.add_bind_failed);
			akey_configuration_text
					.setText(R.string.control_prompt_config_failure);
			add_next_bt.setText(R.string.add_aky_config);
		}
	};
}
