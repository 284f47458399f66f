/*
 * Adds API 16 support on top of ViewHelper14 by sending postOnAnimation to the wrapped view; all
 * other behaviour is inherited.
 */
package com.ixralin.std.view.hlistview.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * View相关操作的帮助类，调用不同版本的API(16版本)
 *
 */
public class ViewHelper16 extends ViewHelper14 {

    public ViewHelper16(View view) {
        super(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void postOnAnimation(Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
