// Small working replacement for the HtmlSpanner library (not served): the CSS properties it keeps.
package net.nightwhistler.htmlspanner.style;

public class Style {

    private StyleValue width;
    private StyleValue height;
    private String fontFamily;

    public StyleValue getWidth() {
        return width;
    }

    public StyleValue getHeight() {
        return height;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    /** A copy with the declarations of a CSS block, e.g. "width: 50%; font-family: serif", laid over. */
    public Style withDeclarations(String css) {
        Style s = new Style();
        s.width = width;
        s.height = height;
        s.fontFamily = fontFamily;
        for (String declaration : css.split(";")) {
            String[] pair = declaration.split(":", 2);
            if (pair.length < 2) continue;
            String name = pair[0].trim().toLowerCase(), value = pair[1].trim();
            if (name.equals("width")) s.width = StyleValue.parse(value);
            else if (name.equals("height")) s.height = StyleValue.parse(value);
            else if (name.equals("font-family")) s.fontFamily = value;
        }
        return s;
    }
}
