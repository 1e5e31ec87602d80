package com.melnenix.android.tam.ui.utility;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.ui.widget.LineIcon;

/**
 * Allows binding of a {@link LineIcon} with {@link Line} or {@link StopOnLine} instances.
 */
public class LineIconHelper {

    /**
     * Binds the {@link Line} to the {@link LineIcon}, making the icon adopt the look of the line.
     */
    public static void bindLineIcon(LineIcon icon, Line line) {
        applyLineIconStyle(icon, line.getShortName(), line.getPicto(), line.getLineType(),
                line.isUrban(), line.getColor(), line.getTextColor());
    }

    /**
     * Binds the {@link StopOnLine} to the {@link LineIcon}, making the icon adopt the look of the line.
     */
    public static void bindLineIcon(LineIcon icon, StopOnLine line) {
        applyLineIconStyle(icon, line.getLineShortName(), line.getLinePicto(), line.getLineType(),
                line.isLineUrban(),line.getLineBackgroundColor(), line.getLineTextColor());
    }

    /**
     * Applies line attributes to a line icon.
     */
    private static void applyLineIconStyle(LineIcon icon, String lineShortName, String linePicto, int lineType, boolean urban, String backgroundColor, String textColor) {
        Context context = icon.getContext();

        // The spoken description is the localized "line" label plus the short name, e.g. "Line 4".
        icon.setContentDescription(context.getString(R.string.tam_content_desc_line) + " " + lineShortName);

        // The picto name is looked up as a drawable in this app's package; an empty or unmatched
        // name gives 0 and falls back to the colored style.
        int pictoResId = TextUtils.isEmpty(linePicto)? 0
                : context.getResources().getIdentifier(linePicto, "drawable", context.getPackageName());

        if (0 != pictoResId) {
            icon.setCustomDrawableResourceId(pictoResId);
            // A found picto replaces the text number and uses shape 2.
            icon.setLineNum(null);
            icon.setIconShape(2);
        } else {
            icon.setCustomDrawableResourceId(0);
            icon.setLineNum(lineShortName);

            // Modifies the line icon colors
            if (!TextUtils.isEmpty(backgroundColor)) {
                // Color.parseColor throws IllegalArgumentException on a malformed value such as
                // "blue2".
                icon.setBackgroundColor(Color.parseColor(backgroundColor));
            } else {
                Logger.d("No background color defined");
                // Red background and yellow text make a line with missing colors stand out.
                icon.setBackgroundColor(Color.RED);
            }

            if (!TextUtils.isEmpty(textColor)) {
                icon.setTextColor(Color.parseColor(textColor));
            } else {
                Logger.d("No text color defined");
                icon.setTextColor(Color.YELLOW);
            }

            // Checks sizes
            boolean iconIsTiny = "small".equals(icon.getStyleTag());

            // Line type 0 uses the metro shape, any other type the bus shapes
            switch (lineType) {
                case 0:
                    icon.setIconShape(2);
                    // The metro drawable is set after the colors, so it draws over them; the
                    // "small" style tag picks the tiny variant.
                    icon.setCustomDrawableResourceId(iconIsTiny ? R.drawable.tam_line_metro_tiny
                            : R.drawable.tam_line_metro);
                    break;
                default:
                    if (urban) {
                        // Urban bus lines keep shape 0 with no drawable, showing only the colored
                        // number.
                        icon.setIconShape(0);
                    } else {
                        icon.setIconShape(2);
                        icon.setCustomDrawableResourceId(iconIsTiny ? R.drawable.tam_line_interurban_bus_tiny
                                : R.drawable.tam_line_interurban_bus);
                    }
                    break;
            }
        }
    }

}
