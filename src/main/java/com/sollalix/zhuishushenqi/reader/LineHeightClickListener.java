package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/** Stores a line height (1 big, 2 small, 3 middle) and lets the widget apply it. */
class LineHeightClickListener implements View.OnClickListener {

	private final SettingWidget widget;
	private final int lineHeight;

	LineHeightClickListener(SettingWidget widget, int lineHeight) {
		this.widget = widget;
		this.lineHeight = lineHeight;
	}

	@Override
	public void onClick(View v) {
		SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_line_height", lineHeight);
		widget.restoreLineHeight();
	}
}
