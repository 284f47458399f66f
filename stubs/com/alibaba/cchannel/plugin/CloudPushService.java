// Stand-in for Alibaba's push channel com.alibaba.cchannel.plugin.CloudPushService (vendor push
// service, not rebuilt): registration always succeeds; the app's own push runs through
// ServerPushService.
package com.alibaba.cchannel.plugin;

import android.content.Context;

import com.alibaba.cchannel.core.task.RunnableCallbackAdapter;

public class CloudPushService {
	public void register(Context context, RunnableCallbackAdapter<Void> callback) {
		callback.onSuccess(null);
	}
}
