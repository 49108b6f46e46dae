// Small working replacement for the HtmlSpanner library (not served): centres its paragraph.
package net.nightwhistler.htmlspanner.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

public class CenterSpan extends AlignmentSpan.Standard {

    public CenterSpan() {
        super(Layout.Alignment.ALIGN_CENTER);
    }
}
