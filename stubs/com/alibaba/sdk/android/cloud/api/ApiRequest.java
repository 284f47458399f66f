// Stand-in for Alibaba OneSDK's com.alibaba.sdk.android.cloud.api.ApiRequest (vendor SDK, served
// by no registry): domain (here the server address, e.g. http://api.example:8188), API name,
// timeout and the string parameters of one API call. Region and version choose among the vendor's
// gateways; the stand-in has one, so they are not kept.
package com.alibaba.sdk.android.cloud.api;

import java.util.LinkedHashMap;

public class ApiRequest {
	private String domain;
	private String apiName;
	private int timeout;
	private final LinkedHashMap<String, String> stringParameters = new LinkedHashMap<String, String>();

	public static ApiRequest getRequest(String region) {
		return new ApiRequest();
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public void setVersion(String version) {
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** A parameter of the same name is replaced. */
	public void addStringParameter(String name, String value) {
		stringParameters.put(name, value);
	}

	public LinkedHashMap<String, String> getStringParameters() {
		return stringParameters;
	}
}
