package com.sollalix.zhuishushenqi.reader.epub;

import com.sdk.EpubReaderManager;
import com.sdk.Setting;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * Page and text colours of the epub reader's background modes (2, 3, 6, 10; night mode wins).
 */
public final class EpubThemeManager {

    private static EpubThemeManager instance;
    private int bgMode = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);

    public static EpubThemeManager getInstance() {
        if (instance == null) instance = new EpubThemeManager();
        return instance;
    }

    static boolean isNight() {
        return SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "night_mode", false);
    }

    /** {page colour, text colour} */
    static int[] colors(int mode) {
        if (isNight()) return new int[] {0xFF1E1E1E, 0xFF7A7A7A};
        switch (mode) {
            case 2: return new int[] {0xFFE9DFC7, 0xFF3A3128};
            case 3: return new int[] {0xFFCCE8CF, 0xFF2B3A2C};
            case 10: return new int[] {0xFFD6E4F0, 0xFF24303C};
            default: return new int[] {0xFFF5F5F5, 0xFF333333};
        }
    }

    public int getBgMode() {
        return bgMode;
    }

    /** Gives the open reader's setting the mode's colours. */
    public void applyBgMode(int mode) {
        Setting setting = EpubReaderManager.getInstance().getSetting();
        if (setting == null) return;
        int[] c = colors(mode);
        setting.setTheme(isNight() ? EpubReaderManager.ThemeMode.Night : EpubReaderManager.ThemeMode.DayLight, c[0], c[1]);
    }

    /** As applyBgMode, and the showing menu takes the mode's colours at once. */
    public void applyBgModeWithMenu(int mode) {
        applyBgMode(mode);
        EpubMenuManager.getInstance().setBgMode(mode);
    }

    /** The mode the next reader screen opens with. */
    public void updateBgMode(int mode) {
        bgMode = mode;
    }
}
