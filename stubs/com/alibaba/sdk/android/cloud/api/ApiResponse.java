// Stand-in for Alibaba OneSDK's com.alibaba.sdk.android.cloud.api.ApiResponse (vendor SDK, served
// by no registry): the body text of a successful API call.
package com.alibaba.sdk.android.cloud.api;

public class ApiResponse {
	private final String jsonResult;

	public ApiResponse(String jsonResult) {
		this.jsonResult = jsonResult;
	}

	public String getJsonResult() {
		return jsonResult;
	}
}
