/*
 * Builds the list of reader font choices and keeps each entry's state in step with the font files
 * on disk and with the download records held here. buildFontList first loads the per-theme preview
 * resource ids into static fields. It then creates seven entries in fixed order, with the system
 * default first. updateFontStates recomputes states on an existing list, and putDownloadRecord and
 * removeDownloadRecord maintain the shared record map that both methods read. All state is static,
 * so every caller shares one map and one set of resource ids.
 */
package com.sollalix.zhuishushenqi.util.font;

import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.db.DownModelRecord;
import com.sollalix.zhuishushenqi.model.FontDataModel;
import com.sollalix.zhuishushenqi.reader.ReaderResources;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FontManager {
	
    /**
     * Preview resource ids for the font entries; buildFontList overwrites them per theme and
     * passes each one into its FontDataModel.
     */
    private static int defaultFontRes;
    private static int systFontRes;
    private static int syhtFontRes;
    /**
     * Download records keyed by the font's base name without extension, for example "syht". A
     * present record gives that entry state 3 and supplies its start position.
     */
    private static Map<String, DownModelRecord> downloadRecords;
    private static int fzjlxFontRes;
    private static int fzmwFontRes;
    private static int fzskFontRes;
    private static int fzyhFontRes;
    
    static {
        FontManager.defaultFontRes = 0;
        FontManager.syhtFontRes = 0;
        FontManager.systFontRes = 0;
        FontManager.fzjlxFontRes = 0;
        FontManager.fzyhFontRes = 0;
        FontManager.fzskFontRes = 0;
        FontManager.fzmwFontRes = 0;
        FontManager.downloadRecords = new HashMap<String, DownModelRecord>();
    }
    
    /**
     * Returns one entry per font with a state code: 4 for the active font, 3 when a download
     * record exists, 2 when the file is already in the font directory, and 1 otherwise. The
     * default entry is only ever 4 or 2. As a side effect it sets the static preview ids from
     * nightMode and readTheme.
     */
    public static ArrayList<FontDataModel> buildFontList(String activeFont, boolean nightMode, int readTheme) {
        int state = 0;
        final ArrayList<FontDataModel> list = new ArrayList<FontDataModel>();
        final ArrayList<String> availableFonts = listLocalFonts();
        // An active font whose file is not on disk falls back to the system default. Example:
        // activeFont "fzsk.ttf" with only "syht.TTF" present gives curFont "system_font_default",
        // so the default entry becomes 4 and fzsk gets 1 or 3.
        final String curFont = availableFonts.contains(activeFont) ? activeFont : "system_font_default";
        // Night mode takes precedence over readTheme; its ids are used whatever the theme number
        // is.
        if (nightMode) {
            FontManager.defaultFontRes = ReaderResources.fontDefaultNight;
            FontManager.syhtFontRes = ReaderResources.fontSyhtNight;
            FontManager.systFontRes = ReaderResources.fontSystNight;
            FontManager.fzjlxFontRes = ReaderResources.fontFzjlxNight;
            FontManager.fzyhFontRes = ReaderResources.fontFzyhNight;
            FontManager.fzskFontRes = ReaderResources.fontFzskNight;
            FontManager.fzmwFontRes = ReaderResources.fontFzmwNight;
        }
        else {
            // Only themes 2, 3, 6 and 10 have their own ids. For any other theme, the fields keep
            // what an earlier call set, or 0 if nothing has set them yet.
            switch (readTheme) {
                case 2: {
                    FontManager.defaultFontRes = ReaderResources.fontDefaultTheme2;
                    FontManager.syhtFontRes = ReaderResources.fontSyhtTheme2;
                    FontManager.systFontRes = ReaderResources.fontSystTheme2;
                    FontManager.fzjlxFontRes = ReaderResources.fontFzjlxTheme2;
                    FontManager.fzyhFontRes = ReaderResources.fontFzyhTheme2;
                    FontManager.fzskFontRes = ReaderResources.fontFzskTheme2;
                    FontManager.fzmwFontRes = ReaderResources.fontFzmwTheme2;
                    break;
                }
                case 3: {
                    FontManager.defaultFontRes = ReaderResources.fontDefaultTheme3;
                    FontManager.syhtFontRes = ReaderResources.fontSyhtTheme3;
                    FontManager.systFontRes = ReaderResources.fontSystTheme3;
                    FontManager.fzjlxFontRes = ReaderResources.fontFzjlxTheme3;
                    FontManager.fzyhFontRes = ReaderResources.fontFzyhTheme3;
                    FontManager.fzskFontRes = ReaderResources.fontFzskTheme3;
                    FontManager.fzmwFontRes = ReaderResources.fontFzmwTheme3;
                    break;
                }
                case 6: {
                    FontManager.defaultFontRes = ReaderResources.fontDefaultTheme6;
                    FontManager.syhtFontRes = ReaderResources.fontSyhtTheme6;
                    FontManager.systFontRes = ReaderResources.fontSystTheme6;
                    FontManager.fzjlxFontRes = ReaderResources.fontFzjlxTheme6;
                    FontManager.fzyhFontRes = ReaderResources.fontFzyhTheme6;
                    FontManager.fzskFontRes = ReaderResources.fontFzskTheme6;
                    FontManager.fzmwFontRes = ReaderResources.fontFzmwTheme6;
                    break;
                }
                case 10: {
                    FontManager.defaultFontRes = ReaderResources.fontDefaultTheme10;
                    FontManager.syhtFontRes = ReaderResources.fontSyhtTheme10;
                    FontManager.systFontRes = ReaderResources.fontSystTheme10;
                    FontManager.fzjlxFontRes = ReaderResources.fontFzjlxTheme10;
                    FontManager.fzyhFontRes = ReaderResources.fontFzyhTheme10;
                    FontManager.fzskFontRes = ReaderResources.fontFzskTheme10;
                    FontManager.fzmwFontRes = ReaderResources.fontFzmwTheme10;
                    break;
                }
            }
        }
        // The default entry has an empty extension, so its name plus extension is just
        // "system_font_default". That is the string that curFont and updateFontStates compare
        // against.
        list.add(new FontDataModel("system_font_default", "system_font_default".equals(curFont) ? 4 : 2, "  ", FontManager.defaultFontRes, "", "", "", 0));
        // The active check comes before the record check, so the current font shows 4 even while a
        // download record for it exists.
        if ("syht.TTF".equals(curFont)) {
            state = 4;
        }
        else if (FontManager.downloadRecords.get("syht") == null) {
            state = (availableFonts.contains("syht.TTF") ? 2 : 1);
        }
        else {
            state = 3;
        }
        // The last argument is the record's start position, or 0 when no record is kept under
        // "syht". curFont is compared with the name plus extension ("syht.TTF"), while the map
        // uses the bare name.
        list.add(new FontDataModel("syht", state, "http://fonts.reader.example/fonts/ky-syht-l.ttf", FontManager.syhtFontRes, "3.18MB  ", "\u514d\u8d39", ".TTF", (FontManager.downloadRecords.get("syht") == null) ? 0 : FontManager.downloadRecords.get("syht").getStart_pos()));
        int state2;
        if ("syst.TTF".equals(curFont)) {
            state2 = 4;
        }
        else if (FontManager.downloadRecords.get("syst") == null) {
            state2 = (availableFonts.contains("syst.TTF") ? 2 : 1);
        }
        else {
            state2 = 3;
        }
        list.add(new FontDataModel("syst", state2, "http://fonts.reader.example/fonts/ky-syst-r.ttf", FontManager.systFontRes, "3.18MB  ", "\u514d\u8d39", ".TTF", (FontManager.downloadRecords.get("syst") == null) ? 0 : FontManager.downloadRecords.get("syst").getStart_pos()));
        int state3;
        // The extension case must match the file on disk exactly, because equals and contains are
        // case-sensitive. This entry uses lower-case ".ttf", while syht, syst and fzyh use ".TTF".
        if ("fzjlx.ttf".equals(curFont)) {
            state3 = 4;
        }
        else if (FontManager.downloadRecords.get("fzjlx") == null) {
            state3 = (availableFonts.contains("fzjlx.ttf") ? 2 : 1);
        }
        else {
            state3 = 3;
        }
        list.add(new FontDataModel("fzjlx", state3, "http://fonts.reader.example/fonts/fz-jlx-mf.ttf", FontManager.fzjlxFontRes, "4.87MB  ", "\u514d\u8d39", ".ttf", (FontManager.downloadRecords.get("fzjlx") == null) ? 0 : FontManager.downloadRecords.get("fzjlx").getStart_pos()));
        int state4;
        if ("fzyh.TTF".equals(curFont)) {
            state4 = 4;
        }
        else if (FontManager.downloadRecords.get("fzyh") == null) {
            state4 = (availableFonts.contains("fzyh.TTF") ? 2 : 1);
        }
        else {
            state4 = 3;
        }
        list.add(new FontDataModel("fzyh", state4, "http://fonts.reader.example/fonts/fz-yhzx-mf.ttf", FontManager.fzyhFontRes, "2.23MB  ", "\u514d\u8d39", ".TTF", (FontManager.downloadRecords.get("fzyh") == null) ? 0 : FontManager.downloadRecords.get("fzyh").getStart_pos()));
        int state5;
        if ("fzsk.ttf".equals(curFont)) {
            state5 = 4;
        }
        else if (FontManager.downloadRecords.get("fzsk") == null) {
            state5 = (availableFonts.contains("fzsk.ttf") ? 2 : 1);
        }
        else {
            state5 = 3;
        }
        list.add(new FontDataModel("fzsk", state5, "http://fonts.reader.example/fonts/fz-skbx-sf.ttf", FontManager.fzskFontRes, "4.99MB  ", "\u9650\u65f6\u514d\u8d39", ".ttf", (FontManager.downloadRecords.get("fzsk") == null) ? 0 : FontManager.downloadRecords.get("fzsk").getStart_pos()));
        // The same state rules as the entries above, written as one nested conditional.
        list.add(new FontDataModel("fzmw", "fzmw.ttf".equals(curFont) ? 4 : (FontManager.downloadRecords.get("fzmw") == null) ? (availableFonts.contains("fzmw.ttf") ? 2 : 1) : 3, "http://fonts.reader.example/fonts/fz-mw-sf.ttf", FontManager.fzmwFontRes, "13.92MB", "\u9650\u65f6\u514d\u8d39", ".ttf", (FontManager.downloadRecords.get("fzmw") == null) ? 0 : FontManager.downloadRecords.get("fzmw").getStart_pos()));
        return list;
    }
    
    /**
     * Creates the font directory and any missing parents when absent. Any exception is swallowed
     * and the mkdirs result is not checked, so callers get no signal if creation fails.
     */
    public static void createFontDir() {
        final File file = new File(AppConstants.FONT_PATH);
        if (!file.exists()) {
            try {
                file.mkdirs();
            }
            catch (Exception cause) {
            }
        }
    }
    
    public static void removeDownloadRecord(final String name) {
        FontManager.downloadRecords.remove(name);
    }
    
    /**
     * name must be the base name without extension, for example "fzyh", to match buildFontList's
     * lookups. A second put for the same name replaces the earlier record.
     */
    public static void putDownloadRecord(final String name, final DownModelRecord downModelRecord) {
        FontManager.downloadRecords.put(name, downModelRecord);
    }
    
    /**
     * Names of the files currently in the font directory; both list methods compare full file
     * names with extension against it.
     */
    private static ArrayList<String> listLocalFonts() {
        return SdkUtils.listFileNames(new File(AppConstants.FONT_PATH));
    }
    
    /**
     * Recomputes states in place on an existing list. Unlike buildFontList, it keeps an entry
     * already in state 3 at 3 even when it is the current font. It also does not fall back to the
     * default when currentFont is missing from disk.
     */
    public static void updateFontStates(final ArrayList<FontDataModel> list, final String currentFont) {
        final ArrayList<String> listLocalFonts = listLocalFonts();
        for (final FontDataModel fontDataModel : list) {
            // Rebuilds the on-disk name from base name plus extension, for example "fzjlx" +
            // ".ttf" = "fzjlx.ttf". The default entry's empty extension leaves
            // "system_font_default".
            final String fileName = fontDataModel.getFileName() + fontDataModel.getFileNameExt();
            int state;
            if ("system_font_default".equals(fileName)) {
                if ("system_font_default".equals(currentFont)) {
                    state = 4;
                }
                else {
                    state = 2;
                }
            }
            else if (fontDataModel.getState() == 3) {
                state = 3;
            }
            else {
                if (fileName.equals(currentFont)) {
                    state = 4;
                }
                else if (listLocalFonts.contains(fileName)) {
                    state = 2;
                }
                else {
                    state = 1;
                }
            }
            fontDataModel.setState(state);
        }
    }
}
