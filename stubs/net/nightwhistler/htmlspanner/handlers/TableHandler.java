// Small working replacement for the HtmlSpanner library (not served): a table as text rows, its
// cells at equal tab stops across the table width.
package net.nightwhistler.htmlspanner.handlers;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TabStopSpan;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

public class TableHandler extends TagNodeHandler {

    private float textSize;
    private int textColor;
    private int tableWidth;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTableWidth(int tableWidth) {
        this.tableWidth = tableWidth;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
        // The cells are set at tab stops in plain text here, while the library's TableHandler
        // draws the rows with cell borders.
        if (start == end) return;
        int columns = 0;
        for (TagNode row : node.getElementsByName("tr", true)) {
            columns = Math.max(columns, row.getChildTagList().size());
        }
        for (int i = 1; i < columns && tableWidth > 0; i++) {
            builder.setSpan(new TabStopSpan.Standard(i * tableWidth / columns), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new AbsoluteSizeSpan((int) textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
