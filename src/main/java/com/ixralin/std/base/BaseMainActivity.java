/*
 * Turns broadcasts from other components into SDK requests and returns the results as broadcasts.
 * The receiver acts only on intents whose checkCode passes DataDefine.contrastCheckCode. It then
 * dispatches by action to send raw bytes to a device, query weather, or run a generic command with
 * or without login. Each request shows a progress dialog and routes both success and failure into
 * sendMessage with a Common request code, the error code, and the result or null. weatherResult,
 * commonSendResult and sendIntent build the reply broadcasts, each carrying the check code and
 * sent under the plugin permission. Nothing arrives until registerBoradcastReceiver has been
 * called.
 */
package com.ixralin.std.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.bean.BaseDeviceBean;
import com.ixralin.bean.WeatherBean;
import com.ixralin.std.config.Common;
import com.ixralin.std.config.IConstants;
import com.ixralin.std.util.DataDefine;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseMainActivity extends LibNewActivity {
	
	/**
	 * Every request carries isErrAlert, which defaults to true when the extra is absent and is
	 * passed through to sendMessage.
	 */
	protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String checkCode = intent.getStringExtra("checkCode");
			// Intents without a checkCode are dropped before the action is even read.
			if (checkCode != null && DataDefine.contrastCheckCode(checkCode)) {
				String action = intent.getAction();
				if(action.equals("com.broadcast.action.send")) {
					byte[] data = intent.getByteArrayExtra("data");
					// The target device is rebuilt from its string form in the object extra.
					BaseDeviceBean object = new BaseDeviceBean();
					object.stringToObject(intent.getStringExtra("object"));
					sendDataToDevice(intent.getBooleanExtra("isErrAlert", true), object, data);
				} else if(action.equals("com.broadcast.action.weather")) {
					String province = intent.getStringExtra("province");
					String city = intent.getStringExtra("city");
					String district = intent.getStringExtra("district");
					queryWeather(intent.getBooleanExtra("isErrAlert", true), province, city, district);
				} else if(action.equals("com.broadcast.action.common.send")) {
					String uri = intent.getStringExtra("uri");
					String funcName = intent.getStringExtra("funcName");
					String uriParams = intent.getStringExtra("uriParams");
					// Command arguments arrive as a serialized list of maps; only the first map is
					// used.
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("commonSend");
					commonSend(intent.getBooleanExtra("isErrAlert", true), uri, funcName, uriParams, list.get(0));
				} else if(action.equals("com.broadcast.action.common.send.unlogin")) {
					String uri = intent.getStringExtra("uri");
					String funcName = intent.getStringExtra("funcName");
					String uriParams = intent.getStringExtra("uriParams");
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("commonSendUnLogin");
					commonSendUnLogin(intent.getBooleanExtra("isErrAlert", true), uri, funcName, uriParams, list.get(0));
				}
			}
		}
	};
	
	protected void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.broadcast.action.send");
		intentFilter.addAction("com.broadcast.action.weather");
		intentFilter.addAction("com.broadcast.action.common.send");
		intentFilter.addAction("com.broadcast.action.common.send.unlogin");
		// Passing the permission means only broadcasters holding IConstants.PluginPermission reach
		// this receiver.
		registerReceiver(mBroadcastReceiver, intentFilter, IConstants.PluginPermission, null);
	}
	/** 往设备发送消息 **/
	private void sendDataToDevice(final boolean isErrAlert, final BaseDeviceBean object, byte[] data) {
		showProgressDialog(null);
		// devParent fills both devSN and devId, and devSerial fills both subSN and subId; e.g.
		// parent P1 and serial S2 give devSN=P1&subSN=S2&devId=P1&subId=S2.
		String params = String.format("devSN=%s&subSN=%s&devId=%s&subId=%s", object.devParent, object.devSerial,
				object.devParent, object.devSerial);
		// Both callbacks report under Common.Send; on failure sendMessage gets a null object.
		sdk.send(0, data, params, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int errCode, ResponseObject object) {
				BaseMainActivity.this.sendMessage(isErrAlert, Common.Send, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				BaseMainActivity.this.sendMessage(isErrAlert, Common.Send, errCode, null);
			}
		});
	}
	/** 查询天气 **/
	private void queryWeather(final boolean isErrAlert, String province, String city, String district) {
		showProgressDialog(null);
		// Failure passes a null WeatherBean to sendMessage, tagged Common.QueryWeather.
		sdk.queryWeather(province, city, district, new ResponseMethod<WeatherBean>() {
			@Override
			public void success(int errCode, WeatherBean object) {
				BaseMainActivity.this.sendMessage(isErrAlert, Common.QueryWeather, errCode, object);
			}
			@Override
			public void failure(int errCode) {
				BaseMainActivity.this.sendMessage(isErrAlert, Common.QueryWeather, errCode, null);
			}
		});
	}
	/** 通用指令发送（需要登录） **/
	private void commonSend(final boolean isErrAlert, String uri, String funcName, String uriParams, HashMap<String, Object> dataDict) {
		showProgressDialog(null);
		// Passes null in the argument after dataDict, which the unlogin call below does not take.
		sdk.commonSend(uri, funcName, uriParams, dataDict, null, new ResponseMethod<ResponseObject>() {
			@Override
			public void success(int errCode, ResponseObject object) {
				BaseMainActivity.this.sendMessage(isErrAlert, Common.CommonSend, errCode, object);
			}
			@Override
			public void failure(int errCode) {
				BaseMainActivity.this.sendMessage(isErrAlert, Common.CommonSend, errCode, null);
			}
		});
	}
	/** 通用指令发送（无需登陆） **/
	private void commonSendUnLogin(final boolean isErrAlert, String uri, String funcName, String uriParams,
			HashMap<String, Object> dataDict) {
		showProgressDialog(null);
		sdk.commonSendUnLogin(uri, funcName, uriParams, dataDict, new ResponseMethod<ResponseObject>() {
			@Override
			public void success(int errCode, ResponseObject object) {
				BaseMainActivity.this.sendMessage(isErrAlert, Common.CommonSendUnLogin, errCode, object);
			}
			@Override
			public void failure(int errCode) {
				BaseMainActivity.this.sendMessage(isErrAlert, Common.CommonSendUnLogin, errCode, null);
			}
		});
	}
	/** 天气查询结果广播返回 **/
	protected void weatherResult(int errCode, WeatherBean weather) {
		Intent intent = new Intent("com.broadcast.action.receiver.weather");
		intent.putExtra("checkCode", IConstants.CheckCode);
		intent.putExtra("errCode", errCode);
		// The weather bean is attached only when errCode is 0; otherwise receivers get only
		// errCode.
		if(errCode == 0)
			intent.putExtra("weather", weather);
		sendBroadcast(intent, IConstants.PluginPermission);
	}
	/** 通用指令查询结果广播返回 **/
	protected void commonSendResult(String action, int errCode, ResponseObject object) {
		// The caller chooses the reply action, so one method can answer several request types.
		Intent intent = new Intent(action);
		intent.putExtra("checkCode", IConstants.CheckCode);
		intent.putExtra("errCode", errCode);
		if(errCode == 0) {
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			// The SDK parses retData into the list, which is sent as the result extra instead of
			// the raw retData.
			sdk.parseCommonResult(object.retData, list);
			intent.putExtra("retCmd", object.retCmd);
			intent.putExtra("retCode", object.retCode);
			intent.putExtra("result", list);
		}
		sendBroadcast(intent, IConstants.PluginPermission);
	}
	/** 指令结果广播返回 **/
	protected void sendIntent(String action, int errCode, ResponseObject object) {
		Intent intent = new Intent(action); 
		intent.putExtra("checkCode", IConstants.CheckCode);
		intent.putExtra("errCode", errCode);
		// On success the raw retData is forwarded unparsed, unlike commonSendResult.
		if(errCode == 0) {
			intent.putExtra("retCmd", object.retCmd);
			intent.putExtra("retCode", object.retCode);
			intent.putExtra("retData", object.retData);
		}
		sendBroadcast(intent, IConstants.PluginPermission);
	}

}
