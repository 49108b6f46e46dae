/*
 * A background option bound to type 3 through BgOptionClickListener.
 */
package com.sollalix.zhuishushenqi.reader;

final class BgOption3ClickListener extends BgOptionClickListener {

	BgOption3ClickListener(SettingWidget widget) {
		super(widget, 3);
	}
}
