package com.sollalix.zhuishushenqi.reader;

import android.view.animation.Interpolator;

/** The page scroller's ease-out curve (quintic), as ViewPager's. */
final class ScrollerInterpolator implements Interpolator {

	ScrollerInterpolator(VerticalPagerWidget widget) {
	}

	@Override
	public float getInterpolation(float t) {
		t -= 1.0F;
		return t * t * t * t * t + 1.0F;
	}
}
