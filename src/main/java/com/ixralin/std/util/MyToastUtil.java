/*
 * Shows toasts through one shared static Toast, so a new message replaces the one on screen
 * instead of queueing behind it. The first call creates the Toast and scales its vertical offset
 * by TextSizeUtil.getMinScale. Later calls only change its text and duration, keeping the first
 * Context and offset.
 */
package com.ixralin.std.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class MyToastUtil {
	
	private static Toast toast = null;
	
	/**
	 * 系统ToastUtil的替换,为了解决Toast堆积的效果
	 * @param context
	 * @param text
	 */
	public static void toastShortShow(Context context,CharSequence text){
		// Null or empty text is ignored and nothing is shown.
		if(!TextUtils.isEmpty(text)){
			toastShow(context, text, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * 系统ToastUtil的替换,为了解决Toast堆积的效果
	 * @param context
	 * @param resId
	 */
	public static void toastShortShow(Context context,int resId){
		toastShow(context, resId, Toast.LENGTH_SHORT);
	}
	/**
	 * 系统ToastUtil的替换,为了解决Toast堆积的效果
	 * @param context
	 * @param resId
	 * @param duration: Toast.LENGTH_SHORT或Toast.LENGTH_LONG
	 */
	public static void toastShow(Context context,int resId,int duration){
		if(toast == null){
			toast = Toast.makeText(context, resId, duration);
			 // Example: a default y offset of 64 px with a scale of 0.9 becomes (int) 57.6 = 57
			 // px.
			 toast.setGravity(toast.getGravity(),
         	 0,(int)( TextSizeUtil.getMinScale(context)*toast.getYOffset())
         	 );
			 toast.show();
		} else {
			toast.setText(context.getString(resId));
			toast.setDuration(duration);
		}
		
		toast.show();
	}
	/**
	 * 系统ToastUtil的替换,为了解决Toast堆积的效果
	 * @param context
	 * @param msg
	 * @param duration: Toast.LENGTH_SHORT或Toast.LENGTH_LONG
	 */
	public static void toastShow(Context context,CharSequence msg,int duration){
		if(toast == null){
			toast = Toast.makeText(context, msg, duration);
			 toast.setGravity(toast.getGravity(),
	         	 0,(int)( TextSizeUtil.getMinScale(context)*toast.getYOffset())
	         	 );
			 toast.show();
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		
		toast.show();
	}

}
