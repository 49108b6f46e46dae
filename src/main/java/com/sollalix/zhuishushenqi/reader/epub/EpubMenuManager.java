package com.sollalix.zhuishushenqi.reader.epub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The epub reader's menu bar (title, TOC, chapter buttons), shown with the settings panel.
 */
public final class EpubMenuManager {

    private static EpubMenuManager instance;
    private ViewGroup menu;
    private boolean showing;
    private int bgMode = EpubThemeManager.getInstance().getBgMode();

    public static EpubMenuManager getInstance() {
        if (instance == null) instance = new EpubMenuManager();
        return instance;
    }

    public void attach(ViewGroup menu) {
        this.menu = menu;
        showing = false;
        paint();
    }

    public boolean isMenuShowing() {
        return showing;
    }

    /** Shows or hides the menu bar; hiding it also hides the given panel. */
    public void setMenuVisible(Context context, boolean visible, View panel) {
        showing = visible;
        if (menu != null) menu.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible && panel != null) panel.setVisibility(View.GONE);
    }

    public void onThemeChanged(boolean byUser) {
        paint();
    }

    public void setBgMode(int mode) {
        bgMode = mode;
        paint();
    }

    private void paint() {
        if (menu == null) return;
        int[] c = EpubThemeManager.colors(bgMode);
        menu.setBackgroundColor(c[0]);
        paint(menu, c[1]);
    }

    /** Gives every text of the group, its rows' included, that colour. */
    private static void paint(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) ((TextView) child).setTextColor(color);
            else if (child instanceof ViewGroup) paint((ViewGroup) child, color);
        }
    }
}
