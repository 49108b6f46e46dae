// Small working replacement for the HtmlSpanner library (not served): CSS font-family to a system font.
package net.nightwhistler.htmlspanner;

import android.graphics.Typeface;

public class SystemFontResolver {

    /** Resolves the first family of a CSS list such as "'Songti', serif". */
    public FontFamily getFont(String fontFamily) {
        return resolveFont(fontFamily.split(",")[0].replaceAll("[\"']", "").trim());
    }

    protected FontFamily resolveFont(String name) {
        return new FontFamily(Typeface.create(name, Typeface.NORMAL));
    }
}
