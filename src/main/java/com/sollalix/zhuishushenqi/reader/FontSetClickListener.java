package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/** The font button: hands the click to the reader's font list. */
class FontSetClickListener implements View.OnClickListener {

	private final SettingWidget widget;
	private final SettingWidget.OnMoreClickListener listener;

	FontSetClickListener(SettingWidget widget, SettingWidget.OnMoreClickListener listener) {
		this.widget = widget;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		widget.hidePanel();
		listener.onClick();
	}
}
