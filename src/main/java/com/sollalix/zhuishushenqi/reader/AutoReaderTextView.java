package com.sollalix.zhuishushenqi.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Auto reading: lies over the pager showing the next page above a line that sweeps down. offset is
 * the line's distance from the bottom edge; at 0 the page is read and onPageEnd runs.
 */
public class AutoReaderTextView extends TextView {

	/** Milliseconds the line takes per pixel. */
	private static final int SPEED = 20;
	int offset;
	int pageColor;
	private Runnable onPageEnd;
	private ValueAnimator animator;

	public AutoReaderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMaxOffset() {
		return getHeight();
	}

	public void setOffset(int offset) {
		this.offset = offset;
		invalidate();
	}

	public void startAutoRead(Runnable onPageEnd) {
		this.onPageEnd = onPageEnd;
		offset = getMaxOffset();
		resumeAutoRead();
	}

	/** Sweeps on from the current offset. */
	public void resumeAutoRead() {
		clearAnimation();
		animator = ValueAnimator.ofInt(offset, 0);
		animator.setDuration((long) offset * SPEED);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setOffset((Integer) a.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				if (offset == 0) {
					onPageEnd.run();
				}
			}
		});
		animator.start();
	}

	/** Also stops the sweep where it is. */
	@Override
	public void clearAnimation() {
		super.clearAnimation();
		if (animator != null) {
			animator.cancel();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int line = getHeight() - offset;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), line);
		canvas.drawColor(pageColor);
		super.onDraw(canvas);
		canvas.restore();
		getPaint().setColor(Color.RED);
		canvas.drawLine(0, line, getWidth(), line, getPaint());
	}
}
