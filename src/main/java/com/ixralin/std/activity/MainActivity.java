/*
 * Shows the user's appliance list and lets them rename, unbind, open or add devices, downloading a
 * plugin package when no local plugin handles a device. Each request goes through an sdk method
 * whose success and failure handlers pass a Common function id, an error code and a payload to
 * sendMessage. callback branches on those same ids and error codes to fill the list, re-run
 * search, start a download or forward results as broadcasts. The device list lives in devLst and
 * is cached under "SmartDevList", which the add-device button later reads back. init must run
 * before any download, because it creates the progress dialog and the LoadingUtile that reports
 * through handler.
 */
package com.ixralin.std.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.bean.SmartDevice;
import com.ixralin.bean.WeatherBean;
import com.ixralin.std.adapter.DeviceAdapter;
import com.ixralin.std.base.BaseMainActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.DataDefine;
import com.ixralin.std.util.DialogUtils;
import com.ixralin.std.util.DisplayUtil;
import com.ixralin.std.util.LoadingUtile;
import com.ixralin.std.util.StringUtils;
import com.ixralin.std.view.xlistview.XListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MainActivity extends BaseMainActivity implements XListView.IXListViewListener{
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;
	@ViewInject(click = "onClick", id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(click = "onClick", id = R.id.alert_layout)
	private RelativeLayout alert_layout;
	@ViewInject(id = R.id.alert_text)
	private TextView alert_text;
	@ViewInject(id = R.id.main_list)
	private XListView listView;
	@ViewInject(click = "onClick", id = R.id.alert_delete_layout)
	private FrameLayout alert_delete_layout;
	@ViewInject(id = R.id.alert_img)
	private ImageView alert_img;
	@ViewInject(id = R.id.alert_delete_img)
	private ImageView alert_delete_img;
	/**
	 * Passed with the add-device screen launch; onActivityResult refreshes the list only when this
	 * code comes back with result code 1001.
	 */
	private final int requestCode = 1008;
	@ViewInject(click = "onClick", id = R.id.add_device_list_bt)
	private Button add_device_list_bt;
	private DeviceAdapter devAdapter;
	/**
	 * Serial of the device whose row menu was last used; unBind and modifyDevName both send to
	 * this device.
	 */
	private String devSn;
	@ViewInject(click = "onClick", id = R.id.experience_button)
	private Button experience_button;
	/**
	 * Holds the typed name, then is overwritten with its URL-encoded form before it is sent.
	 */
	private String newDevName;
	private ArrayList<SmartAppliance> devLst;
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	private ProgressDialog dialog;
	/**
	 * Assigned on the download thread by downLoadFile and read by handler when it opens the
	 * package.
	 */
	private File file;
	private LoadingUtile loadingFile;

	/**
	 * Receives LoadingUtile's messages on the main thread; every branch except progress updates
	 * dismisses the download dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int res;
			switch (msg.what) {
			case LoadingUtile.DOWNLOAD_PREPARE:
				dialog.dismiss();
				openFile(file);
				break;
			case LoadingUtile.DOWNLOAD_WORK:
				// Multiplying by 100.0 first makes the division floating point, so 512000 of
				// 2048000 bytes gives 25.0 and then 25, not an integer 0.
				res = (int) (LoadingUtile.loading_size * 100.0 / LoadingUtile.fileSize);
				dialog.setProgress(res);
				break;
			case LoadingUtile.DOWNLOAD_OK:
				dialog.dismiss();
				openFile(file);
				break;
			case LoadingUtile.DOWNLOAD_ERROR:
				dialog.dismiss();
				showMsg(R.string.control_prompt_down_err);
				break;
			default:
				dialog.dismiss();
			}
		};
	};

	/**
	 * Hands the file to the system viewer with the Android package MIME type, so an installer can
	 * be offered; NEW_TASK lets it start as its own task.
	 */
	private void openFile(File file) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView() {
		// Theme setup and the download helper must exist before the receiver and the first search,
		// whose results may use them.
		init();
		left_text.setVisibility(View.GONE);
		registerBoradcastReceiver();
		checkUserInfo();
		search(getString(R.string.seach));
	}
	private void checkUserInfo(){
		int code = sdk.checkUserInfoIntact();
		// Codes 1 and 3 show the alert bar, and tapping it opens PerfectInfoActivity; any other
		// code hides it.
		if(1 == code  || 3 == code){
			alert_layout.setVisibility(View.VISIBLE);
		}else{
			alert_layout.setVisibility(View.GONE);
		}
	}

	private void init() {
		// A navigation-bar value ending in "png" is used as an image; any other value is parsed as
		// a colour.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, head_layout, 1, R.drawable.default_logo,
					theme.getNavigationbar());
		} else {
			head_layout.setBackgroundColor(StringUtils.transfer(theme
					.getNavigationbar()));
		}
		// Only the exact value "chinese" picks the Chinese add-device image; every other language
		// gets the English one.
		if ("chinese".equals(theme.getApplanguage())) {
			SkinUtil.changeSkin(this, add_device_list_bt, 1,
					R.drawable.main_list_add_device, theme.getMain()
							.getAdddevicebutton());
		} else {
			SkinUtil.changeSkin(this, add_device_list_bt, 1,
					R.drawable.main_list_add_device, theme.getMain()
							.getAdddevicebuttonen());
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) add_device_list_bt
				.getLayoutParams();
		// The theme stores the height as a dp string; Integer.parseInt throws
		// NumberFormatException if it is not numeric.
		lp.height = DisplayUtil.Dip2Px(this, Integer.parseInt(theme.getMain()
				.getAdddeviceheight()));
		add_device_list_bt.setLayoutParams(lp);
		experience_button.setTextColor(StringUtils.transfer(theme
				.getNavigationbar()));
		// The experience button stays visible only when the theme brand is exactly this string.
		if (!"4119".equals(theme.getBrand())) {
			experience_button.setVisibility(View.GONE);
		}
		// Only pull-to-refresh is enabled, which is why onRefresh reloads and onLoadMore does
		// nothing.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		dialog = new ProgressDialog(context);
		dialog.setTitle(R.string.control_prompt_downloading_plugin);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条风格
		dialog.setCancelable(false);// 设置是否可以通过点击Back键取消
		// Cancelling closes the dialog at once and runs loadingFile.close on a separate thread,
		// not on the UI thread.
		dialog.setButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						new Thread(new Runnable() {

							@Override
							public void run() {
								loadingFile.close();// 停止下载
							}
						}).start();
					}
				});
		// Progress, completion and error messages from this helper go to handler.
		loadingFile = new LoadingUtile(context, handler);
	}

	private void search(String msg) {
		// onRefresh passes null here, while the other callers pass a visible message.
		showProgressDialog(msg);
		sdk.obtainDeviceList(new ResponseMethod<List<SmartDevice>>() {

			@Override
			public void success(int errCode, List<SmartDevice> devcieList) {
				sendMessage(true, Common.ObtainDeviceList, errCode, (ArrayList<SmartDevice>) devcieList);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(true, Common.ObtainDeviceList, errCode, null);
			}
		});
	}

	/**
	 * The adapter is created once and fed new lists afterwards, but both listeners are set again
	 * on every call.
	 */
	private void setList() {
		if (devLst == null) {
			devLst = new ArrayList<SmartAppliance>();
		}
		if (devAdapter == null) {
			devAdapter = new DeviceAdapter(MainActivity.this, devLst);
			listView.setAdapter(devAdapter);
		} else {
			devAdapter.notify(devLst);
		}
		add_device_list_bt.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap while a row's swipe menu is open only closes the menu and does not open
				// the device.
				if (devAdapter.isOpen()) {
					devAdapter.closeMenu();
				} else {
					SmartAppliance smartAppliance = (SmartAppliance) parent
							.getAdapter().getItem(position);
					Log.i("xd", smartAppliance.devBrand + "/"
							+ smartAppliance.devType);
					// A local plugin is tried first; a download is requested only when none
					// handled the device.
					if (!toPluginActivity(smartAppliance)) {
						downLoadAPK(smartAppliance);
					}
				}
			}
		});
		devAdapter.setOnRightMenuListener(new DeviceAdapter.OnRightMenuListener() {
			@Override
			public void onRightMenuListener(int index, int position) {
				SmartAppliance dev = devAdapter.getItem(position);
				devSn = dev.devSerial;
				// Menu index 1 renames and index 2 removes; other indexes do nothing.
				switch (index) {
				case 1:
					try {
						// Device names are stored URL-encoded, so they are decoded before being
						// shown in the edit box.
						String devName = URLDecoder.decode(dev.devName, "utf-8");
						DialogUtils.inputDialog(
								getString(R.string.control_prompt_insert_appliance_name),
								devName,
								context,
								new DialogUtils.DialogCallBack<String>() {

									@Override
									public void onPositiveButton(String input) {
										modifyDevName(position, input);
									}
								});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					// Devices with devBelong equal to 1 are refused deletion with a message
					// instead of a confirm dialog.
					if (1 == dev.devBelong){
						showMsg(R.string.can_not_delete_share_device);
					}else{
						DialogUtils.confirmDialog(
								getString(R.string.control_prompt_remove_appliance),
								context, new DialogUtils.DialogCallBack<Object>() {

									@Override
									public void onPositiveButton(Object t) {
										unBind();
									}
								});
					}									
					break;
				}
			}
		});
	}
	
	/**
	 * Sends the same version request as the appliance overload but takes brand and type directly,
	 * here the theme's; callback handles the reply under DownLoadAPK.
	 */
	private void downLoadAPK(String brand, String type){
		showProgressDialog(R.string.control_prompt_getting_download_address);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sBrandID", brand);
		map.put("sDevType", type);
		map.put("sAppType", 1);
		map.put("sClientType", 1);
		sdk.commonSendUnLogin("/app/version", "getAppVer", "", map, new ResponseMethod<ResponseObject>() {
			
			@Override
			public void success(int errCode, ResponseObject object) {
				sendMessage(true, Common.DownLoadAPK, errCode, object);
			}
			
			@Override
			public void failure(int errCode) {
				sendMessage(true, Common.DownLoadAPK, errCode, null);
			}
		});
	}
	

	private void downLoadAPK(SmartAppliance smartAppliance) {
		showProgressDialog(R.string.control_prompt_getting_download_address);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sBrandID", smartAppliance.devBrand);
		map.put("sDevType", smartAppliance.devType);
		map.put("sAppType", 1);
		map.put("sClientType", 1);
		sdk.commonSendUnLogin("/app/version", "getAppVer", "", map, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int errCode, ResponseObject object) {
				sendMessage(true, Common.DownLoadAPK, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(true, Common.DownLoadAPK, errCode, null);
			}
		});
	}

	/**
	 * Unbinds whichever device devSn was last set to from the row menu.
	 */
	private void unBind() {
		showProgressDialog(R.string.control_prompt_deleting);
		sdk.unbindDevice(devSn, new ResponseMethod<Object>() {

			@Override
			public void success(int errCode, Object object) {
				sendMessage(true, Common.UnBindDevice, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(true, Common.UnBindDevice, errCode, null);
			}
		});
	}

	// 修改设备名称
	private void modifyDevName(int position, String content) {
		newDevName = content;
		boolean isSame = false;
		// Validation order: empty input, then more than 14 characters, then a clash with another
		// row's decoded name.
		if ("".equals(newDevName)) {
			showMsg(R.string.main_input_dev_name);
		} else if (newDevName.length() > 14) {
			showMsg(R.string.control_prompt_name_can_not_be_more_than_14_characters);
		} else {
			ArrayList<SmartAppliance> list = devAdapter.getData();
			for (int i = 0; i < list.size(); i++) {
				// The edited row is skipped, so keeping a device's own name passes; with rows
				// "Lamp","Fan", renaming row 0 to "Fan" is rejected but "Lamp" is accepted.
				if (i == position) {
					continue;
				}
				try {
					if (URLDecoder.decode(list.get(i).devName, "utf-8").equals(newDevName)) {
						isSame = true;
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (isSame) {
				showMsg(R.string.control_prompt_modify_name_repetition);
				return;
			}
			showProgressDialog(R.string.control_prompt_modifying_appliance_name);
			try {
				// Encoded to match the stored form; for example "Living room" becomes
				// "Living+room".
				newDevName = URLEncoder.encode(newDevName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sdk.modifyDeviceName(newDevName, devSn,
					new ResponseMethod<Object>() {

						@Override
						public void success(int errCode, Object object) {
							sendMessage(true, Common.ModifyDeviceName, errCode, object);
						}

						@Override
						public void failure(int errCode) {
							sendMessage(true, Common.ModifyDeviceName, errCode, null);
						}
					});
		}
	}

	private boolean toPluginActivity(SmartAppliance smartAppliance) {
		// Returns whether DataDefine started a plugin screen; false makes the caller request a
		// download.
		return DataDefine.goPluginActivity(this, smartAppliance, packageInfo.packageName);
	}

	private boolean toExperienceActivity(String brand, String type) {
		return DataDefine.goExperienceActivity(this, brand, type, packageInfo.packageName);
	}
	
	@Override
	public void addEvent() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		case R.id.right_text:
			try {
				// The target class name comes from theme configuration, so a missing class only
				// prints a stack trace and nothing opens.
				goActicity(Class.forName("com.ixralin.std.activity."
						+ theme.getActivity().getMore()));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (devAdapter != null && devAdapter.isOpen()) {
				devAdapter.closeMenu();
			}
			break;
		case R.id.alert_layout:
			goActicity(PerfectInfoActivity.class, "MainActivity");
			break;
		case R.id.alert_delete_layout:
			alert_layout.setVisibility(View.GONE);
			break;
		case R.id.add_device_list_bt:
			// The configure screen receives the list cached by the last successful device query.
			goActicity(ConfigureActivity.class, (ArrayList<SmartAppliance>) aCache.getAsObject("SmartDevList"), requestCode);
			break;
		case R.id.experience_button:
			if (!toExperienceActivity(theme.getBrand(), theme.getType())){
				downLoadAPK(theme.getBrand(), theme.getType());
			}
			break;
		}
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		if (errCode == 0) {
			if (funId == Common.ObtainDeviceList) {
				ArrayList<SmartDevice> list = (ArrayList<SmartDevice>) object;
				devLst = new ArrayList<SmartAppliance>();
				// Sub-devices of every returned device are flattened into one list, so two devices
				// with 2 and 3 sub-devices give 5 rows; a null or empty result leaves an empty
				// list that is still cached and shown.
				if (list != null && !list.isEmpty() && list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < list.get(i).subDeviceList.size(); j++) {
							devLst.add(list.get(i).subDeviceList.get(j));
						}
					}
				
				}
				
				aCache.put("SmartDevList", devLst);
				setList();
			}
			if (funId == Common.ModifyDeviceName) {
				// A successful rename or unbind reloads the whole list from the server rather than
				// editing rows locally.
				search(getString(R.string.control_prompt_refreshing_appliance_list));
			}
			if (funId == Common.UnBindDevice) {
				search(getString(R.string.control_prompt_refreshing_appliance_list));
			}
			// Send and both common-send results are forwarded as broadcasts on distinct actions,
			// and weather goes to weatherResult; these ids do not touch the list.
			if (funId == Common.Send) {
				sendIntent("com.broadcast.action.receiver.send", errCode, (ResponseObject) object);
			}
			if (funId == Common.CommonSend) {
				commonSendResult("com.broadcast.action.receiver.common.send", errCode,
						(ResponseObject) object);
			}
			if (funId == Common.QueryWeather) {
				// 天气
				weatherResult(errCode, (WeatherBean) object);
			}
			if (funId == Common.CommonSendUnLogin) {
				commonSendResult("com.broadcast.action.receiver.common.send.unlogin", errCode,
						(ResponseObject) object);
			}
			if (funId == Common.DownLoadAPK) {
				ResponseObject response = (ResponseObject) object;
				// Only retCode 0 with at least one parsed entry starts a download, using the first
				// entry's downURL; otherwise nothing is shown.
				if (response.retCode == 0) {
					List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					sdk.parseCommonResult(response.retData, list);
					if (list.size() != 0) {
						Log.i("xd", StringUtils.mapsToString(list));
						final String downURL = list.get(0).get("downURL").toString();
						dialog.show();
						// The download runs off the UI thread; its result lands in file and
						// handler reports progress and opens it.
						new Thread(new Runnable() {

							@Override
							public void run() {
								file = loadingFile.downLoadFile(downURL);
							}
						}).start();
					}
				}
			}
			// Only list-related ids stop the refresh header and stamp it with the current time.
			if (funId != Common.Send && funId != Common.QueryWeather && funId != Common.CommonSend && funId != Common.CommonSendUnLogin) {
				listView.stopRefresh();
				listView.stopLoadMore();
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 设置日期格式
				listView.setRefreshTime(df.format(new Date()));// new Date()为获取当前系统时间
			}
		} else {
			if (funId == Common.ObtainDeviceList) {
				// On a failed query the first time, an empty adapter is installed so the list can
				// still be refreshed; an existing list is kept unchanged.
				if (devAdapter == null) {
					devLst = new ArrayList<SmartAppliance>();
					devAdapter = new DeviceAdapter(MainActivity.this, devLst);
					listView.setAdapter(devAdapter);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			if (funId == Common.Send) {
				sendIntent("com.broadcast.action.receiver.send", errCode, null);
			}
			if (funId == Common.QueryWeather) {
				// 天气
				weatherResult(errCode, null);
			}
			if (funId == Common.CommonSend) {
				commonSendResult("com.broadcast.action.receiver.common.send", errCode,
						null);
			}
			if (funId == Common.CommonSendUnLogin) {
				commonSendResult("com.broadcast.action.receiver.common.send.unlogin", errCode,
						null);
			}
		}
	}

	@Override
	public void onRefresh() {
		checkUserInfo();
		search(null);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and result code 1001 must match before the list is reloaded.
		if (this.requestCode == requestCode && resultCode == 1001) {
			search(getString(R.string.control_prompt_refreshing_appliance_list));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the whole task to the background instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 不退出，转到后台
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initView registered through registerBoradcastReceiver.
		unregisterReceiver(mBroadcastReceiver);
	}
}
