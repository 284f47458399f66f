/*
 * Base for screens that use the SDK, cache, package info and theme held by the application.
 * onCreate fixes the order: the title bar is removed before super.onCreate, the activity is
 * registered with the app manager, and the shared objects are fetched. setViewBefore then runs
 * before setContentView. initView and addEvent are called only if the subclass's loadScope accepts
 * the saved state; otherwise goLogin shows an expiry message and finishes. The goActicity
 * overloads all funnel into one method that packs an optional string and serializable extra under
 * fixed keys, which getInActivityStrValue and getInActivitySerValue read back on the started
 * screen.
 */
package com.ixralin.std.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.std.entity.Theme;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.ACache;
import com.ixralin.std.util.AppManager;
import com.ixralin.std.util.DataDefine;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;

public abstract class BaseActivity extends FinalActivity implements View.OnClickListener{
	/**
	 * Assigned in onCreate before loadScope runs, so goLogin can rely on it.
	 */
	protected Context context;	
	protected ACache aCache;
	protected AliDeLanSDK sdk;
	protected PackageInfo packageInfo;
	protected Theme theme;
	protected String TAG;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Fully qualified name of the concrete subclass, not of this base class.
		TAG = getClass().getName();
		// Window features must be requested before content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		/** add this activity to app manager */
		AppManager.getAppManager().addActivity(this);
		aCache = ACache.get(getApplicationContext());
		packageInfo = getLibApplication().getPackageInfo();
		theme = getLibApplication().getAppTheme();
		// Runs before setContentView so a subclass can prepare state that getContentViewId or its
		// layout needs.
		setViewBefore();
		setContentView(getContentViewId());
		context = this;
		sdk = ((LibApplication)getApplication()).getSdk();
		// A false return skips initView and addEvent entirely, so subclasses can stop before
		// touching any views.
		if(loadScope(savedInstanceState)){
			initView();
			addEvent();
		} else {
			goLogin();
		}
	}
	protected void goLogin() {
		// Shows the expiry message and closes this screen; navigation elsewhere is left to the
		// caller or the app manager.
		showMsg(context.getString(R.string.loginExpired));
		finish();
	}
	/**
	 * 布局设置前初始化变量
	 */
	public void setViewBefore() {
		
	}
	/**
	 * @return 获取LibApplication实例对象
	 */
	public LibApplication getLibApplication() {
		return (LibApplication) getApplication();
	}
	/**
	 * @param resId 显示异常提示：String.xml的资源Id
	 */
	public void showMsg(int resId) {
		DataDefine.showPrompt(this, resId);
	}
	/**
	 * @param msg 显示异常提示：字符串
	 */
	public void showMsg(String msg) {
		DataDefine.showPrompt(this, msg);
	}
	/**
	 * @param errCode 根据值码值显示提示信息
	 */
	protected void showMsgByErrCode(int errCode) {
		DataDefine.showErrorPrompt(this, errCode);
	}
	/**
	 * @param cls 跳转Activity的类名
	 */
	public void goActicity(Class<?> cls) {
		goActicity(cls, null, null, 0);
	}
	/**
	 * @param cls 跳转Activity的类名
	 * @param value 传递的序列化的对象
	 */
	public void goActicity(Class<?> cls, Serializable value) {
		goActicity(cls, null, value, 0);
	}
	/**
	 * @param cls 跳转Activity的类名
	 * @param value 传递的序列化的对象
	 * @param requestCode 跳到某个Activity并获取该Activity返回的结果
	 */
	public void goActicity(Class<?> cls, Serializable value, int requestCode) {
		goActicity(cls, null, value, requestCode);
	}
	/**
	 * @param cls 跳转Activity的类名
	 * @param value 传递的字符串
	 */
	public void goActicity(Class<?> cls, String value) {
		goActicity(cls, value, null, 0);
	}
	/**
	 * @param cls 跳转Activity的类名
	 * @param value 传递的字符串
	 * @param requestCode 跳到某个Activity并获取该Activity返回的结果
	 */
	public void goActicity(Class<?> cls, String value, int requestCode) {
		goActicity(cls, value, null, requestCode);
	}
	/**
	 * @param cls 跳转Activity的类名
	 * @param strValue 传递的字符串
	 * @param serValue 传递的序列化的对象
	 */
	public void goActicity(Class<?> cls, String strValue, Serializable serValue) {
		goActicity(cls, strValue, serValue, 0);
	}
	/**
	 * @param cls 跳转Activity的类名
	 * @param strValue 传递的字符串
	 * @param serValue 传递的序列化的对象
	 * @param requestCode 跳到某个Activity并获取该Activity返回的结果
	 */
	public void goActicity(Class<?> cls, String strValue, Serializable serValue, int requestCode) {
		Intent intent = new Intent(this, cls);
		if(strValue != null) {
			// These keys match the readers below; a null value adds no extra at all.
			intent.putExtra("putStrValue", strValue);
		}
		if(serValue != null) {
			intent.putExtra("putSerValue", serValue);
		}
		// A requestCode of 0 means no result is wanted, so 0 cannot serve as a real request code
		// with these helpers.
		if(requestCode == 0)
			startActivity(intent);
		else
			startActivityForResult(intent, requestCode);

	}
	/**
	 * @return 获取传入的序列化的对象
	 */
	public Serializable getInActivitySerValue() {
		// Returns null when the starting screen passed no serializable value.
		return getIntent().getSerializableExtra("putSerValue");
	}
	/**
	 * @return 获取传入的字符串
	 */
	public String getInActivityStrValue(){
		return getIntent().getStringExtra("putStrValue");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands this activity back to the app manager, pairing with the addActivity call in
		// onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	/**
	 * 被子类实现，返回false时提示登录过期并关闭界面
	 */
	public abstract boolean loadScope(Bundle savedInstanceState);
	/** 
	 * 被子类实现，设置用到的layout布局ID 
	 */
	public abstract int getContentViewId();
	/**
	 * 被子类实现，初始化界面控件
	 */
	protected abstract void initView();
	/**
	 * 被子类实现，更多处理事件
	 */
	public abstract void addEvent();
}
