package com.sollalix.zhuishushenqi.reader;

/** Keeps the size buttons and label in step with the text size level. */
final class SettingsObserver implements SettingWidget.OnSettingChangeListener {

	private final SettingWidget widget;

	SettingsObserver(SettingWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onSettingChanged() {
		widget.updateFontButtons();
		widget.updateTextSizeLabel(widget.settings.getTextSizeLevel());
	}
}
