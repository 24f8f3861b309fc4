/*
 * Draws a ring-shaped progress bar. The constructor reads colors, sizes and style from XML
 * attributes, and onDraw paints the track circle, an arc from 12 o'clock sized by progress/max,
 * and, in stroke style, a centred percentage. setProgress clamps the value and calls
 * postInvalidate, so any thread may update it.
 */
package com.tallania.uninstaller.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tallania.uninstaller.R;

/**
 * 圆环进度条，中间显示百分比。setProgress可以在任何线程调用
 */
public class RoundProgressBar extends View {

	/**
	 * Matched against the style attribute; anything other than FILL draws as a ring.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	/**
	 * volatile so onDraw on the UI thread sees values written by other threads without taking the
	 * lock.
	 */
	private volatile int progress;
	/** 数字后是否带"%" */
	private boolean baiortext;
	private boolean textIsDisplayable;
	/**
	 * STROKE or FILL from the style attribute.
	 */
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		baiortext = a.getBoolean(R.styleable.RoundProgressBar_baiortext, true);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// The TypedArray must be recycled once its values are copied.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The view is treated as square: the width gives the centre on both axes.
		float centre = getWidth() / 2f;
		// Shrinking the radius by half the stroke keeps the ring inside the view. With width 200
		// and roundWidth 10, centre is 100 and radius 95, so the stroke covers 90–100 from the
		// centre.
		float radius = centre - roundWidth / 2;
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		// -90 starts the arc at 12 o'clock. With progress 25 and max 100, the sweep is 90 degrees,
		// a quarter turn clockwise. A max of 0 draws no arc.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true turns the arc into a filled wedge.
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// Text is drawn only in stroke style, since a filled wedge would cover it.
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// Shown as a percent of max: progress 30 with max 60 gives "50%", or "50" when
			// baiortext is false.
			int percent = max > 0 ? (int) (progress * 100L / max) : 0;
			String text = percent + (baiortext ? "%" : "");
			// The x offset centres the text horizontally; adding half the text size roughly
			// centres the baseline vertically.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
	}

	/**
	 * Does not clamp the current progress to the new max.
	 */
	public synchronized void setMax(int max) {
		if (max < 0)
			throw new IllegalArgumentException("max not less than 0");
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度(0到max)，可在非UI线程调用
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0)
			progress = 0;
		// Clamped to 0..max, so progress 150 with max 100 is stored as 100.
		this.progress = Math.min(progress, max);
		// postInvalidate works from any thread, unlike invalidate.
		postInvalidate();
	}
}
