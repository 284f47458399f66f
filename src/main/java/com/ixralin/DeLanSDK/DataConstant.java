/*
 * Holds integer codes as static final fields: zero for success, negative values for errors, and
 * non-negative values for commands. The fields are read straight from the class, so no instance is
 * needed.
 */
package com.ixralin.DeLanSDK;

public class DataConstant {
    /**
     * Error codes -1 through -17 form an unbroken run, declared here out of numeric order.
     */
    public static final int BSDK_ERROR_CACHE_SIZE_NOT_ENOUGH = -17;
    public static final int BSDK_ERROR_CONNECTION_FAILED = -10;
    public static final int BSDK_ERROR_DECRYPT_DATA_FAILED = -14;
    public static final int BSDK_ERROR_DEVSCAN_NOT_READY = -16;
    public static final int BSDK_ERROR_HANDLE_EXCEPTION = -4;
    public static final int BSDK_ERROR_LOGIN_FAILED = -8;
    public static final int BSDK_ERROR_NETWORK_EXCEPTION = -12;
    public static final int BSDK_ERROR_NETWORK_TIMEOUT = -11;
    public static final int BSDK_ERROR_NOT_CONNECTED = -9;
    public static final int BSDK_ERROR_NOT_LOGGED = -5;
    public static final int BSDK_ERROR_PARAMS_EXCEPTION = -3;
    public static final int BSDK_ERROR_RETDATA_EXCEPTION = -13;
    public static final int BSDK_ERROR_SDK_UNINITIALIZED = -1;
    public static final int BSDK_ERROR_SMARTLINK_NOT_READY = -15;
    /**
     * Zero is the only non-negative value among the BSDK_ERROR_ codes.
     */
    public static final int BSDK_ERROR_SUCCESS = 0;
    /**
     * The two catch-all codes sit far outside the -1 to -17 run, so neither collides with a
     * specific error.
     */
    public static final int BSDK_ERROR_UNDEFINE = -65535;
    public static final int BSDK_ERROR_UNKNOWN = -255;
    public static final int BSDK_ERROR_UNSUPPORTED_OPERATION = -2;
    public static final int BSDK_ERROR_USERID_OR_PASWD_ERROR = -7;
    public static final int BSDK_ERROR_USERNAME_NOT_EXIST = -6;
    /**
     * Command codes are not contiguous: 255 marks an unknown command, and the others are 0, 8, 11,
     * 12 and 13.
     */
    public static final int BSDK_COMMAND_Unknown = 255;
    public static final int BSDK_COMMAND_Control = 0;
    public static final int BSDK_COMMAND_QueryBoxList = 8;
    public static final int BSDK_COMMAND_QueryDeviceShare = 11;
    public static final int BSDK_COMMAND_QueryWeather = 12;
    public static final int BSDK_COMMAND_CheckAppVersion = 13;

    public DataConstant() {
    }
}
