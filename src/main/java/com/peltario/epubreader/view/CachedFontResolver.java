/*
 * Resolves font names for the HTML spanner: a family stored in fontCache under the exact name is
 * returned, and any other name goes to the system resolver. The constructor registers the instance
 * as the given parser's font resolver.
 */
package com.peltario.epubreader.view;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.nightwhistler.htmlspanner.FontFamily;
import net.nightwhistler.htmlspanner.SystemFontResolver;

public class CachedFontResolver extends SystemFontResolver {
    private ContentParser parser;
    private Map<String, FontFamily> fontCache = new HashMap<>();
    private Context context;

    public CachedFontResolver(ContentParser parser, Context context) {
        this.parser = parser;
        this.parser.setFontResolver(this);
        this.context = context;
    }

    @Override
    protected FontFamily resolveFont(String name) {
        return fontCache.containsKey(name) ? fontCache.get(name) : super.resolveFont(name);
    }
    
}
