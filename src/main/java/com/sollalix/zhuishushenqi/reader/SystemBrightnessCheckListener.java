package com.sollalix.zhuishushenqi.reader;

import android.widget.CompoundButton;

/** Follows the system brightness while checked. */
final class SystemBrightnessCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final SettingWidget widget;

	SystemBrightnessCheckListener(SettingWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		widget.settings.setSystemBrightness(checked);
	}
}
