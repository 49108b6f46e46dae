/*
 * Applies brightness changes the user makes on the seek bar: it writes the value into the panel's
 * shared Setting, sends that Setting to EpubReaderManager and saves a scaled copy under
 * "brightness".
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.widget.SeekBar;

import com.sdk.EpubReaderManager;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

final class BrightnessChangeListener
  implements SeekBar.OnSeekBarChangeListener
{
  private EpubSettingPanel panel;

  BrightnessChangeListener(EpubSettingPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Changes made from code, such as createView's setProgress, are ignored, so restoring the
    // saved value does not save it again.
    if (fromUser)
    {
      if (progress < 6)
        progress = 6;
      this.panel.setting.setScreenLight(progress);
      EpubReaderManager.getInstance().executeCmd(this.panel.setting);
      // Saved scaled by 2.55: progress 50 stores (int)127.5 = 127, which createView reads back as
      // (int)(127 / 2.55) = 49.
      SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "brightness", (int)(2.55D * progress));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
