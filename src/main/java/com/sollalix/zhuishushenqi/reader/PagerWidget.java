package com.sollalix.zhuishushenqi.reader;

public final class PagerWidget {

	/** Region 1 goes back a page, 2 goes forward, 0 shows or hides the settings panel. */
	public interface PageTurnListener {
		void onClick(int region);
	}
}
