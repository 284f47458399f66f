// Stand-in for Alibaba OneSDK's com.alibaba.sdk.android.cloud.api.ApiRequestCallBack (vendor SDK,
// served by no registry): outcome of CloudApiService.call, delivered on the main thread.
package com.alibaba.sdk.android.cloud.api;

public interface ApiRequestCallBack {
	void onSuccess(ApiResponse response);

	void onFailed(ApiInvokeException e);

	void networkError();
}
