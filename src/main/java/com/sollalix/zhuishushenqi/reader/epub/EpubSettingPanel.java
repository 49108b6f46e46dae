/*
 * Builds and drives the EPUB reader settings panel for text size, line spacing, brightness,
 * page-turn mode and background theme. One shared instance keeps the inflated view and the Setting
 * passed to createView; clicks change that Setting and save each choice in preferences, while
 * brightness goes through BrightnessChangeListener using the package-visible setting field. Icons
 * and colors come from ReaderResources and ReaderSettings, chosen by night mode first and
 * otherwise by bgMode, whose handled values are 2, 3, 6 and 10. createView must run before
 * applyTheme or onClick, since both use the views and context it sets.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.sdk.EpubReaderManager;
import com.sdk.Setting;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.reader.ReaderSettings;
import com.sollalix.zhuishushenqi.reader.ReaderResources;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

public final class EpubSettingPanel
  implements View.OnClickListener
{
  /**
   * Created lazily by getInstance with no locking, and kept for the life of the process along with
   * its views.
   */
  private static EpubSettingPanel instance;
  /**
   * Background theme: read from "pref_key_bg_mode" (default 6) once at construction, then changed
   * only by the background clicks; applyTheme writes it back each time it runs.
   */
  private int bgMode;
  private Context context;
  private ImageView middleIcon;
  private ImageView smallIcon;
  private ImageView bigIcon;
  /**
   * In onClick jj selects Cover, wu selects None and hd selects Slide; all four share the same
   * styling.
   */
  private TextView pageModeWuView, pageModeNzView;
  private TextView pageModeJjView, pageModeHdView;
  private ImageView brightnessMinIcon, brightnessMaxIcon, decreaseButton, increaseButton;
  private LinearLayout container;
  private SeekBar brightnessSeekBar;
  private ImageView bgIcon2, bgIcon3, bgIcon6, bgIcon10;
  private View rootView;
  /**
   * Replaced on every createView call and read by BrightnessChangeListener; line space, page mode
   * and text size clicks modify it.
   */
  Setting setting;
  /**
   * Made once with the instance and attached to the seek bar only when the layout is first bound.
   */
  private SeekBar.OnSeekBarChangeListener seekBarListener = new BrightnessChangeListener(this);

  /**
   * Instances come only through getInstance.
   */
  private EpubSettingPanel()
  {
    this.bgMode = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);
  }

  public static EpubSettingPanel getInstance()
  {
    if (instance == null)
      instance = new EpubSettingPanel();
    return instance;
  }

  /**
   * Marks viewId's line spacing icon as selected and the other two as unselected, choosing the
   * night variant or the one for bgMode. For example, small in day mode with bgMode 3 gives
   * smallSpaceSelectedMode3, middleSpaceMode3 and bigSpaceMode3. An unknown bgMode leaves the
   * icons as they were, and an unknown viewId changes nothing.
   */
  private void updateLineSpaceIcon(int viewId) {
    if (viewId == R.id.small) {
      if (SharedPreferencesUtil.get(this.context, "night_mode")) {
        this.smallIcon.setImageResource(ReaderResources.smallSpaceSelectedNight);
      } else {
        switch (this.bgMode) {
          case 2:
            this.smallIcon.setImageResource(ReaderResources.smallSpaceSelectedMode2);
            break;
          case 3:
            this.smallIcon.setImageResource(ReaderResources.smallSpaceSelectedMode3);
            break;
          case 6:
            this.smallIcon.setImageResource(ReaderResources.smallSpaceSelectedMode6);
            break;
          case 10:
            this.smallIcon.setImageResource(ReaderResources.smallSpaceSelectedMode10);
            break;
        }
      }
      // Sets middle to its unselected look, the same result updateMiddleIcon gives.
      if (SharedPreferencesUtil.get(this.context, "night_mode", false)) {
        this.middleIcon.setImageResource(ReaderResources.middleSpaceNight);
      } else {
        switch (this.bgMode) {
          case 2:
            this.middleIcon.setImageResource(ReaderResources.middleSpaceMode2);
            break;
          case 3:
            this.middleIcon.setImageResource(ReaderResources.middleSpaceMode3);
            break;
          case 6:
            this.middleIcon.setImageResource(ReaderResources.middleSpaceMode6);
            break;
          case 10:
            this.middleIcon.setImageResource(ReaderResources.middleSpaceMode10);
            break;
        }
      }
      updateBigIcon();
    } else if (viewId == R.id.middle2) {
      updateSmallIcon();
      if (SharedPreferencesUtil.get(this.context, "night_mode", false)) {
        this.middleIcon.setImageResource(ReaderResources.middleSpaceSelectedNight);
      } else {
        switch (this.bgMode) {
          case 2:
            this.middleIcon.setImageResource(ReaderResources.middleSpaceSelectedMode2);
            break;
          case 3:
            this.middleIcon.setImageResource(ReaderResources.middleSpaceSelectedMode3);
            break;
          case 6:
            this.middleIcon.setImageResource(ReaderResources.middleSpaceSelectedMode6);
            break;
          case 10:
            this.middleIcon.setImageResource(ReaderResources.middleSpaceSelectedMode10);
            break;
        }
      }
      updateBigIcon();
    } else if (viewId == R.id.big) {
      updateSmallIcon();
      updateMiddleIcon();
      if (SharedPreferencesUtil.get(this.context, "night_mode", false)) {
        this.bigIcon.setImageResource(ReaderResources.bigSpaceSelectedNight);
      } else {
        switch (this.bgMode) {
          case 2:
            this.bigIcon.setImageResource(ReaderResources.bigSpaceSelectedMode2);
            break;
          case 3:
            this.bigIcon.setImageResource(ReaderResources.bigSpaceSelectedMode3);
            break;
          case 6:
            this.bigIcon.setImageResource(ReaderResources.bigSpaceSelectedMode6);
            break;
          case 10:
            this.bigIcon.setImageResource(ReaderResources.bigSpaceSelectedMode10);
            break;
        }
      }
    }
  }

  /**
   * Resets all four page mode views to the theme's unselected look, then gives viewId the circle
   * background and text color rgb(185, 50, 33); the reset must come first or the previous choice
   * would stay highlighted.
   */
  private void updatePageModeSelection(int viewId)
  {
    updatePageModeColors();
    if (viewId == R.id.epub_reader_model_hd) {
      this.pageModeHdView.setBackgroundResource(R.drawable.tv_bg_click_circle);
      this.pageModeHdView.setTextColor(Color.rgb(185, 50, 33));
    } else if (viewId == R.id.epub_reader_model_jj) {
      this.pageModeJjView.setBackgroundResource(R.drawable.tv_bg_click_circle);
      this.pageModeJjView.setTextColor(Color.rgb(185, 50, 33));
    } else if (viewId == R.id.epub_reader_model_wu) {
      this.pageModeWuView.setBackgroundResource(R.drawable.tv_bg_click_circle);
      this.pageModeWuView.setTextColor(Color.rgb(185, 50, 33));
    } else if (viewId == R.id.epub_reader_model_nz) {
      this.pageModeNzView.setBackgroundResource(R.drawable.tv_bg_click_circle);
      this.pageModeNzView.setTextColor(Color.rgb(185, 50, 33));
    }
  }

  /**
   * Maps the saved "epub_line_space" value (default 6) to its icon: 5 to small, 6 to middle2, 8 to
   * big, the same numbers onClick passes as dp to setLinespace. Any other saved value leaves the
   * icons unchanged.
   */
  private void selectLineSpace() {
    int i = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "epub_line_space", 6);
    switch (i) {
      case 5:
        updateLineSpaceIcon(R.id.small);
        break;
      case 6:
        updateLineSpaceIcon(R.id.middle2);
        break;
      case 8:
        updateLineSpaceIcon(R.id.big);
        break;
    }
  }

  /**
   * Gives every page mode view the unselected background and text color for night mode or bgMode;
   * in day mode an unknown bgMode changes nothing, so earlier styling stays.
   */
  private void updatePageModeColors() {
    if (SharedPreferencesUtil.get(this.context, "night_mode", false)) {
      this.pageModeWuView.setBackgroundResource(ReaderSettings.pageModeBgNight);
      this.pageModeNzView.setBackgroundResource(ReaderSettings.pageModeBgNight);
      this.pageModeJjView.setBackgroundResource(ReaderSettings.pageModeBgNight);
      this.pageModeHdView.setBackgroundResource(ReaderSettings.pageModeBgNight);
      this.pageModeWuView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextNight));
      this.pageModeJjView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextNight));
      this.pageModeHdView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextNight));
      this.pageModeNzView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextNight));
    } else {
      switch (this.bgMode) {
        case 2:
          this.pageModeWuView.setBackgroundResource(ReaderSettings.pageModeBgMode2);
          this.pageModeNzView.setBackgroundResource(ReaderSettings.pageModeBgMode2);
          this.pageModeJjView.setBackgroundResource(ReaderSettings.pageModeBgMode2);
          this.pageModeHdView.setBackgroundResource(ReaderSettings.pageModeBgMode2);
          this.pageModeWuView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode2));
          this.pageModeJjView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode2));
          this.pageModeHdView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode2));
          this.pageModeNzView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode2));
          break;
        case 3:
          this.pageModeWuView.setBackgroundResource(ReaderSettings.pageModeBgMode3);
          this.pageModeNzView.setBackgroundResource(ReaderSettings.pageModeBgMode3);
          this.pageModeJjView.setBackgroundResource(ReaderSettings.pageModeBgMode3);
          this.pageModeHdView.setBackgroundResource(ReaderSettings.pageModeBgMode3);
          this.pageModeWuView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode3));
          this.pageModeJjView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode3));
          this.pageModeHdView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode3));
          this.pageModeNzView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode3));
          break;
        case 6:
          this.pageModeWuView.setBackgroundResource(ReaderSettings.pageModeBgMode6);
          this.pageModeNzView.setBackgroundResource(ReaderSettings.pageModeBgMode6);
          this.pageModeJjView.setBackgroundResource(ReaderSettings.pageModeBgMode6);
          this.pageModeHdView.setBackgroundResource(ReaderSettings.pageModeBgMode6);
          this.pageModeWuView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode6));
          this.pageModeJjView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode6));
          this.pageModeHdView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode6));
          this.pageModeNzView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode6));
          break;
        case 10:
          this.pageModeWuView.setBackgroundResource(ReaderSettings.pageModeBgMode10);
          this.pageModeNzView.setBackgroundResource(ReaderSettings.pageModeBgMode10);
          this.pageModeJjView.setBackgroundResource(ReaderSettings.pageModeBgMode10);
          this.pageModeHdView.setBackgroundResource(ReaderSettings.pageModeBgMode10);
          this.pageModeWuView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode10));
          this.pageModeJjView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode10));
          this.pageModeHdView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode10));
          this.pageModeNzView.setTextColor(this.context.getResources().getColor(ReaderResources.pageModeTextMode10));
      }
    }
  }

  /**
   * Unselected look for the big icon; an unknown bgMode in day mode leaves it as it was.
   */
  private void updateBigIcon() {
    if (SharedPreferencesUtil.get(this.context, "night_mode", false)) {
      this.bigIcon.setImageResource(ReaderResources.bigSpaceNight);
    } else {
      switch (this.bgMode) {
        case 2:
          this.bigIcon.setImageResource(ReaderResources.bigSpaceMode2);
          break;
        case 3:
          this.bigIcon.setImageResource(ReaderResources.bigSpaceMode3);
          break;
        case 6:
          this.bigIcon.setImageResource(ReaderResources.bigSpaceMode6);
          break;
        case 10:
          this.bigIcon.setImageResource(ReaderResources.bigSpaceMode10);
      }
    }
  }

  /**
   * Unselected look for the small icon, following the same night and bgMode rules.
   */
  private void updateSmallIcon() {
    if (SharedPreferencesUtil.get(this.context, "night_mode", false)) {
      this.smallIcon.setImageResource(ReaderResources.smallSpaceNight);
    } else {
      switch (this.bgMode) {
        case 2:
          this.smallIcon.setImageResource(ReaderResources.smallSpaceMode2);
          break;
        case 3:
          this.smallIcon.setImageResource(ReaderResources.smallSpaceMode3);
          break;
        case 6:
          this.smallIcon.setImageResource(ReaderResources.smallSpaceMode6);
          break;
        case 10:
          this.smallIcon.setImageResource(ReaderResources.smallSpaceMode10);
      }
    }
  }

  /**
   * Unselected look for the middle icon, following the same night and bgMode rules.
   */
  private void updateMiddleIcon() {
    if (SharedPreferencesUtil.get(this.context, "night_mode", false)) {
      this.middleIcon.setImageResource(ReaderResources.middleSpaceNight);
    } else {
      switch (this.bgMode) {
        case 2:
          this.middleIcon.setImageResource(ReaderResources.middleSpaceMode2);
          break;
        case 3:
          this.middleIcon.setImageResource(ReaderResources.middleSpaceMode3);
          break;
        case 6:
          this.middleIcon.setImageResource(ReaderResources.middleSpaceMode6);
          break;
        case 10:
          this.middleIcon.setImageResource(ReaderResources.middleSpaceMode10);
      }
    }
  }

  /**
   * Binds views and listeners on the first call only. Later calls reuse rootView but still refresh
   * theme, spacing, brightness and page mode from preferences. parent is used only
   * when inflating.
   */
  public final View createView(Context context, RelativeLayout parent, Setting setting) {
    this.setting = setting;
    this.context = context;
    // Views are found and listeners attached only while rootView is null; after resetView the next
    // call inflates again and adds a new view to parent.
    if (this.rootView == null) {
      // Inflated with no parent, then attached with addView below using full-size, bottom-aligned
      // params.
      this.rootView = LayoutInflater.from(context).inflate(R.layout.epub_reader_setting_layout, null);
      this.rootView.findViewById(R.id.root_ll).setOnClickListener(this);
      this.container = ((LinearLayout)this.rootView.findViewById(R.id.container));
      this.brightnessMinIcon = ((ImageView)this.rootView.findViewById(R.id.ic_bright_min));
      this.brightnessMaxIcon = ((ImageView)this.rootView.findViewById(R.id.ic_bright_max));
      this.brightnessSeekBar = ((SeekBar)this.rootView.findViewById(R.id.sb_brightness));
      this.decreaseButton = ((ImageView)this.rootView.findViewById(R.id.btn_decrease));
      this.increaseButton = ((ImageView)this.rootView.findViewById(R.id.btn_increase));
      this.smallIcon = ((ImageView)this.rootView.findViewById(R.id.small));
      this.middleIcon = ((ImageView)this.rootView.findViewById(R.id.middle2));
      this.bigIcon = ((ImageView)this.rootView.findViewById(R.id.big));
      this.pageModeWuView = ((TextView)this.rootView.findViewById(R.id.epub_reader_model_wu));
      this.pageModeNzView = ((TextView)this.rootView.findViewById(R.id.epub_reader_model_nz));
      this.pageModeJjView = ((TextView)this.rootView.findViewById(R.id.epub_reader_model_jj));
      this.pageModeHdView = ((TextView)this.rootView.findViewById(R.id.epub_reader_model_hd));
      this.bgIcon2 = ((ImageView)this.rootView.findViewById(R.id.reader_set_bg_2));
      this.bgIcon3 = ((ImageView)this.rootView.findViewById(R.id.reader_set_bg_3));
      this.bgIcon6 = ((ImageView)this.rootView.findViewById(R.id.reader_set_bg_6));
      this.bgIcon10 = ((ImageView)this.rootView.findViewById(R.id.reader_set_bg_10));
      this.bgIcon2.setOnClickListener(this);
      this.bgIcon3.setOnClickListener(this);
      this.bgIcon6.setOnClickListener(this);
      this.bgIcon10.setOnClickListener(this);
      this.brightnessSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
      this.decreaseButton.setOnClickListener(this);
      this.increaseButton.setOnClickListener(this);
      this.smallIcon.setOnClickListener(this);
      this.middleIcon.setOnClickListener(this);
      this.bigIcon.setOnClickListener(this);
      this.pageModeWuView.setOnClickListener(this);
      this.pageModeNzView.setOnClickListener(this);
      this.pageModeJjView.setOnClickListener(this);
      this.pageModeHdView.setOnClickListener(this);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      parent.addView(this.rootView, params);
    }
    // Runs on every call: it saves bgMode, pushes it to the theme and menu managers with byUser
    // false, and restyles the panel.
    applyTheme(false);
    selectLineSpace();
    // Brightness is stored scaled by 2.55, so the default 130 becomes progress (int)(130 / 2.55) =
    // 50. This setProgress does not come from the user, so BrightnessChangeListener does not act
    // on it.
    int value = (int)(SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "brightness", 130) / 2.55D);
    this.brightnessSeekBar.setProgress(value);
    // value is reused: first the saved page mode type (default 1), then the id of the view to
    // highlight.
    value = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "epub_bg_page", 1);
    // Slide and any unrecognised type select hd, Cover selects jj and None selects wu; the nz view
    // is never chosen here.
    if (EpubReaderManager.PageMode.Slide.type != value) {
      if (EpubReaderManager.PageMode.Cover.type == value) {
        value = R.id.epub_reader_model_jj;
      } else if (EpubReaderManager.PageMode.None.type == value) {
        value = R.id.epub_reader_model_wu;
      } else {
        value = R.id.epub_reader_model_hd;
      }
    } else {
      value = R.id.epub_reader_model_hd;
    }

    updatePageModeSelection(value);
    // Returned hidden, also on later calls that reuse the existing view.
    this.rootView.setVisibility(View.GONE);

    return this.rootView;
  }

  /**
   * Selects the bgMode thumbnail, saves bgMode, pushes it to EpubThemeManager and EpubMenuManager,
   * then restyles the panel. Requires createView to have run, since all views and context are used
   * here. byUser is passed on to onThemeChanged.
   */
  public final void applyTheme(boolean byUser) {
    // All four are cleared first so exactly one ends selected, or none for an unknown bgMode.
    this.bgIcon2.setSelected(false);
    this.bgIcon3.setSelected(false);
    this.bgIcon6.setSelected(false);
    this.bgIcon10.setSelected(false);
    if (this.bgMode == 2)
      this.bgIcon2.setSelected(true);
    else if (this.bgMode == 3)
      this.bgIcon3.setSelected(true);
    else if (this.bgMode == 6)
      this.bgIcon6.setSelected(true);
    else if (this.bgMode == 10) {
      this.bgIcon10.setSelected(true);
    }
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "pref_key_bg_mode", this.bgMode);
    if (!EpubMenuManager.getInstance().isMenuShowing())
      EpubThemeManager.getInstance().applyBgMode(this.bgMode);
    else {
      EpubThemeManager.getInstance().applyBgModeWithMenu(this.bgMode);
    }
    EpubMenuManager.getInstance().onThemeChanged(byUser);
    EpubMenuManager.getInstance().setBgMode(this.bgMode);
    EpubThemeManager.getInstance().updateBgMode(this.bgMode);
    // Night mode overrides bgMode for panel colors and icons; in day mode an unknown bgMode leaves
    // them as they were.
    if (SharedPreferencesUtil.get(this.context, "night_mode", false)) {
      this.container.setBackgroundColor(this.context.getResources().getColor(ReaderResources.panelBackgroundNight));
      this.brightnessMinIcon.setImageResource(ReaderResources.brightnessMinNight);
      this.brightnessMaxIcon.setImageResource(ReaderResources.brightnessMaxNight);
      this.decreaseButton.setImageResource(ReaderResources.textSizeDecreaseNight);
      this.increaseButton.setImageResource(ReaderResources.textSizeIncreaseNight);
      this.brightnessSeekBar.setProgressDrawable(this.context.getResources().getDrawable(ReaderResources.brightnessProgressNight));
      this.brightnessSeekBar.setThumb(this.context.getResources().getDrawable(ReaderResources.brightnessThumbNight));
    } else {
      switch (this.bgMode) {
        case 2:
          this.container.setBackgroundColor(this.context.getResources().getColor(ReaderResources.panelBackgroundMode2));
          this.brightnessMinIcon.setImageResource(ReaderResources.brightnessMinMode2);
          this.brightnessMaxIcon.setImageResource(ReaderResources.brightnessMaxMode2);
          this.decreaseButton.setImageResource(ReaderResources.textSizeDecreaseMode2);
          this.increaseButton.setImageResource(ReaderResources.textSizeIncreaseMode2);
          this.brightnessSeekBar.setProgressDrawable(this.context.getResources().getDrawable(ReaderResources.brightnessProgressMode2));
          this.brightnessSeekBar.setThumb(this.context.getResources().getDrawable(ReaderResources.brightnessThumbMode2));
          break;
        case 3:
          this.container.setBackgroundColor(this.context.getResources().getColor(ReaderResources.panelBackgroundMode3));
          this.brightnessMinIcon.setImageResource(ReaderResources.brightnessMinMode3);
          this.brightnessMaxIcon.setImageResource(ReaderResources.brightnessMaxMode3);
          this.decreaseButton.setImageResource(ReaderResources.textSizeDecreaseMode3);
          this.increaseButton.setImageResource(ReaderResources.textSizeIncreaseMode3);
          this.brightnessSeekBar.setProgressDrawable(this.context.getResources().getDrawable(ReaderResources.brightnessProgressMode3));
          this.brightnessSeekBar.setThumb(this.context.getResources().getDrawable(ReaderResources.brightnessThumbMode3));
          break;
        case 6:
          this.container.setBackgroundColor(this.context.getResources().getColor(ReaderResources.panelBackgroundMode6));
          this.brightnessMinIcon.setImageResource(ReaderResources.brightnessMinMode6);
          this.brightnessMaxIcon.setImageResource(ReaderResources.brightnessMaxMode6);
          this.decreaseButton.setImageResource(ReaderResources.textSizeDecreaseMode6);
          this.increaseButton.setImageResource(ReaderResources.textSizeIncreaseMode6);
          this.brightnessSeekBar.setProgressDrawable(this.context.getResources().getDrawable(ReaderResources.brightnessProgressMode6));
          this.brightnessSeekBar.setThumb(this.context.getResources().getDrawable(ReaderResources.brightnessThumbMode6));
          break;
        case 10:
          this.container.setBackgroundColor(this.context.getResources().getColor(ReaderResources.panelBackgroundMode10));
          this.brightnessMinIcon.setImageResource(ReaderResources.brightnessMinMode10);
          this.brightnessMaxIcon.setImageResource(ReaderResources.brightnessMaxMode10);
          this.decreaseButton.setImageResource(ReaderResources.textSizeDecreaseMode10);
          this.increaseButton.setImageResource(ReaderResources.textSizeIncreaseMode10);
          this.brightnessSeekBar.setProgressDrawable(this.context.getResources().getDrawable(ReaderResources.brightnessProgressMode10));
          this.brightnessSeekBar.setThumb(this.context.getResources().getDrawable(ReaderResources.brightnessThumbMode10));
      }
    }
    updatePageModeColors();
    // Each thumbnail keeps its own fixed background whatever the night mode or bgMode.
    this.bgIcon2.setBackgroundResource(ReaderResources.bgOptionMode2);
    this.bgIcon3.setBackgroundResource(ReaderResources.bgOptionMode3);
    this.bgIcon6.setBackgroundResource(ReaderResources.bgOptionMode6);
    this.bgIcon10.setBackgroundResource(ReaderResources.bgOptionMode10);
    // Line space icons are restyled last so they match the new bgMode.
    selectLineSpace();
  }

  /**
   * Null before the first createView and after resetView.
   */
  public final View getView() {
    return this.rootView;
  }

  /**
   * Only rootView is cleared; the other view fields keep pointing at the old views until
   * createView binds new ones.
   */
  public final void resetView() {
    this.rootView = null;
  }

  /**
   * Dispatches on the clicked view's id. Line spacing and page mode clicks change the Setting,
   * restyle their icons and save the choice; the text size buttons step the size in sp; background
   * clicks set bgMode and call applyTheme(true); a click on root_ll hides the panel.
   */
  @Override
  public final void onClick(View view) {
    int i = view.getId();
    if (i == R.id.small) {
      // The saved value is the dp amount, 5, 6 or 8, which selectLineSpace maps back to an icon.
      setting.setLinespace(SdkUtils.dp2px(this.context, 5.0F));
      updateLineSpaceIcon(R.id.small);
      SharedPreferencesUtil.put(this.context, "epub_line_space", 5);
    } else if (i == R.id.middle2) {
      setting.setLinespace(SdkUtils.dp2px(this.context, 6.0F));

      updateLineSpaceIcon(R.id.middle2);
      SharedPreferencesUtil.put(this.context, "epub_line_space", 6);
    } else if (i == R.id.big) {
      setting.setLinespace(SdkUtils.dp2px(this.context, 8.0F));

      updateLineSpaceIcon(R.id.big);
      SharedPreferencesUtil.put(this.context, "epub_line_space", 8);
    } else if (i == R.id.epub_reader_model_jj) {
      setting.setPageMode(EpubReaderManager.PageMode.Cover);

      updatePageModeSelection(R.id.epub_reader_model_jj);
      SharedPreferencesUtil.put(this.context, "epub_bg_page", EpubReaderManager.PageMode.Cover.type);
    } else if (i == R.id.epub_reader_model_wu) {
      setting.setPageMode(EpubReaderManager.PageMode.None);

      updatePageModeSelection(R.id.epub_reader_model_wu);
      SharedPreferencesUtil.put(this.context, "epub_bg_page", EpubReaderManager.PageMode.None.type);
    } else if (i != R.id.epub_reader_model_nz) {
      if (i == R.id.epub_reader_model_hd) {
        setting.setPageMode(EpubReaderManager.PageMode.Slide);

        updatePageModeSelection(R.id.epub_reader_model_hd);
        SharedPreferencesUtil.put(this.context, "epub_bg_page", EpubReaderManager.PageMode.Slide.type);
      } else if (i == R.id.btn_increase) {
        // The current px size is read back in sp and stepped by 1, or by 2 above 20 sp: 18 sp
        // becomes 19, 21 becomes 23. The 30 limit is checked before the extra step, so 28 sp
        // becomes 30 while 29 sp stays put.
        i = SdkUtils.px2sp(this.context, setting.getTextsize()) + 1;
        if (i < 30) {
          if (i > 20) {
            i++;
          }
          setting.setTextsize(SdkUtils.sp2px(this.context, i));
          // Saved in sp under "epub_text_size", not in px.
          SharedPreferencesUtil.put(this.context, "epub_text_size", i);
        }
      } else if (i == R.id.btn_decrease) {
        // Steps down by 1, or by 2 while the result is above 20 sp: 23 sp becomes 21, 21 becomes
        // 20, 13 becomes 12, and at 12 sp nothing changes.
        i = SdkUtils.px2sp(this.context, setting.getTextsize()) - 1;
        if (i >= 12) {
          if (i > 20) {
            i--;
          }
          setting.setTextsize(SdkUtils.sp2px(this.context, i));
          SharedPreferencesUtil.put(this.context, "epub_text_size", i);
        }
      } else if (i == R.id.reader_set_bg_2) {
        // Each background click sets bgMode before applyTheme, which saves it and restyles
        // everything from it.
        this.bgMode = 2;
        applyTheme(true);
      } else if (i == R.id.reader_set_bg_3) {
        this.bgMode = 3;
        applyTheme(true);
      } else if (i == R.id.reader_set_bg_6) {
        this.bgMode = 6;
        applyTheme(true);
      } else if (i == R.id.reader_set_bg_10) {
        this.bgMode = 10;
        applyTheme(true);
      } else if (i == R.id.root_ll) {
        // The menu manager is told first, then the panel view itself is hidden.
        EpubMenuManager.getInstance().setMenuVisible(this.context, false, this.rootView);
        this.rootView.setVisibility(View.GONE);
      }
    }
  }
}
