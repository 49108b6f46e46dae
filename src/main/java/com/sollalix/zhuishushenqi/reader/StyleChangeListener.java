package com.sollalix.zhuishushenqi.reader;

/** Recolours the panel when night mode or the background type changes. */
final class StyleChangeListener implements SettingWidget.OnSettingChangeListener {

	private final SettingWidget widget;
	private boolean night;
	private int background;

	StyleChangeListener(SettingWidget widget) {
		this.widget = widget;
		night = widget.settings.isNightMode();
		background = widget.settings.getBackgroundType();
	}

	@Override
	public void onSettingChanged() {
		ReaderSettings settings = widget.settings;
		if (night != settings.isNightMode() || background != settings.getBackgroundType()) {
			// Stored first: applyTheme notifies the listeners again.
			night = settings.isNightMode();
			background = settings.getBackgroundType();
			widget.applyTheme();
		}
	}
}
