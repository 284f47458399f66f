/*
 * ListView adapter base where each row goes through generateView, then SwipeItemMangerImpl.bind,
 * then fillValues. The row's swipe state therefore matches the stored open positions before data
 * is shown. Every interface method delegates to the single manager, which keeps that state across
 * row recycling.
 */
package com.ixralin.std.view.swipemenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 带侧滑菜单的列表适配器：子类用generateView创建（或复用）行视图，用fillValues填充数据，
 * 各行的打开状态由SwipeItemMangerImpl管理
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemMangerInterface, SwipeAdapterInterface {

	/**
	 * The manager gets this adapter so bind can ask getSwipeLayoutResourceId for each position.
	 */
	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	/**
	 * 创建行视图，convertView不为null时可直接复用
	 */
	public abstract View generateView(int position, View convertView, ViewGroup parent);

	/**
	 * 把position的数据填到行视图上
	 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = generateView(position, convertView, parent);
		// bind must follow generateView because it looks up the SwipeLayout inside the returned
		// row. A recycled row is rebound to its new position here.
		mItemManger.bind(v, position);
		fillValues(position, v);
		return v;
	}

	@Override
	public void openItem(int position) {
		mItemManger.openItem(position);
	}

	@Override
	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		mItemManger.closeAllExcept(layout);
	}

	@Override
	public List<Integer> getOpenItems() {
		return mItemManger.getOpenItems();
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mItemManger.removeShownLayouts(layout);
	}

	@Override
	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}

	@Override
	public SwipeItemMangerImpl.Mode getMode() {
		return mItemManger.getMode();
	}

	@Override
	public void setMode(SwipeItemMangerImpl.Mode mode) {
		mItemManger.setMode(mode);
	}
}
