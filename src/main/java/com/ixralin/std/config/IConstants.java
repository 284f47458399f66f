/*
 * Default settings for push, tenant, theme, log and push servers, and license and error-code
 * files. Most members are final. AppId, AppKey, CheckCode and errors are plain static fields that
 * other code can reassign at run time, and errors stays null until something sets it.
 */
package com.ixralin.std.config;

import com.ixralin.std.entity.ErrorCode;
import com.ixralin.std.mirhz.smartcontrol.R;

public class IConstants {

    // 默认推送参数
    public static final String PushAppId = "PUSH_APP_ID";

    public static final String PushKey = "PUSH_KEY";

    public static final String PushCorpId = "4151";

    public static final String PushAppTitle = "云帆消息";

    // 默认的租户参数
    public static String AppId = "";

    public static String AppKey = "";

    public static String CheckCode = "";

    // 插件广播的签名权限（AndroidManifest.xml 中声明），收发双方都须持有
    public static final String PluginPermission = "com.ixralin.std.mirhz.smartcontrol.permission.PLUGIN";

    public static final int PVersion = 1;

    public static final String CurrentThemeZIP = "DeLanTheme.zip";

    public static final String CurrentThemeXML = "MirhzTheme.xml";

    public static final int DefaultTheme = 0;// 全局换肤

    public static final int DynamicTheme = 1; // 全局换肤

    public static ErrorCode errors = null; // 全局错误码

    // 日志上传地址
    public static final String LogAddress = "http://app.vendor.example:8188";

    // push地址
    public static final String PushAddress = "push.vendor.example";

    // push端口
    public static final int PushPort = 13121;

    // 协议文件
    public static final String LicenseEn = "licenseagreement_en.txt";
    /**
     * English and Chinese variants come in pairs: LicenseEn and LicenseCn here, and ErrorXmlEn and
     * ErrorXmlCn below.
     */
    public static final String LicenseCn = "licenseagreement_cn.txt";

    // 错误码xml
    public static final String ErrorXmlEn = "errorCode_en.xml";
    public static final String ErrorXmlCn = "errorCode_cn.xml";

}
