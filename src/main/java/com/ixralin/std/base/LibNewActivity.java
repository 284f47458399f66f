/*
 * Base activity that carries results from worker threads back to the thread that built it; the
 * no-argument Handler constructor binds to that thread's Looper. A worker calls sendMessage with
 * an operation id, an error code, a payload and an alert flag. handleMessage copies the flag into
 * isErrAlert, runs callbackHandler, then clears isExecing, which showProgressDialog set.
 * callbackHandler closes any progress dialog before the subclass callback runs, and then, if
 * alerts are on, reacts to a non-zero error code.
 */
package com.ixralin.std.base;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.ixralin.std.util.GlobalStatic;

public abstract class LibNewActivity extends BaseActivity {

    protected ProgressDialog progressDialog;
    protected Boolean isExecing = false;
    protected Boolean isErrAlert = true;
    // Handler接收回调,执行回调语句
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isErrAlert = msg.arg2 == 1;
            callbackHandler(msg);
            // Cleared only after callbackHandler returns, so the busy flag stays set while the
            // subclass callback runs.
            isExecing = false;
        }
    };

    // Handler接收回调
    protected void callbackHandler(Message msg) {
        synchronized (isExecing) {
            int funId = msg.what;
            int errCode = msg.arg1;
            Object object = msg.obj;
            // 异常及回调起始处理
            cancelProgressDialog();
            // 回调执行
            callback(funId, errCode, object);
            // isErrAlert holds the value sent with this message.
            if (isErrAlert) {
                if (errCode != 0) {
                    // Three codes send the user to login instead of showing a message. For
                    // example, errCode 3004 calls goLogin, errCode 5 calls showMsgByErrCode(5),
                    // and errCode 0 does neither.
                    if (errCode == -100 || errCode == 3004 || errCode == -15) {
                        goLogin();
                    } else {
                        showMsgByErrCode(errCode);
                    }
                }
            }
        }
    }

    // 子线程回调本类中的Handler
    public void sendMessage(boolean isErrAlert, int funId, int errCode,
            Object object) {
        // The alert setting travels in arg2; handleMessage puts it in isErrAlert on the handler's
        // thread before this message's callback.
        Message msg = handler.obtainMessage();
        // what carries the operation id and arg1 carries the error code; callbackHandler reads
        // them back from these same slots.
        msg.what = funId;
        msg.arg1 = errCode;
        msg.arg2 = isErrAlert ? 1 : 0;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    // ProgressDialog 对话框
    public void showProgressDialog(CharSequence message) {
        showProgressDialog(message, false);
    }

    public void showProgressDialog(int strId) {
        showProgressDialog(getString(strId), false);
    }

    public void showProgressDialog(CharSequence message, boolean cancelable) {
        // A null message leaves any dialog as it is, but the activity is still marked busy below.
        if (message != null) {
            if (progressDialog == null) {
                // The first call creates and shows the dialog with an empty title. While that
                // dialog exists, later calls only update its text and its cancelable setting.
                progressDialog = ProgressDialog.show(this, "", message, false,
                        cancelable);
            } else {
                progressDialog.setCancelable(cancelable);
                progressDialog.setMessage(message);
            }
        }
        // isExecing is only switched on here; handleMessage switches it off after the callback.
        synchronized (isExecing) {
            if (!isExecing) {
                isExecing = true;
            }
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Dropping the reference makes the next showProgressDialog build a new dialog; with no
            // dialog open this method does nothing.
            progressDialog = null;
        }
    }

    /**
     * 获取当前用户名
     */
    public String getUserName() {
        return GlobalStatic.getLoginUser(this);
    }

    // 回调抽象类--由子类实现
    public abstract void callback(int funId, int errCode, Object object);

}
