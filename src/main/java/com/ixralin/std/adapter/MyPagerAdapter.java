/*
 * Subclass that adds nothing, so its behaviour is entirely WelcomePagerAdapter's.
 */
package com.ixralin.std.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * ViewPager适配器，每页一个View（注册、找回密码的标签页），与欢迎页的适配器相同
 */
public class MyPagerAdapter extends WelcomePagerAdapter {

	public MyPagerAdapter(ArrayList<View> views) {
		super(views);
	}
}
