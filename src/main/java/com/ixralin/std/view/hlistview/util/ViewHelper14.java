/*
 * Specialises the default view helper for API 14 by delegating isHardwareAccelerated and
 * setScrollX straight to the wrapped view; @TargetApi marks these calls as needing newer platform
 * versions.
 */
package com.ixralin.std.view.hlistview.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * View相关操作的帮助类，调用不同版本的API(14版本)
 *
 */
public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {

    public ViewHelper14(View view) {
        super(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setScrollX(int value) {
        view.setScrollX(value);
    }
}
