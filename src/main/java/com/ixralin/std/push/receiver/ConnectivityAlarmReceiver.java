/*
 * On a qualifying broadcast, while push is enabled and a network is up, tells the push service to
 * rebuild its connection ("RESET") and then sends a one-off device registration through the
 * application's SDK. Registration is skipped once the stored CommonStatus flag is true.
 */
package com.ixralin.std.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.std.base.LibApplication;
import com.ixralin.std.push.ServerPushService;
import com.ixralin.std.util.NetworkUtils;

import java.util.HashMap;

public class ConnectivityAlarmReceiver extends BroadcastReceiver  {


	@Override
	public void onReceive(Context context, Intent intent) {
		if( ServerPushService.isEanbled(context) ) {
			if( NetworkUtils.isNetworkAvailable(context) ) {
				Intent serviceIntent = new Intent( context, ServerPushService.class );
				serviceIntent.putExtra("CMD", "RESET");
				context.startService(serviceIntent);
				// Registration is sent only after "RESET" has been requested, and only when the
				// network check passed.
				registerPush(context);
			}
		}
	}
	/*
	 * 注册推送服务
	 */
	public  void registerPush(Context mContext){
		Log.i("hw", "getCommonStatus");
		// Only unregistered devices send the request; because both callbacks are empty and nothing
		// here sets CommonStatus, the request repeats on each qualifying broadcast.
		if(!ServerPushService.getCommonStatus(mContext)){
		AliDeLanSDK deLanSDK = ((LibApplication) mContext.getApplicationContext()).getSdk();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The token comes from the same store that resetClient reads before connecting.
		map.put("token", ServerPushService.getPushTokenId(mContext));
		map.put("osVer", "");
		map.put("appVer", "");
		map.put("appType", "1");
		map.put("mobileSN", "");
		map.put("appId", "YOUR_APP_ID");
		map.put("corpId", "YOUR_CORP_ID");
         
		deLanSDK.commonSend(
    				  "/v2/user/push", 
    				  "registerPush",
    				  "",
    				  map, 
    				  null,
    				  new ResponseMethod<ResponseObject>() {
							
							@Override
							public void success(int resultCode, ResponseObject result) {
							}
							
							@Override
							public void failure(int resultCode) {
								
								
							}
						});
		}
	}
}
