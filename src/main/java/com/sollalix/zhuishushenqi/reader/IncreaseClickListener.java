/*
 * Raises the stored text size level by one per click, then notifies the settings.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/** One text size level up, to 5 at most. */
final class IncreaseClickListener implements View.OnClickListener {

	private final SettingWidget widget;

	IncreaseClickListener(SettingWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View v) {
		int level = widget.settings.getTextSizeLevel();
		// At level 5 the click changes nothing; at level 2 it stores 3 and notifies.
		if (level < 5) {
			widget.settings.setTextSizeLevel(level + 1);
			widget.settings.notifyChanged();
		}
	}
}
