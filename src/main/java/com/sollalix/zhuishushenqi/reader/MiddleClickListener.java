/*
 * A line-height button fixed to the middle height, value 3.
 */
package com.sollalix.zhuishushenqi.reader;

final class MiddleClickListener extends LineHeightClickListener {

	MiddleClickListener(SettingWidget widget) {
		super(widget, 3);
	}
}
