/*
 * Builds the reader's settings panel: setReaderStyle binds each child view by id, loads stored
 * choices from shared preferences, attaches click, seek and check listeners, then calls applyTheme
 * to paint panel colours and icons. Most icon methods pick a ReaderRes resource by night mode
 * first and otherwise by background type 2, 3, 6 or 10, leaving the view unchanged for any other
 * type. Line-height levels 1 to 3 are persisted under "new_line_height" and turned into a line
 * spacing on the shared ReaderSettings, whose notifyChanged informs its listeners. setReaderStyle
 * must run before any method that touches views, since the view fields stay null until then.
 */
package com.sollalix.zhuishushenqi.reader;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

public class SettingWidget extends LinearLayout {

	private ImageView decreaseButton;
	private ImageView increaseButton;
	private TextView sizeText;
	private SeekBar brightnessBar;
	CheckBox systemBrightnessBox;
	ReaderSettings settings;
	ReaderActionBar actionBar;
	/**
	 * Background choice views for types 2, 3, 6 and 10; setReaderStyle marks the current one
	 * selected and updateBackgroundIcons swaps their images.
	 */
	ImageView bgOption2;
	ImageView bgOption3;
	ImageView bgOption6;
	ImageView bgOption10;
	private ImageView brightMinView;
	private ImageView brightMaxView;
	private ImageView fontHantView;
	private ImageView fontSetView;
	private ImageView moreView;
	private ImageView middleSizeView;
	private ImageView smallView;
	private ImageView bigView;
	/**
	 * Loaded from the "convert_t" preference in setReaderStyle, where it chooses the initial
	 * fontHantView icon.
	 */
	boolean traditional = false;
	/**
	 * Persisted under "fanti_selected" with default true; while true the simplified icon is shown,
	 * a pairing both applyTheme and toggleTraditional keep.
	 */
	private boolean fantiSelected;
	/**
	 * Follows visibility only as changed through togglePanel and hidePanel, not through direct
	 * setVisibility calls.
	 */
	private boolean panelShowing;
	private ImageView protectEyeView;
	/**
	 * Loaded from "protect_eye" with default false in setReaderStyle; applyTheme uses it to choose
	 * the on or off eye-protection icon.
	 */
	boolean protectEye;

	/**
	 * Each constructor reads the script state through the application context from ZSReaderSDK
	 * rather than the context passed in.
	 */
	public SettingWidget(Context context) {
		super(context);
		this.fantiSelected = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "fanti_selected", true);
	}

	public SettingWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.fantiSelected = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "fanti_selected", true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.fantiSelected = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "fanti_selected", true);
	}

	/**
	 * Type 4 selects an alternate image set for all four background options; any other value,
	 * including 2, 3, 6 and 10, uses the regular set. setReaderStyle calls this only after the
	 * bgOption fields are bound.
	 */
	private void updateBackgroundIcons(int backgroundType) {
		if (backgroundType == 4) {
			bgOption2.setBackgroundResource(ReaderRes.bgOption2IconType4);
			bgOption3.setBackgroundResource(ReaderRes.bgOption3IconType4);
			this.bgOption6.setBackgroundResource(ReaderRes.bgOption6IconType4);
			bgOption10.setBackgroundResource(ReaderRes.bgOption10IconType4);
		} else {
			bgOption2.setBackgroundResource(ReaderRes.bgOption2Icon);
			bgOption3.setBackgroundResource(ReaderRes.bgOption3Icon);
			this.bgOption6.setBackgroundResource(ReaderRes.bgOption6Icon);
			bgOption10.setBackgroundResource(ReaderRes.bgOption10Icon);
		}
	}

	/**
	 * Maps text size levels 0 to 5 to six fixed labels; a level outside that range leaves the
	 * previous label in place.
	 */
	void updateTextSizeLabel(int type) {
		switch (type) {
		case 0:
			this.sizeText.setText("一号");
			return;
		case 1:
			this.sizeText.setText("二号");
			return;
		case 2:
			this.sizeText.setText("三号");
			return;
		case 3:
			this.sizeText.setText("四号");
			return;
		case 4:
			this.sizeText.setText("五号");
			return;
		case 5:
			this.sizeText.setText("六号");
			return;
		}
	}

	/**
	 * Disables the button that would leave the 0 to 5 range: level 0 disables decrease, level 5
	 * disables increase, and any other level, such as 3, enables both. setReadOptionEnable(false)
	 * relies on this to restore the buttons.
	 */
	final void updateFontButtons() {
		LogUtil.info("SettingWidget", "当前文字" + this.settings.getTextSizeLevel());
		switch (settings.getTextSizeLevel()) {
		case 0:
			this.decreaseButton.setEnabled(false);
			this.increaseButton.setEnabled(true);
			return;
		case 5:
			this.decreaseButton.setEnabled(true);
			this.increaseButton.setEnabled(false);
			return;
		}
		this.decreaseButton.setEnabled(true);
		this.increaseButton.setEnabled(true);
	}

	/**
	 * Unselected line-height icon; night mode takes priority over background type, and an unknown
	 * type returns without changing the image. The small and middle variants below follow the same
	 * pattern.
	 */
	final void updateBigIcon() {
		if (settings.isNightMode()) {
			this.bigView.setImageResource(ReaderRes.bigIconNight);
		} else {
			switch (settings.getBackgroundType()) {
			default:
				return;
			case 2:
				this.bigView.setImageResource(ReaderRes.bigIcon2);
				return;
			case 3:
				this.bigView.setImageResource(ReaderRes.bigIcon3);
				return;
			case 6:
				this.bigView.setImageResource(ReaderRes.bigIcon6);
				return;
			case 10:
				this.bigView.setImageResource(ReaderRes.bigIcon10);
			}
		}
	}

	final void updateSmallIcon() {
		if (settings.isNightMode()) {
			this.smallView.setImageResource(ReaderRes.smallIconNight);
		} else {
			switch (settings.getBackgroundType()) {
			default:
				return;
			case 2:
				this.smallView.setImageResource(ReaderRes.smallIcon2);
				return;
			case 3:
				this.smallView.setImageResource(ReaderRes.smallIcon3);
				return;
			case 6:
				this.smallView.setImageResource(ReaderRes.smallIcon6);
				return;
			case 10:
				this.smallView.setImageResource(ReaderRes.smallIcon10);
			}
		}
	}

	final void updateMiddleIcon() {
		if (settings.isNightMode()) {
			this.middleSizeView.setImageResource(ReaderRes.middleIconNight);
		} else {
			switch (settings.getBackgroundType()) {
			default:
				return;
			case 2:
				this.middleSizeView.setImageResource(ReaderRes.middleIcon2);
				return;
			case 3:
				this.middleSizeView.setImageResource(ReaderRes.middleIcon3);
				return;
			case 6:
				this.middleSizeView.setImageResource(ReaderRes.middleIcon6);
				return;
			case 10:
				this.middleSizeView.setImageResource(ReaderRes.middleIcon10);
			}
		}
	}

	/**
	 * This and updateSimplifiedIcon both write fontHantView, so whichever runs last decides which
	 * script icon is shown.
	 */
	final void updateTraditionalIcon() {
		if (settings.isNightMode()) {
			this.fontHantView.setImageResource(ReaderRes.traditionalIconNight);
		} else {
			switch (settings.getBackgroundType()) {
			default:
				return;
			case 2:
				this.fontHantView.setImageResource(ReaderRes.traditionalIcon2);
				return;
			case 3:
				this.fontHantView.setImageResource(ReaderRes.traditionalIcon3);
				return;
			case 6:
				this.fontHantView.setImageResource(ReaderRes.traditionalIcon6);
				return;
			case 10:
				this.fontHantView.setImageResource(ReaderRes.traditionalIcon10);
			}
		}
	}

	final void updateSimplifiedIcon() {
		if (settings.isNightMode()) {
			this.fontHantView.setImageResource(ReaderRes.simplifiedIconNight);
		} else {
			switch (settings.getBackgroundType()) {
			default:
				return;
			case 2:
				this.fontHantView.setImageResource(ReaderRes.simplifiedIcon2);
				return;
			case 3:
				this.fontHantView.setImageResource(ReaderRes.simplifiedIcon3);
				return;
			case 6:
				this.fontHantView.setImageResource(ReaderRes.simplifiedIcon6);
				return;
			case 10:
				this.fontHantView.setImageResource(ReaderRes.simplifiedIcon10);
			}
		}
	}

	/**
	 * The off and on variants share protectEyeView, which setReaderStyle binds before calling
	 * either of them.
	 */
	final void updateProtectEyeOffIcon() {
		if (settings.isNightMode()) {
			this.protectEyeView.setImageResource(ReaderRes.protectEyeOffIconNight);
		} else {
			switch (settings.getBackgroundType()) {
				default:
					return;
				case 2:
					this.protectEyeView.setImageResource(ReaderRes.protectEyeOffIcon2);
					return;
				case 3:
					this.protectEyeView.setImageResource(ReaderRes.protectEyeOffIcon3);
					return;
				case 6:
					this.protectEyeView.setImageResource(ReaderRes.protectEyeOffIcon6);
					return;
				case 10:
					this.protectEyeView.setImageResource(ReaderRes.protectEyeOffIcon10);
			}
		}
	}

	final void updateProtectEyeOnIcon() {
		if (settings.isNightMode()) {
			this.protectEyeView.setImageResource(ReaderRes.protectEyeOnIconNight);
		} else {
			switch (settings.getBackgroundType()) {
				default:
					return;
				case 2:
					this.protectEyeView.setImageResource(ReaderRes.protectEyeOnIcon2);
					return;
				case 3:
					this.protectEyeView.setImageResource(ReaderRes.protectEyeOnIcon3);
					return;
				case 6:
					this.protectEyeView.setImageResource(ReaderRes.protectEyeOnIcon6);
					return;
				case 10:
					this.protectEyeView.setImageResource(ReaderRes.protectEyeOnIcon10);
			}
		}
	}

	/**
	 * Marks the active line-height option with the selected small icon of the current theme.
	 */
	final void updateSmallIconSelected() {
		if (settings.isNightMode()) {
			this.smallView.setImageResource(ReaderRes.smallIconSelectedNight);
		} else {
			switch (settings.getBackgroundType()) {
				default:
					return;
				case 2:
					this.smallView.setImageResource(ReaderRes.smallIconSelected2);
					return;
				case 3:
					this.smallView.setImageResource(ReaderRes.smallIconSelected3);
					return;
				case 6:
					this.smallView.setImageResource(ReaderRes.smallIconSelected6);
					return;
				case 10:
					this.smallView.setImageResource(ReaderRes.smallIconSelected10);
			}
		}
	}

	/**
	 * Selected counterparts of the plain icons; restoreLineHeight pairs one selected call with two
	 * plain calls so only one option looks active.
	 */
	final void updateMiddleIconSelected() {
		if (settings.isNightMode()) {
			this.middleSizeView.setImageResource(ReaderRes.middleIconSelectedNight);
		} else {
			switch (settings.getBackgroundType()) {
				default:
					return;
				case 2:
					this.middleSizeView.setImageResource(ReaderRes.middleIconSelected2);
					return;
				case 3:
					this.middleSizeView.setImageResource(ReaderRes.middleIconSelected3);
					return;
				case 6:
					this.middleSizeView.setImageResource(ReaderRes.middleIconSelected6);
					return;
				case 10:
					this.middleSizeView.setImageResource(ReaderRes.middleIconSelected10);
			}
		}
	}

	final void updateBigIconSelected() {
		if (settings.isNightMode()) {
			this.bigView.setImageResource(ReaderRes.bigIconSelectedNight);
		} else {
			switch (settings.getBackgroundType()) {
				default:
					return;
				case 2:
					this.bigView.setImageResource(ReaderRes.bigIconSelected2);
					return;
				case 3:
					this.bigView.setImageResource(ReaderRes.bigIconSelected3);
					return;
				case 6:
					this.bigView.setImageResource(ReaderRes.bigIconSelected6);
					return;
				case 10:
					this.bigView.setImageResource(ReaderRes.bigIconSelected10);
			}
		}
	}

	/**
	 * fontSetView is bound in setReaderStyle, so this must be called after it; the wrapper
	 * receives this widget together with the caller's callback.
	 */
	public final void setFontSetListener(OnMoreClickListener fontSetListener) {
		this.fontSetView.setOnClickListener(new FontSetClickListener(this, fontSetListener));
	}

	public final boolean isPanelShowing() {
		return this.panelShowing;
	}

	/**
	 * When fantiSelected is true the icon switches to traditional and the flag becomes false;
	 * otherwise the icon switches to simplified and the flag becomes true.
	 */
	public final void toggleTraditional() {
		if (fantiSelected) {
			updateTraditionalIcon();
			fantiSelected = (!fantiSelected);
		} else {
			updateSimplifiedIcon();
			fantiSelected = (!fantiSelected);
		}
		// Written after the flip, so the stored value matches the new flag and the icon applyTheme
		// will choose next time.
		SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "fanti_selected", fantiSelected);
	}

	/**
	 * moreView is bound in setReaderStyle, so this must also be called after it.
	 */
	public final void setMoreListener(OnMoreClickListener moreListener) {
		this.moreView.setOnClickListener(new MoreClickListener(this, moreListener));
	}

	/**
	 * Reads the stored level with default 3 and applies it: 1 highlights big with spacing 0.85, 2
	 * highlights small with 0.15, 3 highlights middle with 0.5. Any other stored value changes
	 * nothing. Each branch calls notifyChanged so listeners on settings see the new spacing, then
	 * writes the level back, which also stores 3 when nothing had been saved yet.
	 */
	final void restoreLineHeight() {
		int lineHeight = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "new_line_height", 3);
		if (lineHeight == 1) {
			updateMiddleIcon();
			updateSmallIcon();
			updateBigIconSelected();
			settings.setLineSpacing(0.85F);
			settings.notifyChanged();
			SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_line_height", 1);
		} else if (lineHeight == 2) {
			updateMiddleIcon();
			updateBigIcon();
			updateSmallIconSelected();
			settings.setLineSpacing(0.15F);
			settings.notifyChanged();
			SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_line_height", 2);
		} else if (lineHeight == 3) {
			updateMiddleIconSelected();
			updateSmallIcon();
			updateBigIcon();
			settings.setLineSpacing(0.5F);
			settings.notifyChanged();
			SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_line_height", 3);
		}
	}

	/**
	 * Repaints panel colour, brightness controls, size buttons and shortcut icons for night mode
	 * or background type 2, 3, 6 or 10; for any other type those views keep their current look.
	 * The per-view icon methods, restoreLineHeight and setReadButtonEnable then run for every
	 * theme, so they pick up the same mode.
	 */
	public final void applyTheme() {
		if (settings.isNightMode()) {
			setBackgroundColor(getResources().getColor(ReaderRes.panelColorNight));
			brightMinView.setImageResource(ReaderRes.brightMinIconNight);
			brightMaxView.setImageResource(ReaderRes.brightMaxIconNight);
			systemBrightnessBox.setTextColor(getResources().getColor(ReaderRes.systemBrightnessTextColorNight));
			systemBrightnessBox.setBackgroundResource(ReaderRes.systemBrightnessBgNight);
			decreaseButton.setImageResource(ReaderRes.decreaseIconNight);
			increaseButton.setImageResource(ReaderRes.increaseIconNight);
			sizeText.setTextColor(getResources().getColor(ReaderRes.textSizeColorNight));
			fontSetView.setImageResource(ReaderRes.fontSetIconNight);
			moreView.setImageResource(ReaderRes.moreIconNight);
			brightnessBar.setProgressDrawable(getResources().getDrawable(ReaderRes.brightnessProgressNight));
			brightnessBar.setThumb(getResources().getDrawable(ReaderRes.brightnessThumbNight));
			systemBrightnessBox.setBackgroundResource(ReaderRes.systemBrightnessBgNight);
		} else {
			switch (settings.getBackgroundType()) {
				case 2:
					setBackgroundColor(getResources().getColor(ReaderRes.panelColor2));
					brightMinView.setImageResource(ReaderRes.brightMinIcon2);
					brightMaxView.setImageResource(ReaderRes.brightMaxIcon2);
					systemBrightnessBox.setTextColor(getResources().getColor(ReaderRes.systemBrightnessTextColor2));
					systemBrightnessBox.setBackgroundResource(ReaderRes.systemBrightnessBg2);
					decreaseButton.setImageResource(ReaderRes.decreaseIcon2);
					increaseButton.setImageResource(ReaderRes.increaseIcon2);
					sizeText.setTextColor(getResources().getColor(ReaderRes.textSizeColor2));
					fontSetView.setImageResource(ReaderRes.fontSetIcon2);
					moreView.setImageResource(ReaderRes.moreIcon2);
					brightnessBar.setProgressDrawable(getResources().getDrawable(ReaderRes.brightnessProgress2));
					brightnessBar.setThumb(getResources().getDrawable(ReaderRes.brightnessThumb2));
					systemBrightnessBox.setBackgroundResource(ReaderRes.systemBrightnessBg2);
					break;
				case 3:
					setBackgroundColor(getResources().getColor(ReaderRes.panelColor3));
					brightMinView.setImageResource(ReaderRes.brightMinIcon3);
					brightMaxView.setImageResource(ReaderRes.brightMaxIcon3);
					systemBrightnessBox.setTextColor(getResources().getColor(ReaderRes.systemBrightnessTextColor3));
					systemBrightnessBox.setBackgroundResource(ReaderRes.systemBrightnessBg3);
					decreaseButton.setImageResource(ReaderRes.decreaseIcon3);
					increaseButton.setImageResource(ReaderRes.increaseIcon3);
					sizeText.setTextColor(getResources().getColor(ReaderRes.textSizeColor3));
					fontSetView.setImageResource(ReaderRes.fontSetIcon3);
					moreView.setImageResource(ReaderRes.moreIcon3);
					brightnessBar.setProgressDrawable(getResources().getDrawable(ReaderRes.brightnessProgress3));
					brightnessBar.setThumb(getResources().getDrawable(ReaderRes.brightnessThumb3));
					systemBrightnessBox.setBackgroundResource(ReaderRes.systemBrightnessBg3);
					break;
				case 6:
					setBackgroundColor(getResources().getColor(ReaderRes.panelColor6));
					brightMinView.setImageResource(ReaderRes.brightMinIcon6);
					brightMaxView.setImageResource(ReaderRes.brightMaxIcon6);
					systemBrightnessBox.setTextColor(getResources().getColor(ReaderRes.systemBrightnessTextColor6));
					systemBrightnessBox.setBackgroundResource(ReaderRes.systemBrightnessBg6);
					decreaseButton.setImageResource(ReaderRes.decreaseIcon6);
					increaseButton.setImageResource(ReaderRes.increaseIcon6);
					sizeText.setTextColor(getResources().getColor(ReaderRes.textSizeColor6));
					fontSetView.setImageResource(ReaderRes.fontSetIcon6);
					moreView.setImageResource(ReaderRes.moreIcon6);
					brightnessBar.setProgressDrawable(getResources().getDrawable(ReaderRes.brightnessProgress6));
					brightnessBar.setThumb(getResources().getDrawable(ReaderRes.brightnessThumb6));
					systemBrightnessBox.setBackgroundResource(ReaderRes.systemBrightnessBg6);
					break;
				case 10:
					setBackgroundColor(getResources().getColor(ReaderRes.panelColor10));
					brightMinView.setImageResource(ReaderRes.brightMinIcon10);
					brightMaxView.setImageResource(ReaderRes.brightMaxIcon10);
					systemBrightnessBox.setTextColor(getResources().getColor(ReaderRes.systemBrightnessTextColor10));
					systemBrightnessBox.setBackgroundResource(ReaderRes.systemBrightnessBg10);
					decreaseButton.setImageResource(ReaderRes.decreaseIcon10);
					increaseButton.setImageResource(ReaderRes.increaseIcon10);
					sizeText.setTextColor(getResources().getColor(ReaderRes.textSizeColor10));
					fontSetView.setImageResource(ReaderRes.fontSetIcon10);
					moreView.setImageResource(ReaderRes.moreIcon10);
					brightnessBar.setProgressDrawable(getResources().getDrawable(ReaderRes.brightnessProgress10));
					brightnessBar.setThumb(getResources().getDrawable(ReaderRes.brightnessThumb10));
					systemBrightnessBox.setBackgroundResource(ReaderRes.systemBrightnessBg10);
					break;
			}
		}
		// True shows the simplified icon, matching toggleTraditional; during setReaderStyle this
		// replaces the icon chosen earlier from "convert_t".
		if (fantiSelected) {
			updateSimplifiedIcon();
		} else {
			updateTraditionalIcon();
		}
		if (protectEye) {
			updateProtectEyeOnIcon();
		} else {
			updateProtectEyeOffIcon();
		}
		// Re-applies the line-height icons in the new theme's colours; this also sets the spacing
		// again and calls notifyChanged.
		restoreLineHeight();
		// Every theme change resets the auto-read icon to its open image.
		setReadButtonEnable(true);
	}

	/**
	 * GONE removes the panel from layout as well as hiding it.
	 */
	public final void hidePanel() {
		panelShowing = false;
		setVisibility(View.GONE);
	}

	/**
	 * Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the panel is shown.
	 */
	public final void togglePanel() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			panelShowing = true;
		} else {
			hidePanel();
		}
	}

	/**
	 * Consumes every touch that reaches the panel itself, so taps on its empty areas are not
	 * passed to its parent or to views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public interface OnSettingChangeListener {
		void onSettingChanged();
	}

	public interface OnBrightnessListener {
		void onBrightnessChanged();
	}

	/**
	 * Callback wrapped by setFontSetListener and setMoreListener.
	 */
	public interface OnMoreClickListener {
		void onClick();
	}

	/**
	 * Looks the auto-read icon view up by id on every call. The open and closed resources each
	 * start from a default and are replaced for night mode or background types 2, 3, 6 and 10, so
	 * an unknown type still gets an image. True shows the open icon, false the closed one.
	 */
	public void setReadButtonEnable(boolean enable) {
		ImageView v = (ImageView) findViewById(R.id.image_reader_auto);
		int openResId = ReaderRes.autoReadOpenIcon;
		if (settings.isNightMode()) {
			openResId = ReaderRes.autoReadOpenIconNight;
		} else {
			switch (settings.getBackgroundType()) {
				case 2:
					openResId = ReaderRes.autoReadOpenIcon2;
					break;
				case 3:
					openResId = ReaderRes.autoReadOpenIcon3;
					break;
				case 6:
					openResId = ReaderRes.autoReadOpenIcon6;
					break;
				case 10:
					openResId = ReaderRes.autoReadOpenIcon10;
			}
		}

		int closeResId = ReaderRes.autoReadCloseIcon;
		if (settings.isNightMode()) {
			closeResId = ReaderRes.autoReadCloseIconNight;
		} else {
			switch (settings.getBackgroundType()) {
				case 2:
					closeResId = ReaderRes.autoReadCloseIcon2;
					break;
				case 3:
					closeResId = ReaderRes.autoReadCloseIcon3;
					break;
				case 6:
					closeResId = ReaderRes.autoReadCloseIcon6;
					break;
				case 10:
					closeResId = ReaderRes.autoReadCloseIcon10;
			}
		}
		v.setImageResource(!enable ? closeResId : openResId);
	}

	/**
	 * The flag acts inverted on the views: true disables both size buttons and the auto-start
	 * view, while false re-enables auto-start and lets updateFontButtons enable the size buttons
	 * by the current level, so at level 5 increase stays disabled.
	 */
	public void setReadOptionEnable(boolean enable) {
		LogUtil.info("SettingWidget", "enable:" + enable);
		View v = findViewById(R.id.reader_auto_start);
		if (enable) {
			this.increaseButton.setEnabled(!enable);
			this.decreaseButton.setEnabled(!enable);
		} else {
			updateFontButtons();
		}
		v.setEnabled(!enable);
	}

	/**
	 * Order matters here: each view is looked up before the icon method that uses it, and
	 * applyTheme runs only after all themed views are bound. SettingsObserver is registered first,
	 * before the notifyChanged calls inside restoreLineHeight, while StyleChangeListener is
	 * registered last.
	 */
	public void setReaderStyle(ReaderSettings style) {
		this.settings = style;
		style.addListener(new SettingsObserver(this));
		this.protectEyeView = ((ImageView) findViewById(R.id.iv_protect_eye));
		protectEye = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "protect_eye", false);

		if (protectEye) {
			updateProtectEyeOnIcon();
		} else {
			updateProtectEyeOffIcon();
		}
		protectEyeView.setOnClickListener(new ProtectEyeClickListener(this));
		this.increaseButton = ((ImageView) findViewById(R.id.btn_increase));
		this.sizeText = ((TextView) findViewById(R.id.tv_text_size));
		this.decreaseButton = ((ImageView) findViewById(R.id.btn_decrease));
		this.fontHantView = ((ImageView) findViewById(R.id.iv_font_hant));
		this.brightMinView = ((ImageView) findViewById(R.id.ic_bright_min));
		this.brightMaxView = ((ImageView) findViewById(R.id.ic_bright_max));
		this.middleSizeView = ((ImageView) findViewById(R.id.middle2));
		this.bigView = ((ImageView) findViewById(R.id.big));
		this.smallView = ((ImageView) findViewById(R.id.small));
		this.fontSetView = ((ImageView) findViewById(R.id.rl_font_set));
		this.moreView = ((ImageView) findViewById(R.id.reader_set_more));
		// Sets the initial script icon from "convert_t"; applyTheme below replaces it according to
		// fantiSelected.
		this.traditional = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "convert_t", false);
		if (this.traditional) {
			updateTraditionalIcon();
			this.traditional = true;
		} else {
			updateSimplifiedIcon();
			this.traditional = false;
		}
		this.fontHantView.setOnClickListener(new FontHantClickListener(this));
		this.increaseButton.setOnClickListener(new IncreaseClickListener(this));
		this.decreaseButton.setOnClickListener(new DecreaseClickListener(this));
		// Shows the label for the current level before any size click happens.
		updateTextSizeLabel(this.settings.getTextSizeLevel());
		this.systemBrightnessBox = ((CheckBox) findViewById(R.id.cb_system_brightness));
		this.brightnessBar = ((SeekBar) findViewById(R.id.sb_brightness));
		// The seek bar and checkbox get their starting values before their listeners are attached,
		// so these setup calls are not reported to those listeners.
		this.brightnessBar.setProgress(this.settings.getBrightness());
		this.systemBrightnessBox.setChecked(this.settings.isSystemBrightness());
		this.brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
		this.systemBrightnessBox.setOnCheckedChangeListener(new SystemBrightnessCheckListener(this));
		this.bgOption2 = ((ImageView) findViewById(R.id.reader_set_bg_2));
		this.bgOption3 = ((ImageView) findViewById(R.id.reader_set_bg_3));
		this.bgOption6 = ((ImageView) findViewById(R.id.reader_set_bg_6));
		this.bgOption10 = ((ImageView) findViewById(R.id.reader_set_bg_10));
		// Marks at most one background option selected; a type other than 2, 3, 6 or 10 selects
		// none.
		int bg = this.settings.getBackgroundType();
		if (bg == 2) {
			this.bgOption2.setSelected(true);
		} else if (bg == 3) {
			this.bgOption3.setSelected(true);
		} else if (bg == 6) {
			this.bgOption6.setSelected(true);
		} else if (bg == 10) {
			this.bgOption10.setSelected(true);
		}
		// applyTheme already calls restoreLineHeight, so the call below runs it a second time,
		// once more updating icons, spacing and listeners.
		applyTheme();
		updateBackgroundIcons(this.settings.getBackgroundType());
		this.bgOption2.setOnClickListener(new BgOption2ClickListener(this));
		this.bgOption3.setOnClickListener(new BgOption3ClickListener(this));
		this.bgOption6.setOnClickListener(new BgOption6ClickListener(this));
		this.bgOption10.setOnClickListener(new BgOption10ClickListener(this));
		restoreLineHeight();
		this.bigView.setOnClickListener(new BigClickListener(this));
		this.smallView.setOnClickListener(new SmallClickListener(this));
		this.middleSizeView.setOnClickListener(new MiddleClickListener(this));
		this.settings.addListener(new StyleChangeListener(this));
	}

	/**
	 * Stores the action bar before delegating, so it is already set when the listeners created in
	 * setReaderStyle exist.
	 */
	public void setReaderStyle(ReaderSettings style, ReaderActionBar actionBar) {
		this.actionBar = actionBar;
		setReaderStyle(style);
	}
}
