package com.ixralin.DeLanSDK;

import com.ixralin.bean.SmartDevice;

/**
 * Callback that receives each device answering a scan; may be called once per device found.
 */
public interface ScanningResponseDevice {
    /**
     * Runs on the main thread, and again for a device whose reply changes.
     */
    void onScanning(SmartDevice d);
}
