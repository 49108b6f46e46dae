package com.sdk;

/**
 * The epub reader's display settings. A change of text, spacing, page mode or theme is applied to
 * the open reader through EpubReaderManager.executeCmd; brightness is applied by its caller.
 */
public class Setting {

    int textsize;
    float linespace;
    int screenLight = -1;
    int bgColor;
    int textColor;
    EpubReaderManager.PageMode pageMode = EpubReaderManager.PageMode.Slide;
    EpubReaderManager.ThemeMode themeMode = EpubReaderManager.ThemeMode.DayLight;

    public int getTextsize() {
        return textsize;
    }

    public void setTextsize(int textsize) {
        this.textsize = textsize;
        EpubReaderManager.getInstance().executeCmd(this);
    }

    public void setLinespace(float linespace) {
        this.linespace = linespace;
        EpubReaderManager.getInstance().executeCmd(this);
    }

    public EpubReaderManager.PageMode getPageMode() {
        return pageMode;
    }

    public void setPageMode(EpubReaderManager.PageMode pageMode) {
        this.pageMode = pageMode;
        EpubReaderManager.getInstance().executeCmd(this);
    }

    /** 0-100; -1 keeps the system brightness. */
    public void setScreenLight(int screenLight) {
        this.screenLight = screenLight;
    }

    public EpubReaderManager.ThemeMode getThemeMode() {
        return themeMode;
    }

    public void setTheme(EpubReaderManager.ThemeMode themeMode, int bgColor, int textColor) {
        this.themeMode = themeMode;
        this.bgColor = bgColor;
        this.textColor = textColor;
        EpubReaderManager.getInstance().executeCmd(this);
    }
}
