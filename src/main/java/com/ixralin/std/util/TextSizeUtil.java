/*
 * Scales text sizes and layout dimensions of views against a 360 by 640 dp reference screen, and
 * pads numbers to two digits. getMinScale compares the screen's size in dp with that reference and
 * takes the smaller ratio. findLayoutViewById applies that ratio to the found view's text size and
 * to its fixed layout width and height.
 */
package com.ixralin.std.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class TextSizeUtil {
	


	/**
	 * 在Activity的根视图中查找视图并按屏幕比例缩放
	 * @param id
	 * @param activity
	 * @return
	 */
	public static View findLayoutViewById(int id, Activity activity) {
		// Searches the whole window, starting from its decor view.
		return findLayoutViewById(id, activity.getWindow().getDecorView());
	}
	public static int getmWidth(Context ctx){
		DisplayMetrics dm;
		dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	public static int getmHeight(Context ctx) {
		DisplayMetrics dm;
		dm = ctx.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
	
	public static float getmDensity(Context ctx) {
		DisplayMetrics dm;
		dm = ctx.getResources().getDisplayMetrics();
		return dm.density;
	}
	public static float getMinScale(Context ctx){
		// Example: 1080x1920 px at density 3 is 360x640 dp, giving a scale of 1.0; 1080x1800 px at
		// density 3 gives min(1.0, 0.9375) = 0.9375.
		float widthScale = getmWidth(ctx)/(360*getmDensity(ctx));
		 float heightScale =  getmHeight(ctx)/(640*getmDensity(ctx));
	        return Math.min(widthScale, heightScale);
	}

	/**
	 * 查找视图并按屏幕比例缩放其文字大小和布局尺寸
	 * @param id
	 * @param prentView
	 * @return
	 */
	public static View findLayoutViewById(int id, View prentView) {
		Context context = prentView.getContext();
        float scale = getMinScale(context);
		
        View view = prentView.findViewById(id);
        if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Size is read and set in pixels so the scale applies to the final size; calling this
			// twice on one view scales it twice.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		}else if (view instanceof Button) {
			Button textView = (Button) view;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		}
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as they
        // are.
        if (layoutParams.height > 0) {
			layoutParams.height = (int) (layoutParams.height * scale);
		}
        if (layoutParams.width > 0) {
			layoutParams.width = (int) (layoutParams.width * scale);
		}
        view.setLayoutParams(layoutParams);
        
	   return view;

	}

	
	
	/**
	 * 将0到9的数值补零为两位
	 * @param value
	 * @return
	 */
	public static String timeFormat(int value){
		// Example: 7 gives "07" and 12 gives "12"; negative values such as -3 stay "-3".
		return  value<10 && value >=0 ? "0"+ value:String.valueOf(value);
	}
}
