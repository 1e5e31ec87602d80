/*
 * A view drawing a vertical line through a dot: a segment from the top edge to the dot, one from
 * the dot to the bottom edge, and the dot itself. Each part has its own color and is skipped when
 * that color is fully transparent. Stroke width, dot radius, the three colors and a gravity come
 * from styled attributes. Gravity places the dot inside the padded area each time the size
 * changes, and drawing reuses that stored center. After construction, only setColors changes the
 * appearance.
 */
package com.melnenix.android.tam.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.melnenix.android.tam.R;

/**
 * Vertical line indicator with a dot, drawn with up to three colors (top segment, dot, bottom segment).
 */
public class LineIndicator extends View {

	private final Paint paint;
	/**
	 * Index 0 is the top segment, 1 the dot and 2 the bottom segment.
	 */
	private final int[] colors;
	private final int strokeWidth;
	private final int radius;
	private final int gravity;
	private float centerX;
	private float centerY;

	public LineIndicator(Context context) {
		this(context, null);
	}

	public LineIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.lineIndiactorStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LineIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// defStyleRes is not passed on, so styling comes only from defStyleAttr.
		this(context, attrs, defStyleAttr);
	}

	public LineIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineIndicator, defStyle, 0);

		this.strokeWidth = array.getDimensionPixelSize(R.styleable.LineIndicator_indicatorStrokeWidth, 1);
		this.radius = array.getDimensionPixelSize(R.styleable.LineIndicator_indicatorRadius, 1);
		this.colors = new int[] { array.getColor(R.styleable.LineIndicator_indicatorStartColor, Color.BLACK),
				array.getColor(R.styleable.LineIndicator_indicatorCenterColor, Color.BLACK),
				array.getColor(R.styleable.LineIndicator_indicatorEndColor, Color.BLACK), };
		this.gravity = array.getInt(R.styleable.LineIndicator_android_gravity, Gravity.CENTER);
		array.recycle();

		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setStrokeWidth(this.strokeWidth);
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		// Wide enough for the dot or the stroke, whichever is larger, plus padding. Radius 6 and
		// stroke 2 with 4 px padding on each side give 20.
		return this.getPaddingLeft() + this.getPaddingRight() + Math.max(this.strokeWidth, 2 * this.radius);
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return this.getPaddingTop() + this.getPaddingBottom() + Math.max(this.strokeWidth, 2 * this.radius);
	}

	public void setColors(int topColor, int midColor, int bottomColor) {
		// Redraws only when a color actually changes. postInvalidate also lets callers off the UI
		// thread use this.
		if (this.colors[0] != topColor || this.colors[1] != midColor || this.colors[2] != bottomColor) {
			this.colors[0] = topColor;
			this.colors[1] = midColor;
			this.colors[2] = bottomColor;
			this.postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width;
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			width = widthSize;
			break;
		case MeasureSpec.AT_MOST:
			// Takes the minimum size unless the parent allows less.
			width = Math.min(this.getSuggestedMinimumWidth(), widthSize);
			break;
		default:
		// Any unknown mode is treated like UNSPECIFIED.
		case MeasureSpec.UNSPECIFIED:
			width = this.getSuggestedMinimumWidth();
			break;
		}

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height;
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			height = heightSize;
			break;
		case MeasureSpec.AT_MOST:
			height = Math.min(this.getSuggestedMinimumHeight(), heightSize);
			break;
		default:
		case MeasureSpec.UNSPECIFIED:
			height = this.getSuggestedMinimumHeight();
			break;
		}

		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int paddingRight = this.getPaddingRight();
		int paddingLeft = this.getPaddingLeft();
		int paddingTop = this.getPaddingTop();
		int paddingBottom = this.getPaddingBottom();

		int diameter = 2 * this.radius;
		int width = w - paddingRight - paddingLeft;
		int height = h - paddingTop - paddingBottom;
		Rect containingRect = new Rect(0, 0, width, height);
		Rect targetRect = new Rect();
		// Places a diameter-sized square inside the content area, shifted by the left and top
		// padding. A 40 by 100 view with no padding, radius 5 and CENTER gives the square
		// (15,45)-(25,55) and the center (20,50).
		Gravity.apply(this.gravity, diameter, diameter, containingRect, paddingLeft, paddingTop, targetRect);
		this.centerX = targetRect.exactCenterX();
		this.centerY = targetRect.exactCenterY();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.colors[0] != Color.TRANSPARENT) {
			this.paint.setColor(this.colors[0]);
			// The segments span the full view height, ignoring top and bottom padding; only the
			// center respects padding.
			canvas.drawLine(this.centerX, 0, this.centerX, this.centerY, this.paint);
		}

		if (this.colors[2] != Color.TRANSPARENT) {
			this.paint.setColor(this.colors[2]);
			canvas.drawLine(this.centerX, this.centerY, this.centerX, canvas.getHeight(), this.paint);
		}

		// Drawn last so the dot covers the point where the two segments meet. The paint keeps its
		// default fill style, so the dot is solid.
		if (this.colors[1] != Color.TRANSPARENT) {
			this.paint.setColor(this.colors[1]);
			canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);
		}
	}
}
