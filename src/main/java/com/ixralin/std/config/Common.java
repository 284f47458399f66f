/*
 * Shared constants for the app: paired broadcast action names, integer operation ids, server base
 * addresses, push settings per brand, theme archive and XML file names, and notification icon
 * resource ids. Every member is public static final, so none of them can be reassigned at run
 * time.
 */
package com.ixralin.std.config;

import com.ixralin.std.mirhz.smartcontrol.R;

public class Common {

    // Action,ActionReceiver常量
    public static final String ActionSend = "com.broadcast.action.send";
    /**
     * Each receiver action is its sender action with "receiver" inserted after "action", so
     * action.weather becomes action.receiver.weather; all four pairs here follow this form.
     */
    public static final String ActionRecevierSend = "com.broadcast.action.receiver.send";
    public static final String ActionWeather = "com.broadcast.action.weather";
    public static final String ActionRecevierWeather = "com.broadcast.action.receiver.weather";
    public static final String ActionCommonSend = "com.broadcast.action.common.send";
    public static final String ActionRecevierCommonSend = "com.broadcast.action.receiver.common.send";
    public static final String ActionCommonSendUnLogin = "com.broadcast.action.common.send.unlogin";
    public static final String ActionRecevierCommonSendUnLogin = "com.broadcast.action.receiver.common.send.unlogin";

    // ------------------业务常量

    public static final int Connect = 1;
    /**
     * Operation ids run from Connect = 1 up to UpDateAPK = 39 with no gap and no repeat across the
     * three groups; give a new operation the next free number so no two share a value.
     */
    public static final int DisConnect = 2;
    public static final int Login = 3;
    public static final int Logout = 4;
    public static final int Register = 5;
    public static final int ModifyUserPwd = 6;
    public static final int ModifyUserInfo = 7;
    public static final int ModifyDeviceName = 8;
    public static final int ModifyPhoneNumber = 9;
    public static final int QueryWeather = 10;
    public static final int ObtainDeviceList = 11;
    public static final int ObtainSMSAuthCode = 12;
    public static final int ObtainImageAuthCode = 13;
    public static final int ObtainUserInfo = 14;
    public static final int ObtainMineShare = 15;
    public static final int ObtainOthersShare = 16;
    public static final int AddShare = 17;
    public static final int DelShare = 18;

    /**
     * This group continues the numbering at 19, straight after DelShare = 18.
     */
    public static final int LinkStart = 19;
    public static final int LinkStop = 20;
    public static final int ScanStart = 21;
    public static final int ScanStop = 22;
    public static final int OnScanning = 23;
    public static final int BindDevice = 24;
    public static final int UnBindDevice = 25;
    public static final int Send = 26;
    public static final int CheckAppVersion = 27;
    public static final int CheckUserInfoIntact = 28;
    public static final int ResetPasswordByPhone = 29;
    public static final int ResetPasswordByEmail = 30;
    public static final int ReActiveByEmail = 31;
    public static final int UpdateUserAvatar = 32;

    /**
     * Numbering resumes at 33, after UpdateUserAvatar = 32.
     */
    public static final int AKeyRepair = 33;
    public static final int SubmitAdvice = 34;
    public static final int DownLoadAPK = 35;
    public static final int Push = 36;
    public static final int CommonSend = 37;
    public static final int CommonSendUnLogin = 38;
    public static final int UpDateAPK = 39;
    // 外网
    public static final String AddressOut = "http://app.vendor.example:8188";
    // 98服务器 内网
    public static final String Address98 = "http://192.168.30.98:8188";

    // 86服务器 内网
    public static final String Address86 = "http://192.168.30.86:8188";

    // 240服务器 内网
    public static final String Address240 = "http://192.168.30.240:8188";
    // 242服务器 内网
    public static final String Address242 = "http://192.168.30.242:8188";

    /**
     * The remaining addresses use the same port, 8188, as the ones above; only the host differs.
     */
    public static final String AddressAmazon = "http://app.client-b.example:8188";

    public static final String AddressSunrain1 = "http://app.client-c.example:8188";

    public static final String AddressSunrain2 = "http://203.0.113.9:8188";

    public static final String AddressClean = "http://app.client-a.example:8188";
    
    
    // 推送参数
    public static final String CleanPushAppId = "CLEAN_PUSH_APP_ID";

    public static final String CleanPushKey = "CLEAN_PUSH_KEY";

    /**
     * Each push group holds four fields: app id, key, corp id and notification title. Corp ids are
     * kept as strings of digits, not as ints.
     */
    public static final String CleanPushCorpId = "4147";

    public static final String CleanPushAppTitle = "星河消息";

    public static final String MirhzPushAppId = "MIRHZ_PUSH_APP_ID";

    public static final String MirhzPushKey = "MIRHZ_PUSH_KEY";

    /**
     * MirhzPushCorpId and MirhzPushAppTitle hold the same values as IConstants.PushCorpId and
     * IConstants.PushAppTitle, while the app id and key strings differ.
     */
    public static final String MirhzPushCorpId = "4151";

    public static final String MirhzPushAppTitle = "云帆消息";

    public static final String FYJPushAppId = "FYJ_PUSH_APP_ID";

    public static final String FYJPushKey = "FYJ_PUSH_KEY";

    public static final String FYJPushCorpId = "4119";

    public static final String FYJPushAppTitle = "青松消息";

    // 主题资源文件
    public static final String CareairThemeZIP = "CareairTheme.zip";
    /**
     * Each theme has an archive name and an XML name; where themes share an archive, only the XML
     * name tells them apart.
     */
    public static final String CareairThemeXML = "CareairTheme.xml";

    public static final String SunRainThemeZIP = "SunRainTheme.zip";
    public static final String SunRainThemeXML = "SunRainTheme.xml";

    public static final String ZehnderThemeZIP = "ZehnderTheme.zip";
    public static final String ZehnderThemeXML = "ZehnderTheme.xml";

    /**
     * Goal, Mirhz and Heater all name DeLanTheme.zip, so a change to that archive affects all
     * three themes; only their XML names differ.
     */
    public static final String GoalThemeZIP = "DeLanTheme.zip";
    public static final String GoalThemeXML = "GoalTheme.xml";

    public static final String MirhzThemeZIP = "DeLanTheme.zip";
    /**
     * MirhzThemeZIP and MirhzThemeXML hold the same values as IConstants.CurrentThemeZIP and
     * IConstants.CurrentThemeXML.
     */
    public static final String MirhzThemeXML = "MirhzTheme.xml";

    public static final String HeaterThemeZIP = "DeLanTheme.zip";
    public static final String HeaterThemeXML = "HeaterTheme.xml";

    public static final String CleanThemeZIP = "CleanTheme.zip";
    public static final String CleanThemeXML = "CleanTheme.xml";

    // 推送通知图标
    public static final int CleanAppIcon = R.drawable.ic_launcher;

    /**
     * These are drawable resource ids from the generated R class, not file names; a reference to a
     * drawable that does not exist fails the build.
     */
    public static final int MirhzAppIcon = R.drawable.icon_mirhz;

    public static final int FYJAppIcon = R.drawable.icon_fyj;

    public static final int SunRainAppIcon = R.drawable.icon_sunrain;

    /**
     * The FYJ and DY theme names come after the icon block but follow the same archive and XML
     * pairing as the themes above.
     */
    public static final String FYJThemeZIP = "FYJTheme.zip";
    public static final String FYJThemeXML = "FYJTheme.xml";

    public static final String DYThemeZIP = "DYTheme.zip";
    public static final String DYThemeXML = "DYTheme.xml";

}
