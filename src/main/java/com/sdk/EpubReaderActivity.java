/*
 * Builds the epub reading screen in code. It reads text size, line spacing, page mode and
 * brightness from stored preferences into a Setting and registers itself with EpubReaderManager.
 * It places a BookView under a hidden menu bar, applies the setting, and hands the view to
 * ReaderController to open the book. A tap on the book opens the menu and settings panel; the
 * menu's buttons show the table of contents or move one chapter. Setting changes come back through
 * apply(). onDestroy undoes each registration only where it still points at this screen.
 */
package com.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.peltario.epubreader.model.TocEntry;
import com.peltario.epubreader.view.BookView;
import com.peltario.epubreader.view.ReaderController;
import com.peltario.epubreader.view.ReaderListener;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.reader.epub.EpubMenuManager;
import com.sollalix.zhuishushenqi.reader.epub.EpubSettingPanel;
import com.sollalix.zhuishushenqi.reader.epub.EpubThemeManager;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The epub reader screen: the book in a BookView; a tap in the middle shows the menu bar (TOC,
 * chapters) and the settings panel.
 */
public class EpubReaderActivity extends Activity implements ReaderListener {

    /**
     * Package-private so EpubReaderManager can match it in executeCmd and return it from
     * getSetting.
     */
    Setting setting;
    private RelativeLayout layout;
    private BookView bookView;
    private LinearLayout menu;
    private TextView title;
    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application app = ZSReaderSDK.getApp();
        setting = new Setting();
        // Stored sizes are in sp and dp and are turned into pixels; the defaults are 18 sp text
        // and 6 dp spacing.
        setting.textsize = SdkUtils.sp2px(this, SharedPreferencesUtil.get(app, "epub_text_size", 18));
        setting.linespace = SdkUtils.dp2px(this, SharedPreferencesUtil.get(app, "epub_line_space", 6));
        int type = SharedPreferencesUtil.get(app, "epub_bg_page", 1);
        // Takes the PageMode whose type matches the stored one (default 1). An unknown type leaves
        // Setting's default of Slide.
        for (EpubReaderManager.PageMode mode : EpubReaderManager.PageMode.values()) {
            if (mode.type == type) setting.pageMode = mode;
        }
        int light = SharedPreferencesUtil.get(app, "brightness", -1);
        // Stored brightness runs 0–255, while Setting uses 0–100. For example 255 / 2.55 gives
        // 100, and 128 / 2.55 gives 50 once truncated. A negative value, including the default -1,
        // stays -1 and keeps the system brightness.
        setting.screenLight = light < 0 ? -1 : (int) (light / 2.55);
        EpubReaderManager.getInstance().reader = this;

        layout = new RelativeLayout(this);
        bookView = new BookView(this);
        bookView.setOnClickListener(v -> showMenu());
        // -1 is MATCH_PARENT, so the book fills the screen.
        layout.addView(bookView, new RelativeLayout.LayoutParams(-1, -1));
        menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setSingleLine();
        title.setPadding(16, 8, 16, 0);
        menu.addView(title);
        buttons = new LinearLayout(this);
        menu.addView(buttons);
        addButton("目录", v -> showToc());
        addButton("上一章", v -> bookView.turnChapter(-1));
        addButton("下一章", v -> bookView.turnChapter(1));
        menu.setVisibility(View.GONE);
        // -2 is WRAP_CONTENT: the menu spans the width and is only as tall as its title and
        // buttons.
        layout.addView(menu, new RelativeLayout.LayoutParams(-1, -2));
        EpubMenuManager.getInstance().attach(menu);
        setContentView(layout);
        EpubThemeManager.getInstance().applyBgMode(EpubThemeManager.getInstance().getBgMode());
        // ReaderController does not hold this view yet. So this call only sets colours,
        // brightness, size and spacing, and skips the relayout; open() then lays the pages out
        // with them.
        apply(setting);
        ReaderController.getInstance().open(bookView, this, layout, setting);
    }

    private void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    private void showMenu() {
        // The panel is built from the current setting on each tap. bringToFront lifts the menu
        // above the BookView, which was added first.
        View panel = EpubSettingPanel.getInstance().createView(this, layout, setting);
        menu.bringToFront();
        EpubMenuManager.getInstance().setMenuVisible(this, true, panel);
        panel.setVisibility(View.VISIBLE);
    }

    private void showToc() {
        // With no table of contents the list is empty and the dialog shows no items.
        final List<TocEntry> entries = ReaderController.getInstance().getTocOption().getOrElse(new ArrayList<TocEntry>());
        String[] titles = new String[entries.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = entries.get(i).getTitle();
        new AlertDialog.Builder(this).setTitle("目录").setItems(titles, (dialog, which) -> {
            // The menu and panel are hidden before jumping to the chosen entry's href.
            EpubMenuManager.getInstance().setMenuVisible(this, false, EpubSettingPanel.getInstance().getView());
            ReaderController.getInstance().handleLink(entries.get(which).getHref());
        }).show();
    }

    /** Applies the setting to this screen: colours, brightness, text size and spacing. */
    void apply(Setting s) {
        bookView.setBackgroundColor(s.bgColor);
        bookView.textView.setTextColor(s.textColor);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // -1 makes -1f, the window value for following the system brightness; 50 becomes 0.5f.
        params.screenBrightness = s.screenLight < 0 ? -1f : s.screenLight / 100f;
        getWindow().setAttributes(params);
        // Returns here when size and spacing are unchanged, so a change of colour or brightness
        // does not split the pages again.
        if (bookView.textView.getTextSize() == s.textsize && bookView.textView.getLineSpacingExtra() == s.linespace) return;
        bookView.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.textsize);
        bookView.textView.setLineSpacing(s.linespace, 1f);
        ReaderController c = ReaderController.getInstance();
        // Pages are redone only when the controller is showing this screen's view; otherwise only
        // the view's text settings change.
        if (c.bookView != bookView) return;
        c.setTableTextSize(s.textsize);
        // Saved page offsets for the file were computed for the old size. They are cleared before
        // relayout so it computes them again.
        if (c.pageLoader != null) c.pageLoader.clear(c.filePath);
        c.renderer.relayout();
    }

    @Override
    public void onStringEvent(String event) {
        // Each string event becomes the menu's title line.
        title.setText(event);
    }

    @Override
    public void onMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is closed only if it still shows this screen's view, so destroying an
        // older screen leaves a newer one open.
        if (ReaderController.getInstance().bookView == bookView) ReaderController.getInstance().close();
        EpubSettingPanel.getInstance().resetView();
        EpubMenuManager.getInstance().attach(null);
        if (EpubReaderManager.getInstance().reader == this) EpubReaderManager.getInstance().reader = null;
    }
}
