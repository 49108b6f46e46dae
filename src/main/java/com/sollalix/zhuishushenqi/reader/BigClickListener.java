/*
 * A line height option that passes 1 to LineHeightClickListener.
 */
package com.sollalix.zhuishushenqi.reader;

final class BigClickListener extends LineHeightClickListener {

	BigClickListener(SettingWidget widget) {
		super(widget, 1);
	}
}
