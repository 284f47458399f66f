/*
 * Immutable row model for a tiled list. All three values are fixed by the constructor and have
 * getters but no setters.
 */
package com.ixralin.std.entity;

/**
 * 平铺样式列表的一项：图标、名称、状态
 */
public class ListStyle {

	private int tilesIcon;
	private String name;
	private String state;

	public ListStyle(int tilesIcon, String name, String state) {
		this.tilesIcon = tilesIcon;
		this.name = name;
		this.state = state;
	}

	public int getTilesIcon() {
		return tilesIcon;
	}

	public String getName() {
		return name;
	}

	public String getState() {
		return state;
	}
}
