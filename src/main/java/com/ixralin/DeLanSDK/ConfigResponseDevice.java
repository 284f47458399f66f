/*
 * Declares a single callback, onConfiging, that accepts a SmartDevice.
 */
package com.ixralin.DeLanSDK;

import com.ixralin.bean.SmartDevice;

public interface ConfigResponseDevice {
    void onConfiging(SmartDevice d);
}
