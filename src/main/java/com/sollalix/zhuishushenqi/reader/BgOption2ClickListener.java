/*
 * A background option bound to type 2 through BgOptionClickListener.
 */
package com.sollalix.zhuishushenqi.reader;

final class BgOption2ClickListener extends BgOptionClickListener {

	BgOption2ClickListener(SettingWidget widget) {
		super(widget, 2);
	}
}
