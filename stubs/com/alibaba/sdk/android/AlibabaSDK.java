// Stand-in for Alibaba OneSDK's com.alibaba.sdk.android.AlibabaSDK (vendor SDK, served by no
// registry): initialisation succeeds at once (the callback runs before asyncInit returns), and
// getService hands out one CloudPushService and one CloudApiService.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.cchannel.plugin.CloudPushService;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.cloud.api.CloudApiService;

public class AlibabaSDK {
	private static final CloudPushService cloudPushService = new CloudPushService();
	private static final CloudApiService cloudApiService = new CloudApiService();

	public static void asyncInit(Context context, InitResultCallback callback) {
		callback.onSuccess();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		if (type == CloudPushService.class)
			return (T) cloudPushService;
		if (type == CloudApiService.class)
			return (T) cloudApiService;
		return null;
	}
}
