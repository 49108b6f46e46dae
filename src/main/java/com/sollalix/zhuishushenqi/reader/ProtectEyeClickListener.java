/*
 * Flips the widget's protect-eye flag, stores it under "protect_eye", swaps the icon to match and
 * notifies the settings listeners so the reader shows or hides its overlay.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/** Turns the protect-eye filter on or off. */
final class ProtectEyeClickListener implements View.OnClickListener {

	private final SettingWidget widget;

	ProtectEyeClickListener(SettingWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View v) {
		widget.protectEye = !widget.protectEye;
		SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "protect_eye", widget.protectEye);
		if (widget.protectEye) {
			widget.updateProtectEyeOnIcon();
		} else {
			widget.updateProtectEyeOffIcon();
		}
		// Listeners read the stored flag again, so it must be saved before this call.
		widget.settings.notifyChanged();
	}
}
