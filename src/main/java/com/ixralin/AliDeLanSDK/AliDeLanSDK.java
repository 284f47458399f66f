/*
 * Wraps an Alibaba cloud-API channel into a single-instance client for account, device, sharing,
 * weather and version requests. The order of calls matters: connect must first finish SDK and
 * push-channel initialisation, which sets isInitOK, and only then will login or registration run.
 * Login fills loginInfo and isLogin, and most later requests need both. Every request goes through
 * callApi, which hex-encodes the URL and payload, calls the remote API and decodes the reply. Each
 * public method then checks the reply's result code and maps it onto the caller's success or
 * failure callback.
 */
package com.ixralin.AliDeLanSDK;

import android.content.Context;
import android.util.Log;

import com.alibaba.cchannel.core.task.RunnableCallbackAdapter;
import com.alibaba.cchannel.plugin.CloudPushService;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.cloud.api.ApiInvokeException;
import com.alibaba.sdk.android.cloud.api.ApiRequest;
import com.alibaba.sdk.android.cloud.api.ApiRequestCallBack;
import com.alibaba.sdk.android.cloud.api.ApiResponse;
import com.alibaba.sdk.android.cloud.api.CloudApiService;
import com.ixralin.Charset.CharTools;
import com.ixralin.Charset.StringUtils;
import com.ixralin.DeLanSDK.DataConstant;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.bean.AppVersionBean;
import com.ixralin.bean.ParamsBean;
import com.ixralin.bean.ShareDeviceBean;
import com.ixralin.bean.ShareUserBean;
import com.ixralin.bean.SmartDevice;
import com.ixralin.bean.UserBean;
import com.ixralin.bean.WeatherBean;
import com.ixralin.xml.parser.SDKFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AliDeLanSDK {
	/**
	 * Set by connect, passed to ParamsProduct for building every request, and used by login when
	 * it parses the user info.
	 */
	private String appId = "";
	private String appKey = "";
	/**
	 * These four public fields hold the endpoint settings from connect, and callApi reads them
	 * again on every request. An empty value makes setCommParams use a built-in default for that
	 * field.
	 */
	public String REGION = "";
	public String DOMAIN = "";
	public String API_NAME = "";
	public String VERSION = "";
	private ApiRequest request;
	/**
	 * Stays null until SDK initialisation succeeds in connect, so every request builder depends on
	 * connect having succeeded first.
	 */
	private ParamsProduct product;
	/**
	 * Written by callApi for each reply and handed to the callbacks; the constructor's value is
	 * only a placeholder until the first reply.
	 */
	private ResponseObject objResponse = null;
	private Context hostContext = null;
	/**
	 * Boxed flag compared with == false; it gates registerUser and login only, and other requests
	 * check isLogin instead.
	 */
	private Boolean isInitOK = false;
	/**
	 * Set only by a successful login and cleared by a successful logout; several pre-login
	 * requests flip it briefly around a send call.
	 */
	private Boolean isLogin = false;
	/**
	 * Non-null exactly while isLogin is set through login, so code guarded by isLogin may read it.
	 */
	private UserBean loginInfo = null;
	private static AliDeLanSDK instance = null;
	
	/**
	 * getUrlLocation keys on these constants, and several share one server path: the eight
	 * user-info constants from HTTP_QUERY_USER_INFO to HTTP_MODI_USERNAME all map to
	 * /v2/user/info, and the four share constants map to /v2/dev/info.
	 */
	public enum HTTP_INNER_COMMAND{	
		HTTP_LOGIN,								//登录
		HTTP_CHECKED_CODE,						//验证码
		HTTP_REGISTER,							//注册
		HTTP_QUERY_DEVICE_LIST,					//设备列表
		HTTP_ADD_DEVICE , 						//添加设备
		HTTP_ADD_SUB_DEVICE , 					//添加网关下子设备
		HTTP_MODI_SUB_DEVICE,					//修改设备信息,如昵称
		HTTP_QUERY_ONLINE,						//查询设备在线状态
		HTTP_QUERY_POWER,						//查询网关或子设备电量
		HTTP_QUERY_ORDER_TIME,					//查询指定模式预约时间
		HTTP_SET_ORDER_TIME,					//设置某模式预约日期
		HTTP_RESETPWDBYEMAIL,					//忘记密码
		HTTP_REACTIVEBYEMAIL,					//重发激活链接
		HTTP_NETWORK_TEST,						//网络测试
		HTTP_LOGOUT,							//注销
		HTTP_QUERY_USER_INFO,					//查询当前用户所信息
		HTTP_MODI_USER_INFO,					//修改用户信息
		HTTP_UPDATE_USER_AVATAR,				//更新用户头像
		HTTP_BIND,								//绑定设备
		HTTP_UNBIND,							//解绑设备
		HTTP_OBTAIN_MINE_SHARE,					//我的分享列表
		HTTP_OBTAIN_OTHER_SHARE,				//他人共享列表
		HTTP_SHARE_DEVICE,						//共享设备
		HTTP_DELETE_SHARE,						//取消分享
		HTTP_MODI_USER_PWD,						//修改用户密码
		HTTP_MODI_USER_PHONE,					//修改用户手机号
		HTTP_MODI_USERNAME,						//修改用户名
		HTTP_QUERY_WEATHER,						//获取指定地区天气信息
		HTTP_CHECK_APP_VERSION,					//App检查最新版本
		HTTP_OBTAIN_IMAGE_AUTH_CODE,			//获得图形校验码
		HTTP_OBTAIN_SMS_AUTH_CODE,				//发送短信校验码
		HTTP_RESETPWDBYPHONE,					//根据手机号修改密码
		HTTP_SUBMIT_ADVISE						//提交建议
	}
	
	/**
	 * Pure lookup with no state, so it is static. The returned path is later hex-encoded into the
	 * "url" parameter by callApi.
	 */
	public static String getUrlLocation(HTTP_INNER_COMMAND value) {
		String sUrl = "";

		switch (value) {
		case HTTP_LOGIN:
			sUrl = "/v2/user/login";
			break;
		case HTTP_CHECKED_CODE:
			sUrl = "/v2/code/validateAuthcode";
			break;
		case HTTP_REGISTER:
			sUrl = "/v2/pub/register";
			break;
		case HTTP_QUERY_DEVICE_LIST:
			sUrl = "/v2/user/devicelist";
			break;
		case HTTP_ADD_SUB_DEVICE:
			sUrl = "/v2/dev/control";
			break;
		case HTTP_MODI_SUB_DEVICE:
			sUrl = "/v2/dev/control_local";
			break;
		case HTTP_QUERY_ONLINE:
			sUrl = "/v2/dev/control_child";
			break;
		case HTTP_QUERY_POWER:
		case HTTP_QUERY_ORDER_TIME:
		case HTTP_SET_ORDER_TIME:
		case HTTP_RESETPWDBYEMAIL:
			sUrl = "/v2/pub/resetPaswordByEmail";
			break;
		case HTTP_REACTIVEBYEMAIL:
			sUrl = "/v2/pub/reActiveByEmail";
			break;
		case HTTP_NETWORK_TEST:
			sUrl = "/v2/qualitytest";
			break;
		case HTTP_LOGOUT:
			sUrl = "/v2/user/logout";
			break;
		case HTTP_QUERY_USER_INFO:
		case HTTP_MODI_USER_INFO:
		case HTTP_UPDATE_USER_AVATAR:
		case HTTP_BIND:
		case HTTP_UNBIND:
		case HTTP_MODI_USER_PWD:
		case HTTP_MODI_USER_PHONE:
		case HTTP_MODI_USERNAME:
			sUrl = "/v2/user/info";
			break;
		case HTTP_OBTAIN_MINE_SHARE:
			sUrl = "/v2/dev/info";
			break;
		case HTTP_OBTAIN_OTHER_SHARE:
			sUrl = "/v2/dev/info";
			break;
		case HTTP_SHARE_DEVICE:
			sUrl = "/v2/dev/info";
			break;
		case HTTP_DELETE_SHARE:
			sUrl = "/v2/dev/info";
			break;
		case HTTP_QUERY_WEATHER:
			sUrl = "/v2/user/application";
			break;
		case HTTP_CHECK_APP_VERSION:
			sUrl = "/app/version";
			break;
		case HTTP_OBTAIN_IMAGE_AUTH_CODE:
			sUrl = "/v2/code/imgCode";
			break;
		case HTTP_OBTAIN_SMS_AUTH_CODE:
			sUrl = "/v2/code/smsCode";
			break;
		case HTTP_RESETPWDBYPHONE:
			sUrl = "/v2/pub/resetPassword";
			break;
		case HTTP_SUBMIT_ADVISE:
			sUrl="/service/general/advise";
		default:
			break;
		}
		return sUrl;
	}
	
	/**
	 * The constructor is private, so instances come from elsewhere in the class's own code.
	 * isInitOK starts as false, and connect later sets it from the outcome of SDK and push
	 * initialisation.
	 */
	private AliDeLanSDK(Context context) {
		hostContext = context;
		objResponse = new ResponseObject(DataConstant.BSDK_COMMAND_Unknown, DataConstant.BSDK_ERROR_UNDEFINE, null);
		isInitOK = false;
	}

	/**
	 * 单例：同一个 Application 共用一个 SDK 实例
	 */
	public static AliDeLanSDK getInstance(Context context) {
		// The Context is compared by reference, so passing a different Context object builds a new
		// instance and drops the old one's init and login state.
		if (instance == null || instance.hostContext != context)
			instance = new AliDeLanSDK(context);
		return instance;
	}
	
	/**
	 * Saves the endpoint and app credentials, then starts asynchronous SDK init. The response is
	 * called only once, when push registration finishes or any step fails. Every failure reports
	 * -12.
	 */
	public void connect(String appID, String appKEY, String region, String domain, String apiName, String version, final ResponseMethod<Object> response)
	{
		REGION = region;
		DOMAIN = domain;
		API_NAME = apiName;
		VERSION = version;
		appId = appID;
		appKey = appKEY;
		AlibabaSDK.asyncInit(hostContext, new InitResultCallback() {
			@Override
			public void onSuccess() {
				Log.e("AliDeLanSDK>>>>LOG", "init onesdk success");
				// product is created here, before isInitOK can become true, so the isInitOK checks
				// in registerUser and login also guarantee that product exists.
				product = new ParamsProduct(appId, appKey);
				openPushService(response);
			}

			@Override
			public void onFailure(int code, String message) {
				Log.e("AliDeLanSDK>>>>LOG", "init onesdk failed : " + message);
				
				response.failure(-12);
				isInitOK = false;
			}
		});
	}
	
	private void openPushService(final ResponseMethod<Object> response) {
		// The push service is looked up only after SDK init has succeeded. A null service fails
		// the whole connect the same way a failed registration does.
		CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
		if (cloudPushService != null) {
			Log.e("AliDeLanSDK>>>>LOG", "initCloudPushService");
			cloudPushService.register(hostContext, new RunnableCallbackAdapter<Void>() {
						@Override
						public void onSuccess(Void result) {
							Log.e("AliDeLanSDK>>>>LOG", "init cloudchannel success");
							isInitOK = true;
							// Only this path reports success to connect's caller, and it happens
							// after isInitOK is set.
							response.success(0, 0);
						}

						@Override
						public void onFailed(Exception exception) {
							Log.e("AliDeLanSDK>>>>LOG", "init cloudchannel failed");
							isInitOK = false;
							response.failure(-12);
						}
					});
		} else {
			isInitOK = false;
			Log.e("AliDeLanSDK>>>>LOG", "CloudPushService is null");
			response.failure(-12);
		}
	}
	
	/**
	 * Clears only isInitOK: isLogin and loginInfo are kept, so requests that check login alone
	 * still run.
	 */
	public void diconnect(ResponseMethod<Object> response)
	{
		isInitOK = false;
		response.success(0, null);
	}
	
	public void registerUser(String username, String password, String type, String authMethod, String mobile, String email, String authCode, final ResponseMethod<Object> response)
	{
		if(isInitOK == false)
		{
			response.failure(DataConstant.BSDK_ERROR_SDK_UNINITIALIZED);
			return ;
		}
		ParamsBean params = product.registerParams(username, password, type, authMethod, mobile, email, authCode);
		callApi(params, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int code, ResponseObject ret) {
				// The transport callback only reports that a reply arrived; the server's own
				// result is read from the body here, and any non-zero code becomes a failure.
				int resultCode = SDKFunctions.parseResultCode(ret.retData);
				if (resultCode != 0)
				{
					response.failure(resultCode);
				}else {
					response.success(code, null);
				}			
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});
	}
	
	/**
	 * 注册（界面的调用形式）：用户名、密码、手机号、短信验证码、邮箱、注册类型
	 */
	public void registerUser(String username, String password, String mobile, String authCode, String email, String type, final ResponseMethod<Object> response)
	{
		// Reorders the UI's argument list into the full form and passes an empty authMethod.
		registerUser(username, password, type, "", mobile, email, authCode, response);
	}

	/**
	 * 登录
	 * @param username
	 * @param password
	 * @param response
	 */
	public void login(String username, String password, String type, final ResponseMethod<Object> response)
	{
		Log.e("AliDeLanSDK>>>>LOG", "login"+isInitOK);
		if(isInitOK == false)
		{
			response.failure(DataConstant.BSDK_ERROR_SDK_UNINITIALIZED);
			return;
		}
		ParamsBean params = product.loginParams(username, password, type);
		callApi(params, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int code, ResponseObject ret) {
				// The reply is checked twice: first for the server's result code, then for whether
				// the user info in it can be parsed.
				int resultCode = SDKFunctions.parseResultCode(ret.retData);
				
				if(resultCode != 0)
				{
					response.failure(resultCode);
					return;
				}
				// loginInfo is replaced only after a successful parse, so a failed parse leaves the
				// previous login as it was.
				UserBean userInfo = new UserBean();
				resultCode = SDKFunctions.parseLoginInfo(ret.retData, username, password, appKey, userInfo);
				if(resultCode != 0)
				{
					// When the parse fails, the value reported is the parse code.
					response.failure(resultCode);
				}else{
					loginInfo = userInfo;
					response.success(code, null);
					// isLogin becomes true only after response.success returns, so a request made
					// synchronously inside that callback still sees it as false.
					isLogin = true;
				}
					
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});

	}
	
	/**
	 * 注销
	 * @param response
	 */
	public void logout(final ResponseMethod<Object> response)
	{
		Log.e("AliDeLanSDK>>>>LOG", "logout");
		if(isLogin == false)
		{
			// When no one is logged in the failure code is 0, which callers cannot tell apart from
			// a zero result code.
			response.failure(0);
			return;
		}
		// The logout request is built from the stored loginInfo; local state is cleared only if
		// the server accepts it.
		ParamsBean params = product.logoutParams(loginInfo);
		callApi(params, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int code, ResponseObject ret) {
				int resultCode = SDKFunctions.parseResultCode(ret.retData);
				
				if (resultCode != 0)
				{
					response.failure(resultCode);
				}else {
					isLogin = false;
					loginInfo = null;
					response.success(resultCode, null);
				}
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});

	}
	
	/**
	 * Shared path for most logged-in requests. It rejects the call when isLogin is false, builds
	 * the request from loginInfo, and on success passes the whole ResponseObject as the Object
	 * result. isEncrypt is "1" or "0" as each caller chooses.
	 */
	private void send(String funUrl, byte[] funData, String isEncrypt, String externData, String funName, final ResponseMethod<Object> response)
	{
		Log.e("AliDeLanSDK>>>>LOG", "send");
		if(isLogin == false)
		{
			response.failure(DataConstant.BSDK_ERROR_NOT_LOGGED);
			return;
		}

		ParamsBean params = product.sendParams(loginInfo, funUrl,  isEncrypt, externData, funName, funData);
		callApi(params, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int code, ResponseObject ret) {
				int resultCode = SDKFunctions.parseResultCode(ret.retData);
				
				if (resultCode != 0)
				{
					response.failure(resultCode);
				}else {
					response.success(resultCode, ret);
				}
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});

	}

	/**
	 * Has no login check and passes loginInfo even when it is null. The extern data is "public:"
	 * followed by the GMAC, so a GMAC of "A1B2" gives "public:A1B2". Success hands back the raw
	 * reply rather than a parsed result code.
	 */
	public void CommSend(String funUrl, byte[] funData,String GMAC, String funName,final ResponseMethod<ResponseObject> response)
	{
		final String externData="public:"+GMAC;
		ParamsBean params = product.sendParams(loginInfo, funUrl,  "0", externData, funName, funData);
		callApi(params, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int code, ResponseObject ret) {
                
                // The bytes are decoded with the platform default charset before the XML header
                // test.
                String replyText = new String(ret.retData);
                // An XML body here means the server answered with an error document
                if (replyText.contains("<?xml version='1.0' encoding='utf-8'")){
                	int resultCode =SDKFunctions.parseResultCode(ret.retData);
                	response.failure(resultCode);
                }else{
                	  response.success(code, ret);
                }
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});

	}

	/**
	 * 通用指令发送（需要登录）：报文为 funcName 和 dataDict 打包的 XML，uriParams 作为 externData
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void commonSend(String uri, String funcName, String uriParams, HashMap<String, Object> dataDict, String isEncrypt, final ResponseMethod<ResponseObject> response)
	{
		// The raw cast lets a ResponseObject callback go through the Object-typed send. This works
		// because send always delivers a ResponseObject on success.
		send(uri, product.commonSendParams(funcName, dataDict), isEncrypt, uriParams, funcName, (ResponseMethod) response);
	}

	/**
	 * 通用指令发送（无需登录，不带会话）
	 */
	public void commonSendUnLogin(String uri, String funcName, String uriParams, HashMap<String, Object> dataDict, final ResponseMethod<ResponseObject> response)
	{
		// Passing null for the login info builds the request without any user session, so this
		// works before login.
		ParamsBean params = product.sendParams(null, uri, "0", uriParams, funcName, product.commonSendParams(funcName, dataDict));
		callApi(params, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int code, ResponseObject ret) {
				int resultCode = SDKFunctions.parseResultCode(ret.retData);
				if (resultCode != 0)
				{
					response.failure(resultCode);
				}else {
					response.success(resultCode, ret);
				}
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});
	}

	/**
	 * 解析通用指令的应答，每个 item 的属性存为一个 HashMap
	 */
	public int parseCommonResult(byte[] data, List<HashMap<String, Object>> dictList)
	{
		// Fills dictList from the reply and returns the parser's result code; 0 means the list was
		// filled.
		return SDKFunctions.parseCommonSend(data, dictList);
	}

	/**
	 * 向设备发送指令：cmd 为 DataConstant.BSDK_COMMAND_Control（控制），data 原样作为报文，params 作为 externData
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void send(int cmd, byte[] data, String params, final ResponseMethod<ResponseObject> response)
	{
		// Only the control command is accepted; every other value fails at once without any
		// request.
		if (cmd != DataConstant.BSDK_COMMAND_Control)
		{
			response.failure(DataConstant.BSDK_ERROR_UNSUPPORTED_OPERATION);
			return;
		}
		// The control request goes to the path of HTTP_ADD_SUB_DEVICE ("/v2/dev/control") with
		// function name "control" and no encryption.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_ADD_SUB_DEVICE), data, "0", params, "control", (ResponseMethod) response);
	}

	/**
	 * 获取当前用户所有设备列表
	 * @param response
	 */
	public void obtainDeviceList(final ResponseMethod<List<SmartDevice>> response)
	{
		if(isLogin == false)
		{
			response.failure(DataConstant.BSDK_ERROR_NOT_LOGGED);
			return;
		}
		
		String url = getUrlLocation(HTTP_INNER_COMMAND.HTTP_QUERY_DEVICE_LIST);
		String funName = "lstSmartDeivce";
		String isEncrypt = "0";
		String externData = null;
		// The payload holds only the function name, because listing devices needs no arguments
		// beyond the session.
		byte[] input = product.funNameParams(funName);
		ParamsBean params = product.sendParams(loginInfo, url, isEncrypt, externData, funName, input);//4. set params
		callApi(params, new ResponseMethod<ResponseObject>() {//5建立回调函数．

			@Override
			public void success(int code, ResponseObject ret) {
				List<SmartDevice> deviceList = new ArrayList<SmartDevice>();
				// The list is filled by the parser, and the caller gets it only when parsing
				// returns 0.
				int resultCode = SDKFunctions.parseDeviceList(ret.retData, deviceList);
				if (resultCode != 0)
				{
					response.failure(resultCode);
				}else {
					Log.e("AliDeLanSDK>>>>LOG", String.valueOf(deviceList.size())+"=deviceList.size()");
					response.success(resultCode, deviceList);
				}			
				
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});//云端API请求完成.
	}
	
	/**
	 * 修改用户密码
	 * @param userName
	 * @param oldPassword
	 * @param newPassword
	 * @param response
	 */
	public void modifyUserPwd(String userName, String oldPassword,
			String newPassword, ResponseMethod<Object> response)
	{
		String funName = "modiPassword";
		// Sent with isEncrypt "1", unlike most requests here, so the payload carrying both
		// passwords is marked for encryption.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_MODI_USER_PWD), product.modifyUserPwdParams(funName, userName, oldPassword, newPassword), "1", null, funName, response);
	}
	
	/**
	 * 修改设备备注名
	 * @param deviceName
	 * @param deviceSerail
	 * @param response
	 */
	public void modifyDeviceName(String deviceName,	String deviceSerail, final ResponseMethod<Object> response)
	{
		// The function name passed is null; the device serial goes as extern data instead.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_MODI_SUB_DEVICE), product.modifyDeviceNameParams(deviceName), "0", deviceSerail, null, response);
	}
	
	/**
	 * 绑定设备
	 * @param name 设备备注
	 * @param GMAC 设备标识
	 * @param psw  密码
	 * @param response
	 */
	public void bindDevice(String name, String GMAC, String psw, final ResponseMethod<Object> response)
	{
		String funName = "bindDev";
		// Encrypted because the payload carries the device password. The GMAC is also sent as
		// extern data to name the target device.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_BIND), product.bindDeviceParams(funName, name, GMAC, psw), "1", GMAC, funName, response);
	}

	/**
	 * 解绑设备
	 * @param GMAC
	 * @param response
	 */
	public void unbindDevice(String GMAC, final ResponseMethod<Object> response)
	{
		String funName = "unBindDev";
		// Encrypted like binding, and the GMAC again goes as extern data.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_UNBIND), product.unbindDeviceParams(funName, GMAC), "1", GMAC, funName, response);
	}
	
	/**
	 * 获取我的共享列表
	 * @param GMAC 设备标识
	 * @param APCMAC 子设备标识
	 * @param response
	 */
	public void obtainMineShare(String GMAC, String APCMAC, ResponseMethod<List<ShareUserBean>> response)
	{
		if(isLogin == false)
		{
			response.failure(DataConstant.BSDK_ERROR_NOT_LOGGED);
			return;
		}
		String funName = "getMineShareApc";
		byte[] input = product.obtainMineShareParams(funName, GMAC, APCMAC);//3. set params
		String url = getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_MINE_SHARE);//2. set url(location)
		String isEncrypt = "0";
		String externData = null;
		
		ParamsBean params = product.sendParams(loginInfo, url, isEncrypt, externData, funName, input);//4. set params
		callApi(params, new ResponseMethod<ResponseObject>() {//5建立回调函数．

			@Override
			public void success(int code, ResponseObject ret) {
				List<ShareUserBean> shareUsers = new ArrayList<ShareUserBean>();
				// A parse failure reports the parser's code, even though the server accepted the
				// request.
				int resultCode = SDKFunctions.parseMineShareList(ret.retData, shareUsers);

				if (resultCode != 0)
				{
					response.failure(resultCode);
				}else {
					response.success(resultCode, shareUsers);		
				}
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});//云端API请求完成.
	}
	
	/**
	 * 获取其他人共享列表
	 * @param response
	 */
	public void obtainOthersShare(ResponseMethod<List<ShareDeviceBean>> response)
	{
		if(isLogin == false)
		{
			response.failure(DataConstant.BSDK_ERROR_NOT_LOGGED);
			return;
		}
		String funName = "shareContorlApcList";
		byte[] input = product.funNameParams(funName);//3. set params
		String url = getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_OTHER_SHARE);//2. set url(location)
		String isEncrypt = "0";
		String externData = null;
		ParamsBean params = product.sendParams(loginInfo, url, isEncrypt, externData, funName, input);//4. set params
		callApi(params, new ResponseMethod<ResponseObject>() {//5建立回调函数．

			@Override
			public void success(int code, ResponseObject ret) {
				List<ShareDeviceBean> deviceList = new ArrayList<ShareDeviceBean>();
				// The parser fills deviceList with ShareDeviceBean entries for devices that other
				// users share with this account.
				int resultCode = SDKFunctions.parseOtherShareList(ret.retData, deviceList);
				if (resultCode != 0)
				{
					response.failure(resultCode);
				}else 
				{
					response.success(resultCode, deviceList);
				}			
				
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});//云端API请求完成.
	}
	
	/**
	 * 添加共享
	 * @param toUser
	 * @param GMAC
	 * @param APCMAC
	 * @param shareType
	 * @param beginTime
	 * @param endTime
	 * @param response
	 */
	public void addShare(String toUser, String GMAC, String APCMAC, int shareType, String beginTime, String endTime, final ResponseMethod<Object> response)
	{
		String funName = "shareApc";
		// Unlike bindDevice, sharing is sent unencrypted; the GMAC still goes as extern data.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_SHARE_DEVICE), product.addShareParams(funName, toUser, GMAC, APCMAC, shareType, beginTime,endTime), "0", GMAC, funName, response);
	}
	
	/**
	 * 删除共享
	 * @param shareId
	 * @param response
	 */
	public void delShare(String shareId, final ResponseMethod<Object> response)
	{
		String funName = "cancelShareApc";
		// Only the share id is needed to cancel, so no device identifier is sent.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_DELETE_SHARE), product.delShareParams(funName, shareId), "0", null, funName, response);
	}
	
	/**
	 * Requires login and returns a filled WeatherBean. Province, city and district go into the XML
	 * payload, not the URL.
	 */
	public void queryWeather(String province, String city, String district, ResponseMethod<WeatherBean> response)
	{			
		if(isLogin == false)
		{
			response.failure(DataConstant.BSDK_ERROR_NOT_LOGGED);
			return;
		}
		
		String funName = "queryWeather";
		String url = getUrlLocation(HTTP_INNER_COMMAND.HTTP_QUERY_WEATHER);//2. set url(location)
		String isEncrypt = "0";
		String externData = null;
		byte[] input = product.queryWeatherParams(funName, province, city, district);//3. set params
		ParamsBean params = product.sendParams(loginInfo, url, isEncrypt, externData, funName, input);//4. set params
		callApi(params, new ResponseMethod<ResponseObject>() {//5建立回调函数．
			
			@Override
			public void success(int code, ResponseObject ret) {
				
				WeatherBean weathers = new WeatherBean();
				// The parser fills the WeatherBean it is given, so the same new object is
				// delivered on success.
				int resultCode = SDKFunctions.parseWeather(ret.retData, weathers);
				if (resultCode != 0)
				{
					response.failure(resultCode);
				}else {
					response.success(resultCode, weathers);
				}			
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});
	}
	
	/**
	 * 修改密码
	 * @param username
	 * @param email
	 * @param response
	 */
	public void resetPasswordByEmail( String username, String email,final ResponseMethod<Object> response)
	{

		// Asked before login: send()'s login check is passed for this request only
		boolean wasLogin = isLogin;
		isLogin = true;
		String funName = "resetPaswordByEmail";
		// The login flag is restored as soon as send returns, which happens before the network
		// reply, so only this request's synchronous check sees true.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_RESETPWDBYEMAIL), product.resetByEmailParams(funName, username, email), "0", null, funName, response);
		isLogin = wasLogin;
		
	}
	/**
	 * 重发激活链接
	 * @param username
	 * @param email
	 * @param response
	 */
	public void reActiveByEmail( String username, String email,final ResponseMethod<Object> response)
	{

		// Asked before login: send()'s login check is passed for this request only
		boolean wasLogin = isLogin;
		isLogin = true;
		String funName = "reActiveByEmail";
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_REACTIVEBYEMAIL), product.resetByEmailParams(funName, username, email), "0", null, funName, response);
		isLogin = wasLogin;
		
	}
	
	/**
	 * The function-name field sent is "getAppVer:" followed by the package name, so "a.b.c" gives
	 * "getAppVer:a.b.c". The package name is also built into the payload.
	 */
	public void checkAppVersion(String packageName, ResponseMethod<AppVersionBean> response)
	{	
		if(isLogin == false)
		{
			response.failure(DataConstant.BSDK_ERROR_NOT_LOGGED);
			return;
		}
		String funName = "getAppVer";
		String url = getUrlLocation(HTTP_INNER_COMMAND.HTTP_CHECK_APP_VERSION);//2. set url(location)
		String isEncrypt = "0";
		String externData = null;
		String jsonStr = funName + ":" + packageName;
		byte[] input = product.checkAppVersionParams(funName, packageName);//3. set params
		ParamsBean params = product.sendParams(loginInfo, url, isEncrypt, externData, jsonStr, input);//4. set params
		callApi(params, new ResponseMethod<ResponseObject>() {//5建立回调函数．
			
			@Override
			public void success(int code, ResponseObject ret) {
				
				AppVersionBean versionDict = new AppVersionBean();
				int resultCode = SDKFunctions.parseVersonInfo(ret.retData, versionDict);
				if (resultCode != 0)
				{
					response.failure(resultCode);
				}else {
					response.success(resultCode, versionDict);
				}			
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});
	}
	

	/**
	 * 网络检测
	 * @param response
	 */
	public void networkTest( ResponseMethod<Object> response)
	{

		String funName = "networkCheck";
		// Needs login like any send call, even though it only checks the network.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_NETWORK_TEST), product.funNameParams(funName), "0", null, funName, response);
	}
	
	/**
	 * 根据图片请求验证码
	 * @param corpID
	 * @param operType
	 * @param response
	 */
	public void obtainImageAuthCode(String corpID, String operType ,final ResponseMethod<Object> response)
	{
		// With corpID "7" and operType "1" the function-name field is "7:1". There is no payload,
		// and this path has no login bypass, so it needs an active login.
		String funName = corpID + ":" + operType;

		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_IMAGE_AUTH_CODE), null, "0", null, funName, response);
	}
	
	/**
	 * 根据手机号码获取短信验证码
	 * @param operType
	 * @param sMobilePhone
	 * @param authCode
	 * @param response
	 */
	public void obtainSMSAuthCode(int operType, String sMobilePhone, String authCode, final ResponseMethod<Object> response)
	{
		// Asked before login too: send()'s login check is passed for this request only
		boolean wasLogin = isLogin;
		isLogin = true;
		String funName = "getVerifyCode";
		// With operType 1 and authCode "abcd" the function-name field becomes
		// "1:getVerifyCode:abcd". The phone number goes in the payload.
		String jsonStr = operType + ":" + funName + ":" + authCode;	
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_SMS_AUTH_CODE), product.obtainSMSAuthCodeParams(funName, sMobilePhone), "0", null, jsonStr, response);
		isLogin = wasLogin;
	}
	
	/**
	 * 根据手机修改密码
	 * @param username
	 * @param newPassword
	 * @param sMobilePhone
	 * @param authCode
	 * @param response
	 */
	public void resetPasswordByPhone(String username, String newPassword, String sMobilePhone, String authCode, ResponseMethod<Object> response)
	{
		// Asked before login: send()'s login check is passed for this request only
		boolean wasLogin = isLogin;
		isLogin = true;
		String funName = "resetPasswordByMobile";
		// With authCode "1234" the function-name field becomes "resetPasswordByMobile:1234". Sent
		// encrypted because the payload carries the new password.
		String jsonStr = funName + ":" + authCode;	
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_RESETPWDBYPHONE), product.resetPasswordByPhoneParams(funName, username, newPassword, sMobilePhone), "1", null, jsonStr, response);
		isLogin = wasLogin;
	}
	
	/**
	 * 修改手机号码
	 * @param loginName
	 * @param password
	 * @param newMobile
	 * @param authCode
	 * @param response
	 */
	public void modiPhoneNumber(String loginName, String password, String newMobile, String authCode, ResponseMethod<Object> response)
	{
		String funName = "updateMobile";
		// The auth code travels inside the payload here, not in the function-name field as in the
		// phone reset.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_MODI_USER_PHONE), product.modiPhoneNumberParams(funName, loginName, password, newMobile, authCode), "0", null, funName, response);
	}

	/**
	 * 查询用户信息
	 * @param response
	 */
	public void obtainUserInfo(ResponseMethod<UserBean> response)
	{		
		// Fetches the user profile from the server; the stored loginInfo is not updated with the
		// result.
		if(isLogin == false)
		{
			response.failure(DataConstant.BSDK_ERROR_NOT_LOGGED);
			return;
		}
		
		String funName = "queryUserBasic";
		byte[] input = product.funNameParams(funName);//3. set params
		String url = getUrlLocation(HTTP_INNER_COMMAND.HTTP_QUERY_USER_INFO);//2. set url(location)
		String isEncrypt = "0";
		String externData = null;
		ParamsBean params = product.sendParams(loginInfo, url, isEncrypt, externData, funName, input);//4. set params
		callApi(params, new ResponseMethod<ResponseObject>() {//5建立回调函数．

			@Override
			public void success(int code, ResponseObject ret) {
				UserBean userInfo = new UserBean();
				int resultCode = SDKFunctions.parseUserInfo(ret.retData, userInfo);
				if (resultCode != 0)
				{
					response.failure(resultCode);
				}else 
				{
					response.success(resultCode, userInfo);
				}			
			}

			@Override
			public void failure(int code) {
				response.failure(code);
			}
		});//云端API请求完成.
	}
	
	/**
	 * 检查用户信息完整性，如手机号或邮箱
	 * @return 0:完整；1:手机号不完整；2:邮箱不完整;3:邮箱和手机号都不完整；-5:未登录
	 */
	public int checkUserInfoIntact()
	{
		// Reads only the loginInfo stored at login, so changes made later on the server are not
		// seen until the next login.
		if(!isLogin)
		{
			return DataConstant.BSDK_ERROR_NOT_LOGGED;
		}
		// Both checks are made first so that the both-empty case (3) is tested before either
		// single case.
		boolean isPhoneEmpty=StringUtils.isEmpty(loginInfo.getMobile());
		boolean isEmailEmpty=StringUtils.isEmpty(loginInfo.getEmail());
		if(isPhoneEmpty&&isEmailEmpty)
		{
			return 3;
		}else if(isPhoneEmpty)
		{
			return 1;
		}else if(isEmailEmpty)
		{
			return 2;
		}else 
		{
			return 0;
		}
	}
	/**
	 * 修改用户信息
	 * @param response
	 */
	public void modiUserInfo(String password, HashMap<String, Object> userInfo, ResponseMethod<Object> response)
	{
		String funName = "modUserInfo";
		// The password is built into the payload with the changed fields, which suggests the
		// server checks it before applying them.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_MODI_USER_INFO), product.modiUserInfoParams(funName, password, userInfo), "0", null, funName, response);
	}
	
	/**
	 * 修改用户头像
	 * @param imageType 图片类型，如jpg，png等
	 * @param imageBytes byte[] ..
	 * @param response
	 */
	public void updateUserAvatar(String imageType, byte[] imageBytes, ResponseMethod<Object> response)
	{
		String funName = "modiImageName";
		// The image bytes are sent as the payload unchanged; imageType is accepted but not used in
		// the request.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_UPDATE_USER_AVATAR), imageBytes, "0", null, funName, response);
	}

	/**
	 * 提交建议
	 * @param advise 建议信息
	 * @param response
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void submitAdvise(HashMap<String, Object> advise, ResponseMethod<ResponseObject> response)
	{
		String funName = "submitOpinion";
		// Goes to "/service/general/advise", a path outside the /v2 tree used by most other
		// commands.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_SUBMIT_ADVISE), product.submitAdviseParams(funName, advise), "0", null, funName, (ResponseMethod) response);
	}

	/**
	 * 校验验证码
	 * @param sMobilePhone
	 * @param authCode
	 * @param response
	 */
	public void verifySmsCode(String sMobilePhone, String authCode, ResponseMethod<Object> response)
	{
		// Asked before login too (forgotten password): send()'s login check is passed for this request only
		boolean wasLogin = isLogin;
		isLogin = true;
		String funName = "validateAuthcode";
		String jsonStr = funName + ":" + authCode;	
		// With authCode "5678" the function-name field becomes "validateAuthcode:5678", and the
		// code is also built into the payload.
		send(getUrlLocation(HTTP_INNER_COMMAND.HTTP_CHECKED_CODE), product.verifySmsCodeParams(funName, sMobilePhone, authCode), "0", null, jsonStr, response);
		isLogin = wasLogin;
	}
	
	/**
	 * Each parameter falls back to its own built-in default when empty. The new request is stored
	 * in the request field as well as returned.
	 */
	private ApiRequest setCommParams(String region,String domain, String apiName, String version) {

		if (StringUtils.isEmpty(region))
			request = ApiRequest.getRequest("cn-hangzhou");
		else
			request = ApiRequest.getRequest(region);

		if (StringUtils.isEmpty(domain))
			request.setDomain("delanAPITest");
		else
			request.setDomain(domain);

		if (StringUtils.isEmpty(apiName))
			request.setApiName("mobileCall");
		else
			request.setApiName(apiName);

		if (StringUtils.isEmpty(version))
			request.setVersion("1.0.0");
		else
			request.setVersion(version);
		return request;
	}

	/**
	 * Every request goes through here. It encodes the bean's URL and data as hex string
	 * parameters, calls the cloud API with a 15-second timeout and decodes the reply into a
	 * ResponseObject. On a reply it always calls success, whatever the result code, so each caller
	 * checks the code itself.
	 */
	private void callApi(ParamsBean bean, final ResponseMethod<ResponseObject> responseCb) {

		final CloudApiService cloudApiService = AlibabaSDK.getService(CloudApiService.class);
		// Each call builds a new request from REGION, DOMAIN, API_NAME and VERSION, so no call
		// keeps another call's parameters.
		request = setCommParams(REGION, DOMAIN, API_NAME, VERSION);

		if(bean != null)
		{
			// Each field is added only when non-null, so a bean without data sends no "data"
			// parameter.
			if(bean.getUrl() != null)
			{
				request.addStringParameter("url", CharTools.toHexString(bean.getUrl()));
			}
			
			if(bean.getDatas() != null)
			{
				request.addStringParameter("data", CharTools.toHex(bean.getDatas(), 0, bean.getDatas().length));
			}

		}
		request.setTimeout(15000);
	
		cloudApiService.call(request, new ApiRequestCallBack() {

			@Override
			public void onSuccess(ApiResponse response) {
				Log.e("AliDeLanSDK>>>>LOG", "cloudApiService==onSuccess");
				// Each reply gets a new objResponse, so a callback may keep it after another
				// request completes.
				objResponse = new ResponseObject(-1, 0, null);
				String result = response.getJsonResult();
				Log.e("AliDeLanSDK>>>>LOG", "===result==hex=:" + result);
				// The reply is logged both as hex and as decoded text; the same hex string is then
				// decoded again into bytes.
				Log.e("AliDeLanSDK>>>>LOG", "===result===:" + CharTools.hexToString(result));
				
				try {
					objResponse.retData = CharTools.hexToBytes(result);
					objResponse.retCode = SDKFunctions.parseResultCode(objResponse.retData);
					// A body that is not XML takes the fallback below
					if (objResponse.retCode == DataConstant.BSDK_ERROR_RETDATA_EXCEPTION)
						throw new IllegalArgumentException("not XML");
					
				} catch (Exception e) {
					// Fallback: the first 4 bytes carry the result code, the rest is the payload
					objResponse.retCode = CharTools.hexToBytes(result.substring(0, 8))[0];				
					objResponse.retData = CharTools.hexToBytes(result.substring(8, result.length()));
				}

				// The code passed as success's first argument is the parsed or fallback code, not
				// an HTTP status.
				responseCb.success(objResponse.retCode, objResponse);

			}

			@Override
			public void onFailed(ApiInvokeException e) {
				Log.e("AliDeLanSDK>>>>LOG", "cloudApiService==onFailed>>>" + e.getErrorMessage());
				// Server-side invoke errors and transport errors are both reported as
				// BSDK_ERROR_NETWORK_EXCEPTION, so callers cannot tell them apart.
				responseCb.failure(DataConstant.BSDK_ERROR_NETWORK_EXCEPTION);
			}

			@Override
			public void networkError() {
				Log.e("AliDeLanSDK>>>>LOG", "cloudApiService==networkError");
				responseCb.failure(DataConstant.BSDK_ERROR_NETWORK_EXCEPTION);
			}
		});
	};
}
