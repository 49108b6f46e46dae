/*
 * A background option bound to type 6 through BgOptionClickListener.
 */
package com.sollalix.zhuishushenqi.reader;

final class BgOption6ClickListener extends BgOptionClickListener {

	BgOption6ClickListener(SettingWidget widget) {
		super(widget, 6);
	}
}
