/*
 * Each instance carries one background type from its subclass. On click, it updates the four
 * option views and then the settings.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/** Picks one background type and marks its option alone. */
class BgOptionClickListener implements View.OnClickListener {

	private final SettingWidget widget;
	private final int type;

	BgOptionClickListener(SettingWidget widget, int type) {
		this.widget = widget;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		// Example: type 6 leaves only bgOption6 selected, while a type other than 2, 3, 6 or 10
		// would clear all four.
		widget.bgOption2.setSelected(type == 2);
		widget.bgOption3.setSelected(type == 3);
		widget.bgOption6.setSelected(type == 6);
		widget.bgOption10.setSelected(type == 10);
		widget.settings.setBackgroundType(type);
		widget.settings.notifyChanged();
	}
}
