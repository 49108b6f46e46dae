/*
 * Flips the widget's traditional flag, saves it under "convert_t", has the widget apply it, then
 * notifies the settings.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/** Switches the text between simplified and traditional characters ("convert_t"). */
final class FontHantClickListener implements View.OnClickListener {

	private final SettingWidget widget;

	FontHantClickListener(SettingWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View v) {
		// Flipping first means the preference, the widget and the notification all see the new
		// value.
		widget.traditional = !widget.traditional;
		SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "convert_t", widget.traditional);
		widget.toggleTraditional();
		widget.settings.notifyChanged();
	}
}
