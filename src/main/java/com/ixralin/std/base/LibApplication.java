/*
 * Sets up process-wide state at start-up and shares it with activities through getters. onCreate
 * installs the crash handler, gets the SDK instance, and unpacks a theme archive from assets into
 * the skin directory. It then parses the theme XML and the error-code table for the theme language
 * into IConstants.errors, and reads package info. After that it applies the theme language to the
 * resources, starts push for certain brand codes, stores the theme's app id and key in IConstants,
 * and connects the SDK. The theme is parsed before any step reads its language, brand or keys, and
 * initAPI runs before connect.
 */
package com.ixralin.std.base;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.config.IConstants;
import com.ixralin.std.entity.Theme;
import com.ixralin.std.push.ServerPushService;
import com.ixralin.std.theme.util.Constant;
import com.ixralin.std.theme.util.ZipUtil;
import com.ixralin.std.util.CrashHandler;
import com.ixralin.std.xml.parser.SaxErrorCodeParser;
import com.ixralin.std.xml.parser.SaxThemeParser;

import java.util.HashMap;
import java.util.Locale;

public class LibApplication extends Application {
    AliDeLanSDK sdk;
    PackageInfo packageInfo;
    Theme theme;

    SaxErrorCodeParser errorCodeParser;
    SaxThemeParser themeParser;

    public HashMap<String, Object> passonMap = new HashMap<String, Object>();

    private final String SmartControlVersionCode = "SmartControlVersionCode";

    @Override
	public void onCreate() {
		super.onCreate();
		initExceptionHandler();
		initAPI();
		Constant.initSkinDir(this);
		// Unzip failures are only logged, so start-up continues without the extracted files.
		try {
			ZipUtil.unZip(getAssets().open("DeLanTheme.zip"), Constant.SKIN_DIR
					+ "DeLanTheme.zip", Constant.SKIN_DIR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One try covers the theme, error codes and package info; an exception skips the rest of
		// this block and is only logged.
		try {
			themeParser = new SaxThemeParser();
			theme = themeParser.parse(getAssets()
					.open("MirhzTheme.xml"));

			errorCodeParser = new SaxErrorCodeParser();
			// Any language other than english falls back to the Chinese error table.
			if ("chinese".equals(theme.getApplanguage())) {
			    IConstants.errors = errorCodeParser.parse(getAssets().open("errorCode_cn.xml"));
			} else if ("english".equals(theme.getApplanguage())) {
			    IConstants.errors = errorCodeParser.parse(getAssets().open("errorCode_en.xml"));
			} else {
				IConstants.errors = errorCodeParser.parse(getAssets().open("errorCode_cn.xml"));
			}

			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);


		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block and uses the parsed theme's language.
		changeAppLanguage(theme.getApplanguage());
		
		if ("4119".equals(theme.getBrand())
				|| "4147".equals(theme.getBrand())
				|| "4151".equals(theme.getBrand())) {
			openPush();
		}
		
		 IConstants.AppId = theme.getAppid();
		 IConstants.AppKey = theme.getAppkey();
		 // The connect result is only logged; neither callback changes any state here.
		 sdk.connect(IConstants.AppId, IConstants.AppKey, "", "http://api.example:8188", "", "", new
		 ResponseMethod<Object>() {
		
			 @Override
			 public void success(int errCode, Object object) {
				 Log.i("xd", "connect success [" + errCode + "]");
			 }
		
			 @Override
			 public void failure(int errCode) {
				 Log.i("xd", "connect failure [" + errCode + "]");
			 }
		 });
	}

    private void changeAppLanguage(String language) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// An unknown or null language keeps the device default locale.
		if ("english".equals(language)) {
			config.locale = Locale.ENGLISH;
		} else if ("chinese".equals(language)) {
			config.locale = Locale.CHINESE;
		} else {
			config.locale = Locale.getDefault();
		}
		// Updating the application resources changes which localized strings later lookups return.
		resources.updateConfiguration(config, dm);
	}

    void initExceptionHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    public void initAPI() {
        sdk = AliDeLanSDK.getInstance(getApplicationContext());
    }

    public AliDeLanSDK getSdk() {
        return sdk;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }
    public Theme getAppTheme(){
    	return theme;
    }
    
    //判断热水器的软件升级后是否是第一次启动APP
    public boolean judgeIsWaterHeaterFirstStart() {
    	boolean isFirstStart = false;
    	SharedPreferences sp = getSharedPreferences(getPackageName(),MODE_PRIVATE);
    	// A stored 0 means no version has been recorded yet.
    	int oldVersionCode = sp.getInt(SmartControlVersionCode, 0);
    	int versionCode = packageInfo.versionCode;
    	// Any difference, whether upgrade or downgrade, counts as a first start, and the new code
    	// is saved with commit so the next call returns false; e.g. stored 5 and current 6 returns
    	// true and stores 6.
    	if(oldVersionCode == 0 || oldVersionCode != versionCode) {
    		isFirstStart = true;
    		sp.edit().putInt(SmartControlVersionCode, versionCode).commit();
    	}
		return isFirstStart;
	}
    
    public void closePush()
 	{
 		stopService(new Intent(this, ServerPushService.class));
 	}

 	public void openPush()
 	{	
 		// The service starts only when ServerPushService.isEanbled allows it.
 		if (ServerPushService.isEanbled(this))
 		{
 			startService(new Intent(this, ServerPushService.class));
 		}
 	}
    
}
