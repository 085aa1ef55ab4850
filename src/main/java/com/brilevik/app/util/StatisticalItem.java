/*
 * Holds one segment's values behind plain getters and setters.
 */
package com.brilevik.app.util;

/**
 * 环形统计图的一项: its share (0..1), colour (argb) and the text under its mark.
 */
public class StatisticalItem {

	/**
	 * These are boxed types, so each field reads null until it is set, and unboxing an unset one
	 * throws NullPointerException.
	 */
	private Float percent;
	private Integer color;
	private String bottomMarkText;

	public Float getPercent() {
		return percent;
	}

	public void setPercent(Float percent) {
		this.percent = percent;
	}

	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		this.color = color;
	}

	public String getBottomMarkText() {
		return bottomMarkText;
	}

	public void setBottomMarkText(String bottomMarkText) {
		this.bottomMarkText = bottomMarkText;
	}
}
