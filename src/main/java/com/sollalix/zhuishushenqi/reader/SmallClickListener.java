package com.sollalix.zhuishushenqi.reader;

final class SmallClickListener extends LineHeightClickListener {

	SmallClickListener(SettingWidget widget) {
		super(widget, 2);
	}
}
