/*
 * Turns stylesheet link tags into styling: the compiled CSS rules that ContentParser returns for
 * the tag's href are registered on the span stack.
 */
package com.peltario.epubreader.view;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;
import net.nightwhistler.htmlspanner.css.CompiledRule;

public class LinkTagHandler extends TagNodeHandler {
    private ContentParser parser;
    public LinkTagHandler(ContentParser parser){
        this.parser = parser;
    }
    @Override
    public void handleTagNode(final org.htmlcleaner.TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack stack) {
        // Nothing is registered while the spanner has styling switched off.
        if( getSpanner().isAllowStyling() ) {
        	
            String type = node.getAttributeByName("type");
            String href = node.getAttributeByName("href");
            if (type != null && !type.equals("text/css")) {
                // 非 text/css 类型不作特殊处理
            }
            // The lookup uses href as read, whatever the type attribute holds.
            for (CompiledRule rule: parser.getCssRules(href)) {
                stack.registerCompiledRule(rule);
            }
        }
    }
}
