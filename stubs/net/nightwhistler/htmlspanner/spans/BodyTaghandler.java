// Small working replacement for the HtmlSpanner library (not served): only the BodyStyle type,
// which the reader holds and clears.
package net.nightwhistler.htmlspanner.spans;

public class BodyTaghandler {

    public static class BodyStyle {
    }
}
