/*
 * When push is enabled, starts the push service with "TICK"; unlike the tick alarm receiver, it
 * skips the network check.
 */
package com.ixralin.std.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixralin.std.push.ServerPushService;

public class BootAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if( ServerPushService.isEanbled(context) ) {
			// Starting the service creates it if it isn't running, and onCreate then schedules the
			// alarm and connects.
			Intent serviceIntent = new Intent( context, ServerPushService.class );
			serviceIntent.putExtra("CMD", "TICK");
			context.startService(serviceIntent);
		}
	}	

}
