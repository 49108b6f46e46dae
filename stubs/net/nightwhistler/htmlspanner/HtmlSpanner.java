// Small working replacement for the HtmlSpanner library (not served): cleans HTML with
// htmlcleaner, walks the tree into a SpannableStringBuilder and calls the handler of each tag.
package net.nightwhistler.htmlspanner;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import net.nightwhistler.htmlspanner.style.Style;

import org.htmlcleaner.BaseToken;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HtmlSpanner {

    private static final List<String> BLOCKS = Arrays.asList("p", "div", "h1", "h2", "h3", "h4", "h5", "h6",
            "li", "tr", "table", "blockquote", "section", "pre", "hr");
    private static final List<String> HIDDEN = Arrays.asList("title", "script", "style");

    private final Map<String, TagNodeHandler> handlers = new HashMap<>();
    private final HtmlCleaner cleaner = new HtmlCleaner();
    private SystemFontResolver fontResolver = new SystemFontResolver();

    /**
     * Only a link handler is registered here, while the library's constructor also registers
     * built-in handlers for common tags such as b, i, p and table.
     */
    public HtmlSpanner() {
        registerHandler("a", new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                String href = node.getAttributeByName("href");
                if (href != null) builder.setSpan(new URLSpan(href), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
        cleaner.getProperties().setDeserializeEntities(true);
    }

    public void registerHandler(String tagName, TagNodeHandler handler) {
        handlers.put(tagName, handler);
        handler.setSpanner(this);
    }

    /**
     * Fixed true here, where in the library it is a setting that defaults to true.
     */
    public boolean isAllowStyling() {
        return true;
    }

    public void setFontResolver(SystemFontResolver fontResolver) {
        this.fontResolver = fontResolver;
    }

    public Spannable fromHtml(String html) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        handle(cleaner.clean(html), builder, new SpanStack());
        return builder;
    }

    /** Called for each element with the position its text starts at. */
    protected void onElement(TagNode node, int start) {
    }

    private void handle(TagNode node, SpannableStringBuilder builder, SpanStack stack) {
        String name = node.getName();
        if (HIDDEN.contains(name)) return;
        TagNodeHandler handler = handlers.get(name);
        int start = builder.length();
        onElement(node, start);
        if (handler != null) handler.beforeChildren(node, builder, stack);
        for (BaseToken child : node.getAllChildren()) {
            if (child instanceof TagNode) {
                handle((TagNode) child, builder, stack);
            } else if (child instanceof ContentNode) {
                String text = ((ContentNode) child).getContent().replaceAll("\\s+", " ");
                int len = builder.length();
                if (len == 0 || builder.charAt(len - 1) == '\n' || builder.charAt(len - 1) == ' ') text = text.replaceFirst("^ ", "");
                builder.append(text);
            }
        }
        int len = builder.length();
        if (name.equals("td") || name.equals("th")) builder.append('\t');
        if (name.equals("br") || BLOCKS.contains(name) && len > 0 && builder.charAt(len - 1) != '\n') builder.append('\n');
        // Only CSS font-family becomes a span here, while the library also turns properties such
        // as colour and font size into spans.
        String font = stack.getStyle(node, new Style()).getFontFamily();
        if (font != null && builder.length() > start) {
            builder.setSpan(new TypefaceSpan(fontResolver.getFont(font).getDefaultTypeface()), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (handler != null) handler.handleTagNode(node, builder, start, builder.length(), stack);
    }
}
