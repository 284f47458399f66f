// Stand-in for Alibaba OneSDK's com.alibaba.sdk.android.cloud.api.ApiInvokeException (vendor SDK,
// served by no registry): an API call the server answered with an error status.
package com.alibaba.sdk.android.cloud.api;

public class ApiInvokeException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiInvokeException(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
