// Small working replacement for the HtmlSpanner library (not served): a resolved font.
package net.nightwhistler.htmlspanner;

import android.graphics.Typeface;

public class FontFamily {

    private final Typeface defaultTypeface;

    public FontFamily(Typeface defaultTypeface) {
        this.defaultTypeface = defaultTypeface;
    }

    public Typeface getDefaultTypeface() {
        return defaultTypeface;
    }
}
