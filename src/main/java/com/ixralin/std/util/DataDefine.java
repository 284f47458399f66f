/*
 * Shows prompts and error messages, maps numeric error codes to text, and opens the appliance
 * plugin screen through an implicit intent. Both showPrompt methods share one static Toast: it is
 * created on first use and afterwards only gets new text. showErrorPrompt looks up text through
 * getCodeInfo and displays it through MyToastUtil. The plugin launchers build a check code and
 * store it in IConstants.CheckCode, so that contrastCheckCode can later compare a returned code
 * with the last one issued.
 */
package com.ixralin.std.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.ixralin.bean.SmartAppliance;
import com.ixralin.std.config.IConstants;
import com.ixralin.std.entity.ErrorCode;
import com.ixralin.std.mirhz.smartcontrol.R;

public class DataDefine {
	/**
	 * 提示Toast
	 */
	static Toast toast = null;

	/**
	 * 提示Toast
	 */
	public static void showPrompt(Context context, String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}

		toast.show();
	}

	/**
	 * 提示Toast
	 */
	public static void showPrompt(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}

		toast.show();
	}

	/**
	 * 显示错误提示，格式为 "错误信息[错误码]"
	 * 
	 * @param context
	 * @param errCode
	 */
	public static void showErrorPrompt(Context context, int errCode) {

		String errString = "";
		// A code of -1 is treated as a connection timeout and counted in
		// GlobalStatic.g_iNetworkAnomalyCounter; any other code resets that counter.
		if (errCode == -1) {
			errString = context.getString(R.string.http_connection_timeout);
			GlobalStatic.g_iNetworkAnomalyCounter++;
		} else {
			GlobalStatic.g_iNetworkAnomalyCounter = 0;
			String tmp = getCodeInfo(errCode);
			if (tmp != null) {
				errString = tmp;
			}
		}
		// Example: code 1002 with a known entry gives "text[1002]"; a code with no entry gives
		// just "[1002]", because getCodeInfo returns an empty string.
		StringBuilder strBuilder = new StringBuilder(errString);
		strBuilder.append("[");
		strBuilder.append(String.valueOf(errCode));
		strBuilder.append("]");
		final String strErrorPrompt = strBuilder.toString();
		MyToastUtil.toastShortShow(context, strErrorPrompt);

		// The counter goes back to 0 once three timeouts in a row have been counted.
		if (GlobalStatic.g_iNetworkAnomalyCounter >= 3) {
			GlobalStatic.g_iNetworkAnomalyCounter = 0;
		}

	}

	/**
	 * Turns code into its decimal string and returns the text of the first matching entry in
	 * IConstants.errors; returns an empty string when nothing matches or the list is not loaded.
	 */
	public static String getCodeInfo(int code) {
		String errCode = "";
		errCode += code;
		String text = "";
		if (IConstants.errors != null) {
			for (ErrorCode.Error error : IConstants.errors.getError()) {
				if (error.getCode().equals(errCode)) {
					text = error.getText();
					break;
				}
			}
		} else {
			Log.i("xd", "errors is null");
		}
		return text;
	}

	public static boolean goExperienceActivity(Context context, String devBrand,
			String devType, String packageName) {
		boolean flag = true;

		Intent i = new Intent("com.ixralin.appliances.action.PLUGIN_VIEW");
		i.setData(Uri.parse("content://com.ixralin.std.plugin.appliances" + ":" + devBrand + "/" + devType));
		i.putExtra("userName", GlobalStatic.getLoginUser(context));
		i.putExtra("isExperience", true);
		// The literal "experience" fills the name slot, so this check code differs from the codes
		// built for real devices.
		i.putExtra("checkCode", getCheckCode(packageName, devBrand, devType, "experience"));
		try {
			context.startActivity(i);
		} catch (Exception e) {
			flag = false;
		}

		return flag;
	}

	public static boolean goPluginActivity(Context context, SmartAppliance smartAppliance, String packageName) {
		boolean flag = false;

		Intent i = new Intent("com.ixralin.appliances.action.PLUGIN_VIEW");
		// A brand of "0" becomes "1000" in the URI only; the check code below keeps the raw brand.
		// Example: brand "0" with type 5 gives a URI ending in ":1000/5".
		i.setData(Uri.parse("content://com.ixralin.std.plugin.appliances" + ":"
				+ ("0".equals(smartAppliance.devBrand) ? "1000"
						: smartAppliance.devBrand) + "/"
				+ smartAppliance.devType));

		i.putExtra("checkCode", getCheckCode(packageName, smartAppliance.devBrand, String.valueOf(smartAppliance.devType), smartAppliance.devName));
		i.putExtra("object", smartAppliance.objectToString());
		i.putExtra("packageName", packageName);
		i.putExtra("userName", GlobalStatic.getLoginUser(context));
		i.putExtra("isExperience", false);

		// Returns true only if startActivity returns without throwing, so a missing handler for
		// the action yields false.
		try {
			context.startActivity(i);
			flag = true;
		} catch (Exception e) {
		}

		return flag;
	}

	/**
	 * Builds packName:devBrand:devType:devName and overwrites the shared IConstants.CheckCode, so
	 * only the latest launch's code is kept.
	 */
	private static String getCheckCode(String packName, String devBrand, String devType, String devName) {
		 IConstants.CheckCode = packName + ":" + devBrand + ":" + devType + ":" + devName;
		 
		 return IConstants.CheckCode;
	}
	
	/**
	 * Meaningful only after one of the launchers has set the code.
	 */
	public static boolean contrastCheckCode(String code) {
		return IConstants.CheckCode.equals(code);
		
	}
}
