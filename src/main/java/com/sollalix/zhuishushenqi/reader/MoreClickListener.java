package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/** The more button: hands the click to the reader. */
final class MoreClickListener implements View.OnClickListener {

	private final SettingWidget widget;
	private final SettingWidget.OnMoreClickListener listener;

	MoreClickListener(SettingWidget widget, SettingWidget.OnMoreClickListener listener) {
		this.widget = widget;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		widget.hidePanel();
		listener.onClick();
	}
}
