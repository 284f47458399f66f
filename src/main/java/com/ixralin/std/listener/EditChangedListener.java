/*
 * Text watcher that shows or hides a clear icon based on whether the field has text. Only
 * afterTextChanged acts; the other two callbacks are empty.
 */
package com.ixralin.std.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框内容变化时：有内容且有焦点显示删除图标，否则隐藏
 */
public class EditChangedListener implements TextWatcher {

	private EditText editText;
	private ImageView deleteImg;

	public EditChangedListener(EditText editText, ImageView deleteImg) {
		this.editText = editText;
		this.deleteImg = deleteImg;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Checking focus too means text set on an unfocused field leaves the icon hidden.
		// INVISIBLE keeps the icon's layout space, so the field does not shift.
		if (s.length() > 0 && editText.hasFocus()) {
			deleteImg.setVisibility(View.VISIBLE);
		} else {
			deleteImg.setVisibility(View.INVISIBLE);
		}
	}
}
