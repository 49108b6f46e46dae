// Small working replacement for the HtmlSpanner library (not served): the CSS rules of one parse.
package net.nightwhistler.htmlspanner;

import net.nightwhistler.htmlspanner.css.CompiledRule;
import net.nightwhistler.htmlspanner.style.Style;

import org.htmlcleaner.TagNode;

import java.util.ArrayList;
import java.util.List;

public class SpanStack {

    private final List<CompiledRule> rules = new ArrayList<>();

    public void registerCompiledRule(CompiledRule rule) {
        rules.add(rule);
    }

    /** The base style with the matching rules, then the node's style attribute, laid over it. */
    public Style getStyle(TagNode node, Style baseStyle) {
        Style result = baseStyle;
        for (CompiledRule rule : rules) {
            if (rule.matches(node)) result = rule.applyStyle(result);
        }
        String inline = node.getAttributeByName("style");
        return inline == null ? result : result.withDeclarations(inline);
    }
}
