/*
 * Exercises three reader pieces: how VerticalPagerWidget maps taps to page-turn regions, turns a
 * page on a long drag and feeds drag offsets to an auto-reading view; which icons and enabled
 * states SettingWidget shows for night mode, background, line height and text size limits; and the
 * state numbers FontManager gives fonts that are current, on disk or part downloaded. Each test
 * first runs TextReaderTest.clean(), so preferences and the font directory start empty, and all
 * touches go through TextReaderTest.touch.
 */
package com.sollalix.zhuishushenqi.reader;

import static com.sollalix.zhuishushenqi.reader.TextReaderTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavatra.funreader.AppTestRunner;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.DownModelRecord;
import com.sollalix.zhuishushenqi.model.FontDataModel;
import com.sollalix.zhuishushenqi.util.font.FontManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** VerticalPagerWidget's regions and offsets, SettingWidget's icon rules, FontManager's states. */
@RunWith(AppTestRunner.class)
public class ReaderWidgetsTest {

	/**
	 * Runs the same reset as TextReaderTest before each test, so the text-size level and font
	 * states checked below cannot carry over from another test.
	 */
	@Before
	public void clean() {
		TextReaderTest.clean();
	}

	/**
	 * Lays out a view at an exact pixel size without a window; OR-ing the size into EXACTLY builds
	 * the same measure spec as MeasureSpec.makeMeasureSpec while the size fits the spec's size
	 * bits.
	 */
	private static void layout(View v, int w, int h) {
		v.measure(w | View.MeasureSpec.EXACTLY, h | View.MeasureSpec.EXACTLY);
		v.layout(0, 0, w, h);
	}

	@Test
	public void pagerRegionsDragsAndAutoOffsets() {
		VerticalPagerWidget pager = new VerticalPagerWidget(ZSReaderSDK.getApp());
		// Three plain child views give the pager a previous and a next page; destroyItem removes
		// exactly the view instantiateItem added.
		pager.setAdapter(new PagerAdapter() {
			public int getCount() { return 3; }
			public boolean isViewFromObject(View v, Object o) { return v == o; }
			public Object instantiateItem(ViewGroup c, int p) { View v = new View(c.getContext()); c.addView(v); return v; }
			public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
		});
		layout(pager, 300, 500);
		List<Integer> regions = new ArrayList<Integer>();
		pager.setPageTurnListener(regions::add);
		// On a 300 by 500 pager these tap left middle, right middle, top centre, bottom centre and
		// the centre; the expected list shows left and top report region 1, right and bottom
		// region 2, and the centre region 0.
		float[][] taps = { { 50, 250 }, { 250, 250 }, { 150, 50 }, { 150, 450 }, { 150, 250 } };
		for (float[] t : taps) {
			touch(pager, MotionEvent.ACTION_DOWN, t[0], t[1]);
			touch(pager, MotionEvent.ACTION_UP, t[0], t[1]);
		}
		assertEquals(Arrays.asList(1, 2, 1, 2, 0), regions);
		// Dragged over half a page up and let go still: the next page, no tap.
		touch(pager, MotionEvent.ACTION_DOWN, 150, 450);
		touch(pager, MotionEvent.ACTION_MOVE, 150, 350);
		// The drag covers 400 of the 500 pixels upward, more than half the height, so release
		// moves from item 0 to item 1 and adds nothing to the region list.
		touch(pager, MotionEvent.ACTION_MOVE, 150, 50);
		touch(pager, MotionEvent.ACTION_UP, 150, 50);
		assertEquals(1, pager.getCurrentItem());

		AutoReaderTextView auto = new AutoReaderTextView(ZSReaderSDK.getApp(), null);
		layout(auto, 300, 400);
		pager.setAutoReaderTextView(auto);
		// With an auto view attached and read mode 1, vertical moves set the auto view's offset
		// instead of scrolling pages.
		pager.setReadMode(1);
		touch(pager, MotionEvent.ACTION_DOWN, 150, 100);
		int[] offsets = new int[3];
		// After a press at y 100, moves to 300, 498 and 20 must leave offsets 200, 10 and 400, the
		// last equal to the auto view's 400-pixel laid-out height.
		float[] ys = { 300, 498, 20 };
		for (int i = 0; i < 3; i++) {
			touch(pager, MotionEvent.ACTION_MOVE, 150, ys[i]);
			offsets[i] = auto.offset;
		}
		assertArrayEquals(new int[] { 200, 10, 400 }, offsets);
		touch(pager, MotionEvent.ACTION_UP, 150, 20);
		// After the auto-read drag ends, a press and release 5 pixels apart still counts as a
		// centre tap, the sixth region reported.
		touch(pager, MotionEvent.ACTION_DOWN, 150, 250);
		touch(pager, MotionEvent.ACTION_UP, 155, 255);
		assertEquals(Integer.valueOf(0), regions.get(5));
	}

	/**
	 * Reads back which drawable resource the ImageView was created from, through its Robolectric
	 * shadow, so icons compare as resource ids.
	 */
	private static int icon(SettingWidget w, int id) {
		return shadowOf(((ImageView) w.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingIconsFollowNightBackgroundLineHeightAndSizeEnds() {
		ReaderSettings settings = new ReaderSettings();
		// Night mode at text size level 5 must show the night icon set and disable the increase
		// button, so 5 is the top level.
		settings.setNightMode(true);
		settings.setTextSizeLevel(5);
		SettingWidget w = (SettingWidget) LayoutInflater.from(ZSReaderSDK.getApp()).inflate(R.layout.reader_text_setting, null);
		w.setReaderStyle(settings, null);
		assertEquals(ReaderRes.middleIconSelectedNight, icon(w, R.id.middle2));
		assertEquals(ReaderRes.bigIconNight, icon(w, R.id.big));
		assertFalse(w.findViewById(R.id.btn_increase).isEnabled());
		// Clicking the disabled button must leave the level at 5.
		w.findViewById(R.id.btn_increase).performClick();
		assertEquals(5, settings.getTextSizeLevel());
		// Six decreases from 5 would reach -1; the level stops at 0 and the decrease button
		// disables.
		for (int i = 0; i < 6; i++) w.findViewById(R.id.btn_decrease).performClick();
		assertEquals(0, settings.getTextSizeLevel());
		assertFalse(w.findViewById(R.id.btn_decrease).isEnabled());

		// Night mode is turned off on the settings object itself, before the background click, so
		// the icons that follow come from background 3's day set.
		settings.setNightMode(false);
		w.findViewById(R.id.reader_set_bg_3).performClick();
		// Selecting big marks big as selected and middle as unselected with line spacing 0.85;
		// small then gives 0.15 and deselects big.
		w.findViewById(R.id.big).performClick();
		assertEquals(ReaderRes.bigIconSelected3, icon(w, R.id.big));
		assertEquals(ReaderRes.middleIcon3, icon(w, R.id.middle2));
		assertEquals(0.85F, settings.getLineSpacing(), 0F);
		w.findViewById(R.id.small).performClick();
		assertEquals(ReaderRes.smallIconSelected3, icon(w, R.id.small));
		assertEquals(ReaderRes.bigIcon3, icon(w, R.id.big));
		assertEquals(0.15F, settings.getLineSpacing(), 0F);
	}

	@Test
	public void fontStates() throws Exception {
		// An empty file with a font's name is enough for buildFontList to count that font as on
		// disk.
		new File(AppConstants.FONT_PATH, "syst.TTF").createNewFile();
		DownModelRecord record = new DownModelRecord();
		// A download record at start position 2048 marks fzjlx as part downloaded; it is removed
		// at the end so other tests do not see it.
		record.setStart_pos(2048);
		FontManager.putDownloadRecord("fzjlx", record);
		// A current font that is not on disk leaves the default current.
		List<FontDataModel> list = FontManager.buildFontList("fzsk.ttf", false, 6);
		// Expected: index 0 (the default) current as 4, index 2 on disk as 2, index 3 with the
		// record as 3 and start 2048, all others 1.
		int[] states = new int[7];
		for (int i = 0; i < 7; i++) states[i] = list.get(i).getState();
		assertArrayEquals(new int[] { 4, 1, 2, 3, 1, 1, 1 }, states);
		assertEquals(2048, list.get(3).getStartPos());
		ArrayList<FontDataModel> current = FontManager.buildFontList("syst.TTF", true, 6);
		assertEquals(4, current.get(2).getState());
		// Updating with the default name moves the current mark back to index 0, returns index 2
		// to 2 and leaves the download at index 3 as 3.
		FontManager.updateFontStates(current, "system_font_default");
		assertEquals(4, current.get(0).getState());
		assertEquals(2, current.get(2).getState());
		assertEquals(3, current.get(3).getState());
		FontManager.removeDownloadRecord("fzjlx");
	}
}
