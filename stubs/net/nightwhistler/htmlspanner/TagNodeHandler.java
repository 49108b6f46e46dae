// Small working replacement for the HtmlSpanner library (not served): handles one kind of tag.
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

public abstract class TagNodeHandler {

    private HtmlSpanner spanner;

    public HtmlSpanner getSpanner() {
        return spanner;
    }

    void setSpanner(HtmlSpanner spanner) {
        this.spanner = spanner;
    }

    /** Called before the tag's children are added to the builder. */
    public void beforeChildren(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
    }

    /** Called after the children; [start, end) is the text they added. */
    public abstract void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack);
}
