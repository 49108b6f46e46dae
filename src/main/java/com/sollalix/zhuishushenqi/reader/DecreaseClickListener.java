/*
 * Lowers the stored text size level by one per click, then notifies the settings.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/** One text size level down, to 0 at least. */
final class DecreaseClickListener implements View.OnClickListener {

	private final SettingWidget widget;

	DecreaseClickListener(SettingWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View v) {
		int level = widget.settings.getTextSizeLevel();
		// At level 0 the click does nothing, not even notifyChanged; at level 3 it stores 2 and
		// notifies.
		if (level > 0) {
			widget.settings.setTextSizeLevel(level - 1);
			widget.settings.notifyChanged();
		}
	}
}
