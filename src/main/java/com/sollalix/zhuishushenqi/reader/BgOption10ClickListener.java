/*
 * A background option bound to type 10 through BgOptionClickListener.
 */
package com.sollalix.zhuishushenqi.reader;

final class BgOption10ClickListener extends BgOptionClickListener {

	BgOption10ClickListener(SettingWidget widget) {
		super(widget, 10);
	}
}
