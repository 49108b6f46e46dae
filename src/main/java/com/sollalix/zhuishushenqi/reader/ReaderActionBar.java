package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The reader's top bar: the chapter title, shown with the settings panel. */
public class ReaderActionBar extends TextView {

	public ReaderActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
