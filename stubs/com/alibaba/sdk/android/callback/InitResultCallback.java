// Stand-in for Alibaba OneSDK's com.alibaba.sdk.android.callback.InitResultCallback (vendor SDK,
// served by no registry): result of AlibabaSDK.asyncInit.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
