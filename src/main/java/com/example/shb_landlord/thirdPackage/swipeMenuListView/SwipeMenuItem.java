/*
 * Holds the settings SwipeMenuListView reads when it builds one menu button: background resource,
 * width, title text, size and colour. Defaults are 14 sp, white text and no background.
 */
package com.example.shb_landlord.thirdPackage.swipeMenuListView;

import android.content.Context;
import android.graphics.Color;

/**
 * One button of a SwipeMenu.
 */
public class SwipeMenuItem {

	/**
	 * 0 means no background; SwipeMenuListView leaves the button's background unset in that case.
	 */
	private int background;
	/**
	 * Defaults to 0. The button's width and the row's menu width come only from this value, so an
	 * unset width gives a button that takes no space.
	 */
	private int width;
	private String title;
	private int titleSize = 14;
	private int titleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
	}

	/** A drawable or colour resource. */
	public void setBackground(int res) {
		background = res;
	}

	public int getBackground() {
		return background;
	}

	/** In pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}
}
