/*
 * Builds three AlertDialog shapes from a Context, shows each one immediately, and returns it so
 * callers can dismiss it later. The input and confirm dialogs call the caller's DialogCallBack
 * only for the OK button. Cancel has no listener and just closes the dialog.
 */
package com.ixralin.std.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixralin.std.mirhz.smartcontrol.R;

/**
 * 常用对话框：输入框、确认框、提示框
 */
public class DialogUtils {

	/**
	 * 点击确定按钮的回调
	 */
	public interface DialogCallBack<T> {
		/**
		 * T is String for inputDialog, and Object for confirmDialog, where the argument is always
		 * null.
		 */
		void onPositiveButton(T t);
	}

	/**
	 * 带输入框的对话框，确定时把输入的文字交给回调
	 */
	public static AlertDialog inputDialog(String title, String text, Context context,
			final DialogCallBack<String> callBack) {
		// The EditText is the dialog's whole content view, prefilled with text.
		final EditText editText = new EditText(context);
		editText.setText(text);
		// Puts the cursor after the last prefilled character, so typing appends to the text.
		editText.setSelection(editText.getText().length());
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when OK is clicked, so the callback gets whatever the
						// user typed, possibly an empty string.
						callBack.onPositiveButton(editText.getText().toString());
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
		// The dialog is shown here, so the Context must be able to host a window, typically an
		// Activity.
		dialog.show();
		return dialog;
	}

	/**
	 * 确认对话框，确定时回调（参数为null）
	 */
	public static AlertDialog confirmDialog(String message, Context context,
			final DialogCallBack<Object> callBack) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onPositiveButton(null);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
		// Shown before return, like the other builders; the caller only needs the reference to
		// dismiss the dialog.
		dialog.show();
		return dialog;
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public static AlertDialog simpleDialog(String title, String message, Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.show();
		return dialog;
	}
}
