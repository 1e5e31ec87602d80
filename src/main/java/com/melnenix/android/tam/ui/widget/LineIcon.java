/*
 * A fixed-size square view that draws a transit line badge: a filled circle, a filled square or a
 * custom drawable, with the line number centered on top. Styled attributes supply the colors,
 * shape, sizes, optional drawable and a typeface name. That name becomes a Typeface through a
 * process-wide loader, which must be registered first with setTypefaceLoader. prepareDrawing turns
 * these values into paints, bounds and a text position. Setters only store a value and set
 * needsRefresh, and the next onDraw rebuilds before painting. While the view is pressed, the fill
 * or drawable is lightened by a color filter.
 */
package com.melnenix.android.tam.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.ui.utility.TypefaceLoader;

/**
 * Widget for icons representing transit lines, with their line numbers
 */
public class LineIcon extends View {

	/**
	 * Guards typefaceLoader, which is shared by every instance.
	 */
	private static final Object lock = new Object();
	private static TypefaceLoader typefaceLoader;
	private final Paint textPaint;
	private final Paint fillPaint;
	private final Rect iconBounds;
	/**
	 * Multiplies each channel by full white and adds 0x22, so pressed colors become 34 levels
	 * brighter per channel, capped at 255.
	 */
	private final ColorFilter pressedFilter;
	private int backgroundColor;
	private int customDrawableResourceId;
	private Drawable iconDrawable;
	private Typeface customTypeface;
	private int textColor;
	private String lineNum;
	private float textX;
	private float textY;
	/**
	 * 0 is a circle and 1 a square, both filled with fillPaint; 2 is the custom drawable; any
	 * other value draws no background.
	 */
	private int iconShape;
	private int iconSize;
	private int textSize;
	private float radius;
	private String styleTag;
	/**
	 * Set by setters so that several changes cost a single prepareDrawing call, made at the start
	 * of the next onDraw.
	 */
	private boolean needsRefresh;

	public LineIcon(Context context) {
		this(context, null);
	}

	public LineIcon(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.lineIconStyle);
	}

	public LineIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint = new Paint();
		fillPaint = new Paint();
		iconBounds = new Rect();
		pressedFilter = new LightingColorFilter(0xFFFFFFFF, 0x00222222);

		this.initAttributes(attrs, defStyle, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LineIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		textPaint = new Paint();
		fillPaint = new Paint();
		iconBounds = new Rect();
		pressedFilter = new LightingColorFilter(0xFFFFFFFF, 0x00222222);

		this.initAttributes(attrs, defStyleAttr, defStyleRes);
	}

	public static void setTypefaceLoader(TypefaceLoader loader) {
		synchronized (lock) {
			// The first loader registered wins; later calls are logged and ignored.
			if (typefaceLoader != null) {
				Logger.d("Typeface loader is already set!");
			} else {
				typefaceLoader = loader;
			}
		}
	}

	private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.LineIcon, defStyleAttr,
				defStyleRes);
		Resources resources = this.getContext().getResources();
		this.backgroundColor = array.getColor(R.styleable.LineIcon_iconBackgroundColor, Color.BLACK);
		this.textColor = array.getColor(R.styleable.LineIcon_lineNumTextColor, Color.WHITE);
		this.iconShape = array.getInt(R.styleable.LineIcon_iconShape, 0);
		this.customDrawableResourceId = array.getResourceId(R.styleable.LineIcon_iconDrawable, 0);
		String customTypefaceStyle = array.getString(R.styleable.LineIcon_iconTypeface);
		this.iconSize = array.getDimensionPixelSize(R.styleable.LineIcon_lineIconSize,
				resources.getDimensionPixelSize(R.dimen.icon_size_large));
		this.textSize = array.getDimensionPixelSize(R.styleable.LineIcon_lineNumTextSize,
				resources.getDimensionPixelSize(R.dimen.text_size_normal));
		this.lineNum = array.getString(R.styleable.LineIcon_lineNum);
		// The layout preview gets a sample number so the badge text is visible there.
		if (this.lineNum == null && this.isInEditMode()) this.lineNum = "12";
		this.styleTag = array.getString(R.styleable.LineIcon_styleTag);
		array.recycle();

		if (customTypefaceStyle != null) {
			synchronized (LineIcon.lock) {
				// Without a registered loader the custom font is dropped, and textPaint falls back
				// to the default typeface.
				if (typefaceLoader == null) {
					Logger.e("LineIcon.initialize(TypefaceLoader) must be called before using a custom font");
					this.customTypeface = null;
				} else {
					this.customTypeface = typefaceLoader.loadTypeface(customTypefaceStyle);
				}
			}
		} else {
			this.customTypeface = null;
		}

		this.prepareDrawing();
	}

	private void prepareDrawing() {
		// For a 48 px icon, radius 24 is both the circle center and the point the text is centered
		// on.
		this.radius = this.iconSize / 2.0F;
		this.iconBounds.set(0, 0, this.iconSize, this.iconSize);
		if (this.customDrawableResourceId != 0) {
			this.iconDrawable = this.getContext().getResources().getDrawable(this.customDrawableResourceId);
			assert this.iconDrawable != null;

			// The drawable fills the whole icon square. Only a GradientDrawable, or
			// GradientDrawable layers of a LayerDrawable, get recolored to backgroundColor.
			this.iconDrawable.setBounds(this.iconBounds);
			// Forcing drawable color (only if it's a GradientDrawable or LayerDrawable)
			if (this.iconDrawable instanceof GradientDrawable) {
				((GradientDrawable) this.iconDrawable).setColor(this.backgroundColor);
			} else if (this.iconDrawable instanceof LayerDrawable) {
				LayerDrawable drawable = (LayerDrawable) this.iconDrawable;
				int length = drawable.getNumberOfLayers();

				for (int i = 0; i < length; ++i) {
					Drawable childDrawable = drawable.getDrawable(i);
					if (childDrawable instanceof GradientDrawable) {
						((GradientDrawable) childDrawable).setColor(this.backgroundColor);
					}
				}
			} else {
				Logger.v("Unable to set color on drawable %s", this.iconDrawable);
			}
		} else {
			this.fillPaint.setAntiAlias(true);
			this.fillPaint.setColor(this.backgroundColor);
			this.fillPaint.setStyle(Paint.Style.FILL);
		}

		this.textPaint.setColor(this.textColor);
		this.textPaint.setTextSize(this.textSize);
		this.textPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTypeface(this.customTypeface);
		if (!TextUtils.isEmpty(this.lineNum)) {
			Rect bounds = new Rect();
			this.textPaint.getTextBounds(this.lineNum, 0, this.lineNum.length(), bounds);
			// Centers the measured text box on the icon center. For example, bounds spanning x 2
			// to 20 and y -14 to 0 have center (11, -7), so with radius 24 the text origin becomes
			// (13, 31).
			this.textX = this.radius - bounds.exactCenterX();
			this.textY = this.radius - bounds.exactCenterY();
		}

		this.needsRefresh = false;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints, so the view is always iconSize by iconSize.
		this.setMeasuredDimension(this.iconSize, this.iconSize);
	}

	protected void onDraw(Canvas canvas) {
		if (this.needsRefresh) {
			this.prepareDrawing();
		}

		// The filter is cleared when not pressed, because the same paint is reused on every draw.
		this.fillPaint.setColorFilter(this.isPressed() ? this.pressedFilter : null);
		switch (this.iconShape) {
			case 0:
				canvas.drawCircle(this.radius, this.radius, this.radius, this.fillPaint);
				break;
			case 1:
				canvas.drawRect(this.iconBounds, this.fillPaint);
				break;
			case 2:
				// Shape 2 draws iconDrawable, which prepareDrawing loads only when
				// customDrawableResourceId is non-zero.
				this.iconDrawable.setColorFilter(this.isPressed() ? this.pressedFilter : null);
				this.iconDrawable.draw(canvas);
		}

		// The text position is computed only for a non-empty number; an empty string draws
		// nothing.
		if (this.lineNum != null) {
			canvas.drawText(this.lineNum, this.textX, this.textY, this.textPaint);
		}
	}

	public void setLineNum(String lineNum) {
		this.lineNum = lineNum;
		this.needsRefresh = true;
		this.invalidate();
	}

	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		this.needsRefresh = true;
		this.invalidate();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		this.needsRefresh = true;
		this.invalidate();
	}

	public void setIconShape(int shape) {
		this.iconShape = shape;
		this.needsRefresh = true;
		this.invalidate();
		this.requestLayout();
	}

	public void setCustomDrawableResourceId(int resId) {
		this.customDrawableResourceId = resId;
		this.needsRefresh = true;
		this.invalidate();
	}

	public void setCustomTypeface(Typeface typeface) {
		this.customTypeface = typeface;
		this.needsRefresh = true;
		this.invalidate();
		this.requestLayout();
	}

	public void setIconSize(int pixels) {
		// Size, text size, typeface and shape setters also request layout, since onMeasure reports
		// iconSize. Color, number and drawable setters only redraw.
		this.iconSize = pixels;
		this.needsRefresh = true;
		this.invalidate();
		this.requestLayout();
	}

	public void setTextSize(int pixels) {
		this.textSize = pixels;
		this.needsRefresh = true;
		this.invalidate();
		this.requestLayout();
	}

	public String getStyleTag() {
		return this.styleTag;
	}

	public void setStyleTag(String styleTag) {
		// Only stored and returned; no redraw or layout follows.
		this.styleTag = styleTag;
	}
}
