/*
 * Lets a View take the place of a run of text: getSize reports a fixed width to text layout and
 * stretches the line's font metrics when the view is taller than the font, and draw sizes the view
 * to width by height and paints it at the span's top-left corner.
 */
package com.melnenix.android.tam.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * 用一个View来填充文字区
 */
public class ViewSpan extends ReplacementSpan {
    private final View view;
    private final int width;
    private final int height;

    public ViewSpan(View view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            // Only ever grows the line: with ascent -20, descent 5, top -24, bottom 6 and height
            // 40, the 30 px font box is too short, so descent becomes 40 - 20 = 20 and bottom 1 +
            // 20 = 21, making ascent to descent exactly 40.
            if (fm.bottom - fm.top < height) {
                int baseline = fm.bottom - fm.descent;
                fm.descent = height - -fm.ascent;
                fm.bottom = baseline + fm.descent;
            }
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int wSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int hSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        // Measured and laid out on every draw with exact specs, so the view has the span's size
        // before it paints.
        view.measure(wSpec, hSpec);
        view.layout(0, 0, width, height);

        canvas.save();
        // Moves the canvas origin to the span's top-left corner; restore undoes this for later
        // drawing.
        canvas.translate(x, top);
        view.draw(canvas);
        canvas.restore();
    }
}
