/*
 * Turns each user drag into a brightness setting and unchecks the system brightness box. The
 * tracking callbacks do nothing.
 */
package com.sollalix.zhuishushenqi.reader;

import android.widget.SeekBar;

/** A drag sets the brightness and leaves the system brightness. */
final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final SettingWidget widget;

	BrightnessSeekBarListener(SettingWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Skips progress set by code, so restoring the bar keeps the box's state.
		if (fromUser) {
			widget.systemBrightnessBox.setChecked(false);
			widget.settings.setBrightness(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
