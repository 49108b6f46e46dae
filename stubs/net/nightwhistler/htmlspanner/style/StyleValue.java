// Small working replacement for the HtmlSpanner library (not served): a CSS length.
package net.nightwhistler.htmlspanner.style;

public class StyleValue {

    public enum Unit { PX, PERCENTAGE }

    private final Unit unit;
    private final float value;

    private StyleValue(Unit unit, float value) {
        this.unit = unit;
        this.value = value;
    }

    /** "50%" gives PERCENTAGE 0.5, "300px" or "300" PX 300; anything else null. */
    public static StyleValue parse(String text) {
        try {
            if (text.endsWith("%")) {
                return new StyleValue(Unit.PERCENTAGE, Float.parseFloat(text.substring(0, text.length() - 1).trim()) / 100f);
            }
            return new StyleValue(Unit.PX, Float.parseFloat(text.replaceFirst("px$", "").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Unit getUnit() {
        return unit;
    }

    public float getFloatValue() {
        return value;
    }

    public int getIntValue() {
        return (int) value;
    }
}
