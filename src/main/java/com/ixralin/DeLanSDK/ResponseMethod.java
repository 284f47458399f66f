/*
 * Callback contract used by the SDK's asynchronous operations. DeviceConfig calls success with
 * BSDK_ERROR_SUCCESS and failure for any other code.
 */
package com.ixralin.DeLanSDK;

/**
 * 异步请求结果回调：成功时返回结果码和结果对象，失败时返回错误码（见 DataConstant）
 */
public interface ResponseMethod<T> {
	void success(int code, T object);

	void failure(int code);
}
