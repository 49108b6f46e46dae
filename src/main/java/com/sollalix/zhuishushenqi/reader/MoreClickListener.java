package com.sollalix.zhuishushenqi.reader;

/** The more button: like the font button, it hides the panel and hands the click to the reader. */
final class MoreClickListener extends FontSetClickListener {

	MoreClickListener(SettingWidget widget, SettingWidget.OnMoreClickListener listener) {
		super(widget, listener);
	}
}
