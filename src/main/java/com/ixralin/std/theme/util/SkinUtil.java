/*
 * Applies a background, an image, a left compound drawable or a check-box button to a view,
 * choosing between a packaged drawable resource and an image file loaded from the skin directory.
 * Every overload makes the same choice. When themeMode is 0, the resource is used. Otherwise the
 * stored app skin is read from Constant: a non-empty skin that differs (ignoring case) from the
 * context's package name also uses the resource, while an empty skin or the package name itself
 * loads Constant.SKIN_DIR plus the given path through SkinManager. An exception on the skin path
 * falls back to the resource.
 */
package com.ixralin.std.theme.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixralin.std.util.StringUtils;

public class SkinUtil {

	/**
	 * 修改皮肤
	 * 
	 * @param context
	 * @param view
	 * @param themeMode
	 * @param drawId
	 * @param imgpath
	 */
	public static void changeSkin(Context context, View view, int themeMode, int drawId, String imgpath) {
		if (themeMode != 0) {
			try {
				String appSkin = Constant.getAppSkin(context);// 获取皮肤
				// Example: if the stored skin equals the package name, the condition is false and
				// the skin file is loaded; if it names another package, the bundled resource is
				// shown.
				if (!StringUtils.isNull(appSkin) && !appSkin.equalsIgnoreCase(context.getPackageName())) { // 显示本地皮肤
					view.setBackgroundResource(drawId);
				} else {
					view.setBackgroundDrawable(SkinManager.createDrawableByPath(context, Constant.SKIN_DIR + imgpath));
				}
			} catch (Exception e) {
				// Keeps the view showing the bundled drawable when reading the skin or decoding
				// the file throws; the error is only printed.
				view.setBackgroundResource(drawId);
				e.printStackTrace();
			}
		} else {
			view.setBackgroundResource(drawId);
		}

	}

	/**
	 * 修改皮肤
	 * 
	 * @param context
	 * @param view
	 * @param themeMode
	 * @param drawId
	 * @param imgpath
	 */
	public static void changeSkin(Context context, ImageView view, int themeMode, int drawId, String imgpath) {
		if (themeMode != 0) {
			try {
				String appSkin = Constant.getAppSkin(context);// 获取皮肤
				if (!StringUtils.isNull(appSkin) && !appSkin.equalsIgnoreCase(context.getPackageName())) { // 显示本地皮肤
					view.setImageResource(drawId);
				} else {
					view.setImageDrawable(SkinManager.createDrawableByPath(context, Constant.SKIN_DIR + imgpath));
				}
			} catch (Exception e) {
				view.setImageResource(drawId);
				e.printStackTrace();
			}
		} else {
			view.setImageResource(drawId);
		}

	}

	/**
	 * 修改皮肤
	 * 
	 * @param context
	 * @param view
	 * @param themeMode
	 * @param drawId
	 * @param imgpath
	 */
	public static void changeSkin(Context context, EditText view, int themeMode, int drawId, String imgpath) {
		// The resource drawable is loaded and given bounds before any branch, because
		// setCompoundDrawables needs drawables whose bounds are already set; it is also the
		// fallback in every branch.
		Drawable defaultDrawable = context.getResources().getDrawable(drawId);
		defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
		if (themeMode != 0) {
			try {
				String appSkin = Constant.getAppSkin(context);// 获取皮肤
				if (!StringUtils.isNull(appSkin) && !appSkin.equalsIgnoreCase(context.getPackageName())) { // 显示本地皮肤
					view.setCompoundDrawables(defaultDrawable, null, null, null);
				} else {
					Drawable drawable = SkinManager.createDrawableByPath(context, Constant.SKIN_DIR + imgpath);
					// The skin image takes the resource's minimum size rather than its own, so a
					// skin file of another resolution fills the same space as the default icon.
					drawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
					view.setCompoundDrawables(drawable, null, null, null);
				}
			} catch (Exception e) {
				view.setCompoundDrawables(defaultDrawable, null, null, null);
				e.printStackTrace();
			}
		} else {
			view.setCompoundDrawables(defaultDrawable, null, null, null);
		}
	}

	/**
	 * 修改复选框皮肤
	 * 
	 * @param context
	 * @param view
	 * @param themeMode
	 * @param drawId
	 * @param imgpathcheck
	 * @param imgpathnormal
	 */
	public static void changeSkin(Context context, CheckBox view, int themeMode, int drawId, String imgpathcheck, String imgpathnormal) {
		if (themeMode != 0) {
			try {
				String appSkin = Constant.getAppSkin(context);// 获取皮肤
				if (!StringUtils.isNull(appSkin) && !appSkin.equalsIgnoreCase(context.getPackageName())) { // 显示本地皮肤
					view.setButtonDrawable(drawId);
				} else {
					// A StateListDrawable picks the first state that matches, so the checked image
					// must be added before the enabled one; a checked box is also enabled and
					// would otherwise show the normal image.
					StateListDrawable drawable = new StateListDrawable();// 图片选择
					drawable.addState(new int[] { android.R.attr.state_checked }, SkinManager.createDrawableByPath(context, Constant.SKIN_DIR + imgpathcheck));
					drawable.addState(new int[] { android.R.attr.state_enabled }, SkinManager.createDrawableByPath(context, Constant.SKIN_DIR + imgpathnormal));
					view.setButtonDrawable(drawable);
				}

			} catch (Exception e) {
				view.setButtonDrawable(drawId);
				e.printStackTrace();
			}
		} else {
			view.setButtonDrawable(drawId);
		}
	}

}
