/*
 * Focus listener, the counterpart of EditChangedListener. It applies the same rule on focus
 * changes, so the clear icon is right both while typing and when focus moves.
 */
package com.ixralin.std.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框获得焦点且有内容时显示删除图标，失去焦点时隐藏
 */
public class EditFocusChangeListener implements View.OnFocusChangeListener {

	private EditText editText;
	private ImageView deleteImg;

	public EditFocusChangeListener(EditText editText, ImageView deleteImg) {
		this.editText = editText;
		this.deleteImg = deleteImg;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Reads the field's current text instead of relying on state from the text watcher.
		if (hasFocus && editText.getText().length() > 0) {
			deleteImg.setVisibility(View.VISIBLE);
		} else {
			deleteImg.setVisibility(View.INVISIBLE);
		}
	}
}
