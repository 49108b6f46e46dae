/*
 * Shows chapter text from Reader, cut into pages measured with a styled probe TextView and shown
 * in a vertical pager through PageAdapter. Taps turn pages or toggle the settings panel, and a
 * turn past a chapter's first or last page asks Reader for the neighbouring chapter, with openAt
 * choosing where it opens. A change in ReaderSettings recolours, restyles and repaginates, keeping
 * the same fraction of the chapter read. Auto read sweeps the next page in over the current one
 * and moves the pager on each time a sweep ends.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.icu.text.Transliterator;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.DownModelRecord;
import com.sollalix.zhuishushenqi.model.FontDataModel;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.font.FontManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The text reader, for a book (extras book_id, book_title) or for the txt file named by
 * "file_name": the chapter is split into pages that fit the pager and styled by ReaderSettings.
 */
public class ReaderActivity extends Activity implements Reader.Callback, PagerWidget.PageTurnListener,
		SettingWidget.OnSettingChangeListener, SettingWidget.OnBrightnessListener {

	/** Night first, then background types 2, 3, 6 and 10. */
	private static final int[] THEMES = { 0, 2, 3, 6, 10 };
	/**
	 * Indexed by the theme position, entry for entry with THEMES, as is TEXT_COLORS, so index 0 is
	 * the night pair.
	 */
	private static final int[] PAGE_COLORS = { 0xFF1C1C1C, 0xFFF4F4F4, 0xFFEADDBB, 0xFFCDE6CB, 0xFFD5E3F0 };
	private static final int[] TEXT_COLORS = { 0xFF6E6E6E, 0xFF333333, 0xFF4A3B1E, 0xFF233D24, 0xFF22364A };
	/**
	 * Indexed by the FontDataModel state, 1 to 4; index 0 has an empty label.
	 */
	private static final String[] FONT_STATES = { "", "下载", "使用", "下载中 ", "使用中" };

	VerticalPagerWidget pager;
	SettingWidget panel;
	AutoReaderTextView autoView;
	private ReaderActionBar actionBar;
	private View eyeView;
	ReaderSettings settings;
	Reader reader;
	ArrayList<FontDataModel> fonts;
	/**
	 * Starts empty so onSettingChanged can tell that nothing is paginated yet.
	 */
	List<String> pages = new ArrayList<String>();
	private String text;
	private int chapter;
	/** Where a loaded chapter opens: 0 on its first page, 1 on its last. */
	private float openAt;
	/**
	 * Index into PAGE_COLORS and TEXT_COLORS; it stays 0, the night pair, until onSettingChanged
	 * sets it.
	 */
	private int theme;
	private Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reader_text_activity);
		pager = (VerticalPagerWidget) findViewById(R.id.reader_pager);
		panel = (SettingWidget) findViewById(R.id.reader_setting);
		autoView = (AutoReaderTextView) findViewById(R.id.reader_auto);
		actionBar = (ReaderActionBar) findViewById(R.id.reader_bar);
		eyeView = findViewById(R.id.reader_eye);
		settings = new ReaderSettings();
		settings.addListener(this);
		settings.setBrightnessListener(this);
		panel.setReaderStyle(settings, actionBar);
		panel.setFontSetListener(this::showFonts);
		panel.setMoreListener(this::showMore);
		panel.findViewById(R.id.reader_auto_start).setOnClickListener(v -> toggleAutoRead());
		pager.setPageTurnListener(this);
		pager.setAutoReaderTextView(autoView);
		// Applies the stored brightness to the window once at start.
		onBrightnessChanged();
		String fileName = getIntent().getStringExtra("file_name");
		// Without "file_name" the chapters come from book_id; with it, the named file is the only
		// chapter.
		reader = new Reader(getIntent().getStringExtra("book_id"), fileName == null ? null : new File(fileName));
		ZSReaderSDK.get().setReader(reader);
		// The book title shows until onChapter replaces it with the chapter's title.
		actionBar.setText(getIntent().getStringExtra("book_title"));
		reader.open(this, this);
	}

	@Override
	protected void onDestroy() {
		// Stops the auto-read sweep before the activity goes.
		autoView.clearAnimation();
		super.onDestroy();
	}

	@Override
	public void onChapter(int index, String title, String text) {
		// A failed load keeps whatever pages are already shown; for the first chapter the pager
		// stays empty.
		if (text == null) {
			Toast.makeText(this, "章节加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		chapter = index;
		this.text = text;
		actionBar.setText(title);
		// Posting waits for the pager's pending layout so paginate sees a real height; if auto
		// read is on, it carries on into the new chapter.
		pager.post(() -> {
			paginate(openAt);
			if (autoView.getVisibility() == View.VISIBLE) {
				autoPage();
			}
		});
	}

	/** Splits the chapter into lines as wide as the page's text and the lines into pages, then opens at (0 to 1). */
	private void paginate(float at) {
		// With no text or before layout there is nothing to measure, and the pages stay as they
		// are.
		if (text == null || pager.getHeight() == 0) {
			return;
		}
		// The probe has the current text size, spacing, typeface and padding, so its paint and
		// line height match the pages that PageAdapter builds.
		TextView probe = newPage();
		int pad = probe.getPaddingTop();
		float lineWidth = pager.getWidth() - 2 * pad;
		// Example: height 1000, padding 40 and line height 60 give (1000 - 80) / 60 = 15 lines per
		// page; both max calls keep at least one line and avoid division by zero.
		int perPage = Math.max(1, (pager.getHeight() - 2 * pad) / Math.max(1, probe.getLineHeight()));
		// With "convert_t" on, the ICU transliterator turns simplified Chinese script into
		// traditional before measuring, so the pages hold the converted characters.
		String shown = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "convert_t", false)
				? Transliterator.getInstance("Hans-Hant").transliterate(text) : text;
		pages = new ArrayList<String>();
		StringBuilder page = new StringBuilder();
		int lines = 0;
		for (String paragraph : shown.split("\r?\n")) {
			// The start == 0 test lets an empty paragraph still give one blank line.
			for (int start = 0, end; start == 0 || start < paragraph.length(); start = end) {
				// A page is closed only when the next line would not fit, so the last page may be
				// shorter; it is added after the loop.
				if (lines == perPage) {
					pages.add(page.toString());
					page.setLength(0);
					lines = 0;
				}
				// breakText counts how many characters fit in lineWidth; the max of 1 makes each
				// step move on even when not one character fits, so the loop ends.
				end = start + Math.max(1, probe.getPaint().breakText(paragraph, start, paragraph.length(), true, lineWidth, null));
				// min holds the end inside the paragraph in the empty-paragraph case, where end is
				// 1 but the length is 0.
				page.append(paragraph, start, Math.min(paragraph.length(), end)).append('\n');
				lines++;
			}
		}
		pages.add(page.toString());
		// A new adapter replaces every page view, so restyled pages are built fresh.
		pager.setAdapter(new PageAdapter());
		// The fraction times the page count picks the page: 0.5 with 10 pages opens page 5.
		pager.setCurrentItem((int) (at * pages.size()), false);
	}

	private TextView newPage() {
		TextView page = new TextView(this);
		style(page);
		return page;
	}

	private void style(TextView page) {
		// Example: level 2 at scaledDensity 3 gives 3 * (14 + 4) = 54 pixels, and the padding on
		// all four sides equals this size.
		float size = getResources().getDisplayMetrics().scaledDensity * (14 + 2 * settings.getTextSizeLevel());
		int pad = (int) size;
		page.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// The extra spacing is the text size times getLineSpacing, added to each line with a
		// multiplier of 1.
		page.setLineSpacing(size * settings.getLineSpacing(), 1F);
		page.setTypeface(typeface);
		page.setTextColor(TEXT_COLORS[theme]);
		page.setPadding(pad, pad, pad, pad);
	}

	private String font() {
		// The stored name is a file in AppConstants.FONT_PATH; the default name is returned when
		// nothing is stored.
		return SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "reader_font", "system_font_default");
	}

	/** Restyles the pages, keeping the reading place. */
	@Override
	public void onSettingChanged() {
		// binarySearch finds the background type's place in THEMES: type 6 gives index 3, while a
		// type not listed gives a negative result and type 0 gives 0, both raised to 1.
		theme = settings.isNightMode() ? 0 : Math.max(1, Arrays.binarySearch(THEMES, settings.getBackgroundType()));
		pager.setBackgroundColor(PAGE_COLORS[theme]);
		autoView.pageColor = PAGE_COLORS[theme];
		// The protect-eye overlay follows the stored flag that ProtectEyeClickListener toggles.
		eyeView.setVisibility(SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "protect_eye", false) ? View.VISIBLE : View.GONE);
		File fontFile = new File(AppConstants.FONT_PATH, font());
		// Without such a file, as before a font has been downloaded, Typeface.DEFAULT is used.
		typeface = fontFile.isFile() ? Typeface.createFromFile(fontFile) : Typeface.DEFAULT;
		// The auto-read view is restyled as well, so the page it sweeps in matches the pager's
		// pages.
		style(autoView);
		// Keeps the reading place as a fraction: page 3 of 12 is 0.25, which becomes page 5 if the
		// chapter now has 20 pages.
		paginate(pages.isEmpty() ? 0 : (float) pager.getCurrentItem() / pages.size());
	}

	@Override
	public void onBrightnessChanged() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// A brightness below 5 is raised to 5, so a setting of 0 gives 0.05 rather than 0.
		params.screenBrightness = settings.isSystemBrightness() ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: Math.max(5, settings.getBrightness()) / 100F;
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(int region) {
		// Region 1 steps back; any other non-zero region steps forward.
		if (region != 0) {
			turn(region == 1 ? -1 : 1);
			return;
		}
		panel.togglePanel();
		actionBar.setVisibility(panel.isPanelShowing() ? View.VISIBLE : View.GONE);
		// During auto read the sweep pauses while the panel shows and resumes from where it
		// stopped once the panel hides.
		if (autoView.getVisibility() == View.VISIBLE) {
			if (panel.isPanelShowing()) {
				autoView.clearAnimation();
			} else {
				autoView.resumeAutoRead();
			}
		}
	}

	/** One page back or forward; past the chapter's ends, the chapter before or after. */
	private void turn(int step) {
		int item = pager.getCurrentItem() + step;
		// Within the chapter the pager animates; otherwise the neighbouring chapter loads if there
		// is one, and at either end of the book nothing happens.
		if (item >= 0 && item < pages.size()) {
			pager.setCurrentItem(item, true);
		} else if (chapter + step >= 0 && chapter + step < reader.getChapterCount()) {
			// Going back opens the previous chapter at its end (1) and going forward opens the
			// next at its start (0); paginate reads this once onChapter arrives.
			openAt = step < 0 ? 1F : 0F;
			reader.load(chapter + step, this);
		}
	}

	/** The panel's auto-read button: read mode 1 on, or off again. */
	private void toggleAutoRead() {
		// Auto read counts as on exactly when the auto view is visible.
		boolean on = autoView.getVisibility() != View.VISIBLE;
		pager.setReadMode(on ? 1 : 0);
		panel.setReadButtonEnable(!on);
		panel.hidePanel();
		actionBar.setVisibility(View.GONE);
		// Off uses INVISIBLE, which onChapter and onClick also read as off.
		autoView.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
		if (on) {
			autoPage();
		} else {
			autoView.clearAnimation();
		}
	}

	/** Sweeps the next page in over the current one; at the chapter's end the next chapter loads. */
	private void autoPage() {
		// next is the page after the one shown; the auto view sweeps it in above the current page.
		final int next = pager.getCurrentItem() + 1;
		if (next < pages.size()) {
			autoView.setText(pages.get(next));
			autoView.startAutoRead(() -> {
				// When the sweep reaches the bottom, the pager jumps to the swept-in page without
				// animation and the next sweep starts.
				pager.setCurrentItem(next, false);
				autoPage();
			});
		} else if (chapter + 1 < reader.getChapterCount()) {
			// On the chapter's last page, turn(1) loads the next chapter and onChapter resumes
			// auto read on its pages.
			turn(1);
		} else {
			// At the book's last page auto read switches itself off.
			toggleAutoRead();
		}
	}

	private void showMore() {
		actionBar.setVisibility(View.GONE);
		final boolean night = settings.isNightMode();
		// A single item that flips night mode; notifyChanged then recolours the reader through
		// onSettingChanged.
		new AlertDialog.Builder(this).setItems(new String[] { night ? "日间模式" : "夜间模式" }, (dialog, which) -> {
			settings.setNightMode(!night);
			settings.notifyChanged();
		}).show();
	}

	private void showFonts() {
		actionBar.setVisibility(View.GONE);
		// The list is built from the current font name and theme.
		fonts = FontManager.buildFontList(font(), settings.isNightMode(), settings.getBackgroundType());
		String[] labels = new String[fonts.size()];
		for (int i = 0; i < labels.length; i++) {
			FontDataModel font = fonts.get(i);
			// Example: a font in state 3 with startPos 204800 shows its state label followed by
			// 200KB.
			labels[i] = font.getFileName() + "  " + font.getSize() + font.getPrice() + "  " + FONT_STATES[font.getState()]
					+ (font.getState() == 3 ? font.getStartPos() / 1024 + "KB" : "");
		}
		new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, view, parent);
				// Each row shows the font's preview image at its left.
				item.setCompoundDrawablesWithIntrinsicBounds(fonts.get(position).getPreviewRes(), 0, 0, 0);
				return item;
			}
		}, (dialog, which) -> pickFont(fonts.get(which))).show();
	}

	/** A downloaded font (2) becomes the current one (4); a font not yet here (1) downloads. */
	void pickFont(FontDataModel font) {
		String fileName = font.getFileName() + font.getFileNameExt();
		// Fonts in state 3 (downloading) or 4 (in use) ignore the tap.
		if (font.getState() == 2) {
			SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "reader_font", fileName);
			FontManager.updateFontStates(fonts, fileName);
			// notifyChanged reaches onSettingChanged, which loads the new typeface from the stored
			// file name and repaginates.
			settings.notifyChanged();
		} else if (font.getState() == 1) {
			download(font);
		}
	}

	/** Fetches the font into AppConstants.FONT_PATH; its DownModelRecord gives it state 3 meanwhile. */
	private void download(final FontDataModel font) {
		final String name = font.getFileName();
		// The record is shared between FontManager and the download thread, which adds each
		// chunk's byte count to start_pos.
		final DownModelRecord record = new DownModelRecord();
		font.setState(3);
		FontManager.putDownloadRecord(name, record);
		FontManager.createFontDir();
		new Thread(() -> {
			// Bytes go to a .part file, and only a finished copy is renamed to the font's real
			// name, so onSettingChanged's isFile check does not pick up a half-written font.
			File part = new File(AppConstants.FONT_PATH, name + ".part");
			boolean done = false;
			try {
				InputStream in = new URL(font.getUrl()).openConnection().getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
					record.setStart_pos(record.getStart_pos() + n);
				}
				in.close();
				out.close();
				// done is true only when every byte was copied and the rename worked; an
				// IOException leaves it false.
				done = part.renameTo(new File(AppConstants.FONT_PATH, name + font.getFileNameExt()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			final boolean ok = done;
			// Back on the main thread the record is dropped and the state returns to 2 on success
			// or to 1 on failure, so a tap starts the download again.
			runOnUiThread(() -> {
				FontManager.removeDownloadRecord(name);
				font.setState(ok ? 2 : 1);
				Toast.makeText(this, ok ? "字体下载完成" : "字体下载失败", Toast.LENGTH_SHORT).show();
			});
		}).start();
	}

	/**
	 * Builds a freshly styled TextView for each page of pages; the view itself is the key handed
	 * to the pager.
	 */
	private class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each item's key is its own TextView, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = newPage();
			page.setText(pages.get(position));
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
