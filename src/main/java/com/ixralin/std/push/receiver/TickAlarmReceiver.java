/*
 * Handles the five-minute alarm that ServerPushService schedules, sending "TICK" to the service
 * when push is enabled and a network is available.
 */
package com.ixralin.std.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ixralin.std.push.ServerPushService;
import com.ixralin.std.util.NetworkUtils;

public class TickAlarmReceiver extends BroadcastReceiver{
	PowerManager.WakeLock wakeLock;
	@Override
	public void onReceive(Context context, Intent intent) {
		if( ServerPushService.isEanbled(context) ) {
			if( NetworkUtils.isNetworkAvailable(context) ) {
				Intent serviceIntent = new Intent( context, ServerPushService.class );
				serviceIntent.putExtra("CMD", "TICK");
				// "TICK" only makes the service take its wake lock; it does not rebuild the
				// connection.
				context.startService(serviceIntent);
			}
		}
	}	

}
