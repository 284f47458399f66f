/*
 * Settings screen that themes its rows, routes taps to other screens, and runs the in-app update
 * flow. A tap on the update row sends a version query. Its result comes back to callback, which
 * compares the returned version code with the installed one and, after the user confirms, starts a
 * download on a worker thread. The downloader reports through handler, which drives the progress
 * dialog and hands the finished file to openFile. openFile launches the system installer only
 * after isOwnPackageUpdate accepts the archive.
 */
package com.ixralin.std.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.DialogUtils;
import com.ixralin.std.util.LoadingUtile;
import com.ixralin.std.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 *
 *@描叙： 更多设置页面
 */
public class MoreSettingActivity extends LibNewActivity{
	@ViewInject(id=R.id.head_layout)
	private RelativeLayout head_layout;

	@ViewInject(id=R.id.left_text,click="onClick")
	private TextView left_text;
	
	@ViewInject(id=R.id.head_line)
	private View head_line;
	
	@ViewInject(id=R.id.right_text)
	private TextView right_text;
	
	@ViewInject(id=R.id.title_layout)
	private LinearLayout title_layout;
	
	@ViewInject(id=R.id.title_text)
	private TextView title_text;
	
	@ViewInject(id=R.id.per_info_layout,click="onClick")
	private RelativeLayout per_info_layout;
	
	@ViewInject(id=R.id.per_info_img)
	private ImageView per_info_img;
	
	@ViewInject(id=R.id.per_info_text)
	private TextView per_info_text;
	
	@ViewInject(id=R.id.per_info_arrow)
	private ImageView per_info_arrow;
	
	@ViewInject(id=R.id.per_info_line)
	private View per_info_line;
	
	@ViewInject(id=R.id.device_manage_layout,click="onClick")
	private RelativeLayout device_manage_layout;
	
	@ViewInject(id=R.id.device_manage_img)
	private ImageView device_manage_img;
	
	@ViewInject(id=R.id.device_manage_text)
	private TextView device_manage_text;
	
	@ViewInject(id=R.id.device_manage_arrow)
	private ImageView device_manage_arrow;
	
	@ViewInject(id=R.id.problem_layout,click="onClick")
	private RelativeLayout problem_layout;
	
	@ViewInject(id=R.id.problem_img)
	private ImageView problem_img;
	
	@ViewInject(id=R.id.problem_text)
	private TextView problem_text;
	
	@ViewInject(id=R.id.problem_arrow)
	private ImageView problem_arrow;
	
	@ViewInject(id=R.id.problem_line)
	private View problem_line;
	
	@ViewInject(id=R.id.feedback_layout,click="onClick")
	private RelativeLayout feedback_layout;
	
	@ViewInject(id=R.id.feedback_img)
	private ImageView feedback_img;
	
	@ViewInject(id=R.id.feedback_text)
	private TextView feedback_text;
	
	@ViewInject(id=R.id.feedback_arrow)
	private ImageView feedback_arrow;
	
	@ViewInject(id=R.id.feedback_line)
	private View feedback_line;
	
	@ViewInject(id=R.id.update_layout,click="onClick")
	private RelativeLayout update_layout;
	
	@ViewInject(id=R.id.update_img)
	private ImageView update_img;
	
	@ViewInject(id=R.id.update_text)
	private TextView update_text;
	
	@ViewInject(id=R.id.update_arrow)
	private ImageView update_arrow;
	
	@ViewInject(id=R.id.update_line)
	private View update_line;
	
	@ViewInject(id=R.id.operation_declaration_layout,click="onClick")
	private RelativeLayout operation_declaration_layout;
	
	@ViewInject(id=R.id.operation_declaration_img)
	private ImageView operation_declaration_img;
	
	@ViewInject(id=R.id.operation_declaration_text)
	private TextView operation_declaration_text;
	
	@ViewInject(id=R.id.operation_declaration_arrow)
	private ImageView operation_declaration_arrow;
	
	@ViewInject(id=R.id.about_layout,click="onClick")
	private RelativeLayout about_layout;
	
	@ViewInject(id=R.id.about_img)
	private ImageView about_img;
	
	@ViewInject(id=R.id.about_text)
	private TextView about_text;
	
	@ViewInject(id=R.id.about_arrow)
	private ImageView about_arrow;
	
	/**
	 * Downloader created in initDialog with handler, so its progress and result messages arrive in
	 * handleMessage; the dialog's cancel button also closes it.
	 */
	private LoadingUtile loadingFile;
	/**
	 * Horizontal progress dialog shown while a new version downloads; it cannot be dismissed by
	 * back or an outside touch, only by its cancel button.
	 */
	private ProgressDialog dialog;
	/**
	 * Downloaded package, assigned by the worker thread started in callback and read by
	 * handleMessage when a finish message arrives.
	 */
	private File file;
	
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_more_setting;
	}

	@Override
	protected void initView() {
		init();
		initDialog();
	}

	private void initDialog(){
		dialog = new ProgressDialog(context);
		dialog.setTitle(R.string.control_prompt_downloading_a_new_version);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.setButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Closing the loader runs on a separate thread rather than on the UI thread that
				// runs this listener.
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadingFile.close();
					}
				}).start();
			}
		});
		// Built after the dialog, so dialog is already set when handler reacts to messages;
		// handler itself is a field initializer and exists before initView runs.
		loadingFile = new LoadingUtile(context,handler);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * messages posted from the download thread are handled there, where the dialog can be updated.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case LoadingUtile.DOWNLOAD_PREPARE:
					dialog.dismiss();
					openFile(file);
					break;
				case LoadingUtile.DOWNLOAD_WORK:
					// Multiplying by 100.0 makes the division floating point, so partial progress
					// is not truncated to 0; for example, 512 of 2048 bytes gives 25.
					int res = (int) (LoadingUtile.loading_size*100.0/LoadingUtile.fileSize);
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
				// Any other message code only closes the dialog.
				default:
					dialog.dismiss();
					break;
			}
		}

	};
	
	private void openFile(File file) { 
        Log.e("OpenFile", file.getName()); 
        // The installer is launched only for an archive that passes the package and signature
        // check; otherwise the download-error message is shown.
        if (!isOwnPackageUpdate(file)) {
            showMsg(R.string.control_prompt_down_err);
            return;
        }
        Intent intent = new Intent(); 
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        intent.setAction(android.content.Intent.ACTION_VIEW); 
        // The Android package MIME type makes ACTION_VIEW resolve to the system package installer.
        intent.setDataAndType(Uri.fromFile(file),  
                "application/vnd.android.package-archive"); 
        startActivity(intent); 
    } 
	
	private boolean isOwnPackageUpdate(File apk) {
		PackageManager pm = getPackageManager();
		// Reads the archive's manifest and signing certificates; a null result means the file
		// could not be parsed as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName))
			return false;
		if (archive.signatures == null || archive.signatures.length == 0)
			return true;
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element and in order, so a
			// different signer or a different count rejects the file.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package info cannot be found, the archive is rejected.
			return false;
		}
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		// A navigation bar value ending in png is loaded as an image; any other value is converted
		// to a color by StringUtils.transfer.
		if(theme.getNavigationbar().endsWith("png"))
			SkinUtil.changeSkin(this, title_layout,1, R.drawable.default_logo, theme.getNavigationbar());
		else
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		// Each row icon gets its themed image, with the bundled drawable passed as the default;
		// the device management row uses the theme's share entry.
		SkinUtil.changeSkin(this, per_info_img, 1, R.drawable.setting_per_info, theme.getMore().getInfo());
		SkinUtil.changeSkin(this, device_manage_img, 1, R.drawable.setting_device_manage, theme.getMore().getShare());
		SkinUtil.changeSkin(this, problem_img, 1, R.drawable.setting_problem, theme.getMore().getProblem());
		SkinUtil.changeSkin(this, feedback_img, 1, R.drawable.setting_feedback, theme.getMore().getFeedback());
		SkinUtil.changeSkin(this, update_img, 1, R.drawable.setting_update, theme.getMore().getUpdate());
		SkinUtil.changeSkin(this, operation_declaration_img, 1, R.drawable.setting_operation_declaration, theme.getMore().getOperationdeclaration());
		SkinUtil.changeSkin(this, about_img, 1, R.drawable.setting_about, theme.getMore().getAboutapp());
		title_text.setText(R.string.setting);
		// Only when the theme brand equals this value are the divider under the update row and the
		// operation declaration row made visible.
		if("4119".equals(theme.getBrand())){
			update_line.setVisibility(View.VISIBLE);
			operation_declaration_layout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 *  检查APK更新
	 */
	private void upDateAPK(String brand,String type){
		showProgressDialog(R.string.control_prompt_checking_for_updates);
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("sBrandID", brand);
		map.put("sDevType", type);
		map.put("sAppType", 0);
		map.put("sClientType", 1);
		// Both outcomes are forwarded through sendMessage, tagged with Common.UpDateAPK, which is
		// the code callback tests for; a failure carries a null object.
		sdk.commonSendUnLogin("/app/version","getAppVer", "", map, new ResponseMethod<ResponseObject>(){
			public void success(int errCode,ResponseObject object) {
				sendMessage(true,Common.UpDateAPK,errCode,object);
			};
			public void failure(int errCode) {
				sendMessage(true,Common.UpDateAPK,errCode,null);
			};
		});
	}
	
	@Override
	public void addEvent() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text://返回
			finish();
			break;
		case R.id.per_info_layout://个人信息
			goActicity(PersonalActivity.class);
			break;
		case R.id.device_manage_layout://设备管理
			goActicity(ApplianceShareActivity.class);
			break;
		case R.id.problem_layout://常见问题
			// This row only shows the no-function message.
			showMsg(R.string.no_function);
			break;
		case R.id.feedback_layout://意见反馈
			goActicity(FeedbackActivity.class);
			break;
		case R.id.update_layout://检查更新
			upDateAPK(theme.getBrand(), theme.getType());
			break;
		case R.id.operation_declaration_layout://运营声明
			goActicity(OperationDeclarationActivity.class);
			break;
		case R.id.about_layout://关于APP
			// Shows the installed versionName in a simple dialog.
			DialogUtils.simpleDialog(getString(R.string.current_version), "VER:"+packageInfo.versionName, this);
			break;
		}
		
	}
	
	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int fun, int err, Object obj) {
		// Only a successful update query is handled; a nonzero err, or a nonzero retCode below,
		// leaves the screen without any message.
		if(err == 0 && fun == Common.UpDateAPK){
			ResponseObject response = (ResponseObject) obj;
			if(response.retCode == 0){
				 List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>(); 
				 // parseCommonResult fills list from retData; an empty list is read as no newer
				 // version, and otherwise only the first entry is used.
				 sdk.parseCommonResult(response.retData,list);
				 if(list.size() == 0){
					 showMsg(R.string.control_prompt_the_latest_version);
					 return ;
				 }
				 Log.i("xd", StringUtils.mapsToString(list));
				 final HashMap<String, Object> map = list.get(0);
				 String verCode = "";
				 // A missing verCode is read as 0, which never exceeds a positive installed
				 // versionCode.
				 if(map.get("verCode") == null)
					 verCode =  "0";
				 else
					 verCode = map.get("verCode").toString();
				 // For example, with installed versionCode 11, a server verCode of 12 asks to
				 // download, 11 reports the latest version, and 10 shows nothing.
				 if(Integer.parseInt(verCode) > packageInfo.versionCode){
					 DialogUtils.confirmDialog(getString(R.string.control_prompt_found_a_new_version), context,new DialogUtils.DialogCallBack() {
						@Override
						public void onPositiveButton(Object obj) {
							// The download address is read only once the user confirms. The
							// progress dialog is shown first. downLoadFile returns the file, so it
							// runs on its own thread, and its outcome reaches the screen through
							// handler.
							final String downURL = map.get("downURL").toString();
							dialog.show();
							new Thread(new Runnable() {
								@Override
								public void run() {
									 file = loadingFile.downLoadFile(downURL);
								}
							}).start();
						}
					});
				 }else if(Integer.parseInt(verCode) == packageInfo.versionCode){
					showMsg(R.string.control_prompt_the_latest_version);
				 }
			}
		}
	}

	
}
