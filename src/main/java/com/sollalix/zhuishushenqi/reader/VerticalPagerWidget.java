/*
 * Vertical pager that rewrites private VerticalViewPager fields through reflection, zeroing its
 * fling thresholds and installing a scroller with a fixed 400 ms duration, and routes touches by
 * read mode. In mode 0, moves beyond the touch slop and real drags go to the pager, while a plain
 * tap is sorted into a left/top, right/bottom or centre zone and reported to the page-turn
 * listener. In mode 1 a tap reports the centre zone and a vertical drag sets the auto-reader
 * view's offset. Any other mode reports the centre zone on each lift.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.lang.reflect.Field;

import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.ReflectionUtil;

public class VerticalPagerWidget extends VerticalViewPager {

	private PagerWidget.PageTurnListener pageListener;
	private FixedDurationScroller scroller;
	private boolean scrolling;
	private boolean animating = false;
	private int touchSlop;
	private float downX;
	private float downY;
	/**
	 * Pixel distance that separates a tap from a drag in mode 1; mode 0 uses touchSlop instead.
	 */
	private float moveThreshold = 20f;
	private int readMode = 0; // default==0; auto==1

	private AutoReaderTextView autoReaderView;

	private boolean tapped;

	public VerticalPagerWidget(Context context) {
		super(context);
		initScroller();
	}

	public VerticalPagerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/**
	 * Returns null when lookup or access fails; the unboxing casts in isBeingDragged and
	 * onTouchEvent would then throw NullPointerException.
	 */
	private Object getPrivateField(String fieldName) {
		Object value = null;
		try {
			Field field = VerticalViewPager.class.getDeclaredField(fieldName);
			value = ReflectionUtil.getFieldValue(field, this, true);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	private void setPrivateField(String fieldName, Object value) {
		try {
			Field field = VerticalViewPager.class.getDeclaredField(fieldName);
			ReflectionUtil.setFieldValue(field, this, value, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both constructors call this after super, so these writes replace the values the superclass
	 * constructor set.
	 */
	private void initScroller() {
		setIsVerticalScroll(true);
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setPrivateField("mMinimumVelocity", 0);
		setPrivateField("mFlingDistance", 0);
		scroller = new FixedDurationScroller(getContext());
		setPrivateField("mScroller", scroller);
	}

	private boolean isBeingDragged() {
		return ((Boolean) getPrivateField("mIsBeingDragged")).booleanValue();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// Masking drops the pointer-index bits.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// default mode
		if (readMode == 0) {
			switch (action) {
			default:
				handled = super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (!(isBeingDragged())) {
					// Until the pager itself is dragging, a move is forwarded only when it lies
					// farther than touchSlop from the pager's recorded start Y; with slop 16 and
					// start 100, a move to 110 is swallowed. currentY stays 0 if reading the
					// pointer fails.
					float initialY = ((Float) getPrivateField("mInitialMotionY")).floatValue();
					int pointerIndex = ((Integer) getPrivateField("mActivePointerId")).intValue();
					pointerIndex = android.support.v4.view.MotionEventCompat.findPointerIndex(event, pointerIndex);
					float currentY = 0;
					try {
						currentY = android.support.v4.view.MotionEventCompat.getY(event, pointerIndex);
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtil.debug("zhy", "onTouch_moveing -- initialMotionY = " + initialY + "  currentMotionY = " + currentY);
					if (Math.abs(currentY - initialY) > touchSlop)
						handled = super.onTouchEvent(event);
				} else {
					handled = super.onTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				System.out.println("isBeingDragged() = " + isBeingDragged());
				System.out.println("mPageScroller.isFinished() = " + scroller.isFinished());
				System.out.println("mScrolling = " + scrolling);
				// Only a lift with no drag, no running scroll and no tap in progress counts as a
				// tap; it is handled here and never passed to super.
				if ((!isBeingDragged()) && (scroller.isFinished()) && (!scrolling)) {
					scrolling = true;
					System.out.println("PagerWidget.onTouchEvent \t" + System.currentTimeMillis() / 100L % 1000L);
					float x = event.getX();
					float y = event.getY();
					// The integer division happens before the float conversion. With a 1080x1920
					// view, third is 360 and fifth is 384; a tap at (500, 200) is in the middle
					// column but above 384, so the region is 1.
					float third = getWidth() / 3;
					float fifth = getHeight() / 5;
					// 1 = left third or top band, 2 = right third or bottom band, 0 = centre
					int region = 2;
					if (x < third) {
						region = 1;
					} else if (x > third * 2) {
						region = 2;
					} else {
						if (y < fifth) {
							region = 1;
						} else if (y > 4 * fifth) {
							region = 2;
						} else {
							region = 0;
						}
					}

					if (pageListener != null) {
						pageListener.onClick(region);
					}
					// Reset right after onClick returns, so the flag only blocks taps that arrive
					// during the callback.
					scrolling = false;
					return handled;
				}
				handled = super.onTouchEvent(event);
				break;
			}

			// auto read mode
		} else if (readMode == 1) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.downX = event.getX();
				this.downY = event.getY();
				this.animating = false;
				break;
			case MotionEvent.ACTION_UP:
				// A lift within 20 px of the press on both axes is a tap and reports the centre
				// zone; any other lift resumes auto-reading.
				if ((Math.abs(this.downX - event.getX()) > this.moveThreshold)
						|| (Math.abs(this.downY - event.getY()) > this.moveThreshold)) {
					this.tapped = false;
				} else {
					this.tapped = true;
				}
				if ((this.pageListener != null) && (this.tapped)) {
					this.pageListener.onClick(0);
				}

				if (!this.tapped) {
					this.autoReaderView.resumeAutoRead();
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (!this.animating) {
					this.autoReaderView.clearAnimation();
					this.animating = true;
				}

				// Once the finger is more than 20 px from the press vertically, the offset becomes
				// the finger's distance from the bottom, clamped to 10..getMaxOffset(); on a 1800
				// px view a finger at 600 gives 1200 before clamping. Mode 1 never calls super.
				int offset = (int) (event.getY() - this.downY);
				if ((Math.abs(offset)) > this.moveThreshold) {
					offset = getMeasuredHeight() - (int) event.getY();
					if (offset > this.autoReaderView.getMaxOffset())
						offset = this.autoReaderView.getMaxOffset();
					else if (offset < 10)
						offset = 10;
					this.autoReaderView.setOffset(offset);
				}
				break;
			}

			// any other read mode
		} else {
			switch (action) {
			case MotionEvent.ACTION_UP:
				// pageListener is used here without a null check, so it must be set before
				// switching to such a mode.
				pageListener.onClick(0);
			}
		}
		return handled;
	}

	public void setAutoReaderTextView(AutoReaderTextView view) {
		this.autoReaderView = view;
	}

	public void setPageTurnListener(PagerWidget.PageTurnListener listener) {
		this.pageListener = listener;
	}

	public void setReadMode(int mode) {
		this.readMode = mode;
	}

	public final class FixedDurationScroller extends Scroller {

		public FixedDurationScroller(Context context) {
			super(context, new ScrollerInterpolator(VerticalPagerWidget.this));
		}

		/**
		 * Ignores the requested duration, so every page scroll lasts 400 ms.
		 */
		@Override
		public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, 400);
		}
	}
}
