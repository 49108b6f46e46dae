package com.peltario.epubreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jedi.option.Option;
import jedi.option.Options;

/**
 * Page start offsets of each chapter of a book file, kept in preferences and, once loaded, in
 * memory.
 */
public class ChapterIndex {

    public static boolean decodeFromBytes = true;

    private static final Map<String, List<List<Integer>>> offsets = new ConcurrentHashMap<>();
    private final SharedPreferences prefs;

    public ChapterIndex(Context context) {
        prefs = context.getSharedPreferences("epub_page_offsets", Context.MODE_PRIVATE);
    }

    public Option<List<List<Integer>>> getPageOffsets(String file) {
        return Options.option(offsets.get(file));
    }

    public List<List<Integer>> load(String file) {
        List<List<Integer>> all = new ArrayList<>();
        try {
            JSONArray chapters = new JSONArray(prefs.getString(file, "[]"));
            for (int i = 0; i < chapters.length(); i++) {
                List<Integer> pages = new ArrayList<>();
                for (int j = 0; j < chapters.getJSONArray(i).length(); j++) {
                    pages.add(chapters.getJSONArray(i).getInt(j));
                }
                all.add(pages);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        offsets.put(file, all);
        return all;
    }

    public void setPageOffsets(String file, int chapter, List<Integer> pages) {
        List<List<Integer>> all = offsets.containsKey(file) ? offsets.get(file) : new ArrayList<List<Integer>>();
        while (all.size() <= chapter) {
            all.add(new ArrayList<Integer>());
        }
        all.set(chapter, pages);
        offsets.put(file, all);
        prefs.edit().putString(file, new JSONArray(all).toString()).apply();
    }

    public void clear(String file) {
        offsets.remove(file);
        prefs.edit().remove(file).apply();
    }
}
