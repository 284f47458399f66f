package com.ixralin.std.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class MyToastUtil {
	
	private static Toast toast = null;
	
	/**
	 * 系统ToastUtil的替换,为了解决Toast堆积的效果
	 * @param cha
	 * @param text
	 */
	public static void toastShortShow(Context cha,CharSequence text){
		if(!TextUtils.isEmpty(text)){
			toastShow(cha, text, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * 系统ToastUtil的替换,为了解决Toast堆积的效果
	 * @param cha
	 * @param resId
	 */
	public static void toastShortShow(Context cha,int resId){
		toastShow(cha, resId, Toast.LENGTH_SHORT);
	}
	/**
	 * 系统ToastUtil的替换,为了解决Toast堆积的效果
	 * @param cha
	 * @param resId
	 * @param duration: Toast.LENGTH_SHORT或Toast.LENGTH_LONG
	 */
	public static void toastShow(Context cha,int resId,int duration){
		if(toast == null){
			toast = Toast.makeText(cha, resId, duration);
			 toast.setGravity(toast.getGravity(),
         	 0,(int)( TextSizeUtil.getMinScale(cha)*toast.getYOffset())
         	 );
			 toast.show();
		} else {
			toast.setText(cha.getString(resId));
			toast.setDuration(duration);
		}
		
		toast.show();
	}
	/**
	 * 系统ToastUtil的替换,为了解决Toast堆积的效果
	 * @param cha
	 * @param msg
	 * @param duration: Toast.LENGTH_SHORT或Toast.LENGTH_LONG
	 */
	public static void toastShow(Context cha,CharSequence msg,int duration){
		if(toast == null){
			toast = Toast.makeText(cha, msg, duration);
			 toast.setGravity(toast.getGravity(),
	         	 0,(int)( TextSizeUtil.getMinScale(cha)*toast.getYOffset())
	         	 );
			 toast.show();
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		
		toast.show();
	}

}
