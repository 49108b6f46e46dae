package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The text reader's style, kept in prefs (night mode and background type are shared with the epub
 * reader). Setters store the value; notifyChanged tells the listeners, brightness setters tell the
 * brightness listener at once.
 */
public class ReaderSettings {

	public static final int pageModeBgNight = R.drawable.rt_pagemodebgnight, pageModeBgMode2 = R.drawable.rt_pagemodebgmode2,
			pageModeBgMode3 = R.drawable.rt_pagemodebgmode3, pageModeBgMode6 = R.drawable.rt_pagemodebgmode6,
			pageModeBgMode10 = R.drawable.rt_pagemodebgmode10;

	private final List<SettingWidget.OnSettingChangeListener> listeners = new ArrayList<SettingWidget.OnSettingChangeListener>();
	private SettingWidget.OnBrightnessListener brightnessListener;
	private int textSizeLevel = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "reader_text_size", 2);
	private int brightness = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "reader_brightness", 50);
	private boolean systemBrightness = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "reader_system_brightness", true);
	private int backgroundType = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);
	private boolean nightMode = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "night_mode", false);
	private float lineSpacing = 0.5F;

	public int getTextSizeLevel() {
		return textSizeLevel;
	}

	/** Levels 0 to 5. */
	public void setTextSizeLevel(int level) {
		textSizeLevel = level;
		SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "reader_text_size", level);
	}

	/** Seek bar progress, 0 to 100. */
	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int value) {
		brightness = value;
		SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "reader_brightness", value);
		brightnessListener.onBrightnessChanged();
	}

	public boolean isSystemBrightness() {
		return systemBrightness;
	}

	public void setSystemBrightness(boolean value) {
		systemBrightness = value;
		SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "reader_system_brightness", value);
		brightnessListener.onBrightnessChanged();
	}

	public void setBrightnessListener(SettingWidget.OnBrightnessListener listener) {
		brightnessListener = listener;
	}

	/** 2, 3, 6 or 10. */
	public int getBackgroundType() {
		return backgroundType;
	}

	public void setBackgroundType(int type) {
		backgroundType = type;
		SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "pref_key_bg_mode", type);
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public void setNightMode(boolean value) {
		nightMode = value;
		SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "night_mode", value);
	}

	/** Extra space between lines, as a share of the text size. */
	public float getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(float value) {
		lineSpacing = value;
	}

	public void addListener(SettingWidget.OnSettingChangeListener listener) {
		listeners.add(listener);
	}

	public void notifyChanged() {
		for (SettingWidget.OnSettingChangeListener listener : listeners) {
			listener.onSettingChanged();
		}
	}
}
