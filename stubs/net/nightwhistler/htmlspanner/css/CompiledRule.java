// Small working replacement for the HtmlSpanner library (not served): one CSS selector with its
// declarations. Selectors: tag, .class, #id, their compounds, and descendant chains.
package net.nightwhistler.htmlspanner.css;

import net.nightwhistler.htmlspanner.style.Style;

import org.htmlcleaner.TagNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompiledRule {

    private final String[] selector;
    private final String declarations;

    private CompiledRule(String[] selector, String declarations) {
        this.selector = selector;
        this.declarations = declarations;
    }

    public static List<CompiledRule> parse(String css) {
        List<CompiledRule> rules = new ArrayList<>();
        for (String block : css.replaceAll("(?s)/\\*.*?\\*/", "").split("}")) {
            String[] parts = block.split("\\{", 2);
            if (parts.length < 2) continue;
            for (String sel : parts[0].split(",")) {
                if (!sel.trim().isEmpty()) rules.add(new CompiledRule(sel.trim().split("\\s+"), parts[1]));
            }
        }
        return rules;
    }

    public boolean matches(TagNode node) {
        if (!matchesSimple(node, selector[selector.length - 1])) return false;
        TagNode parent = node.getParent();
        for (int i = selector.length - 2; i >= 0; i--) {
            while (parent != null && !matchesSimple(parent, selector[i])) parent = parent.getParent();
            if (parent == null) return false;
            parent = parent.getParent();
        }
        return true;
    }

    private static boolean matchesSimple(TagNode node, String simple) {
        for (String part : simple.split("(?=[.#])")) {
            String cls = node.getAttributeByName("class");
            if (part.startsWith(".") ? cls == null || !Arrays.asList(cls.trim().split("\\s+")).contains(part.substring(1))
                    : part.startsWith("#") ? !part.substring(1).equals(node.getAttributeByName("id"))
                    : !part.equals("*") && !part.equalsIgnoreCase(node.getName())) {
                return false;
            }
        }
        return true;
    }

    public Style applyStyle(Style style) {
        return style.withDeclarations(declarations);
    }
}
