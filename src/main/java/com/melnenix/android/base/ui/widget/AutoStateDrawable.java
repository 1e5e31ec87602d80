/*
 * A single-layer drawable that restyles its content from the view's state. When disabled it draws
 * at alpha 75 of 255. When pressed it is darkened by a multiplying color filter, and when focused
 * it is brightened by an adding filter. When enabled with neither state, the filter is cleared.
 */
package com.melnenix.android.base.ui.widget;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.melnenix.android.base.utils.Logger;

public class AutoStateDrawable extends LayerDrawable {
    /**
     * Multiplies each RGB channel by 0xCC/0xFF, so a channel of 200 becomes 160. The focused
     * filter keeps the channels and adds 0x30, so 200 becomes 248.
     */
    protected static final ColorFilter pressedFilter = new LightingColorFilter(0xFFcccccc, 1);
    protected static final ColorFilter focusedFilter = new LightingColorFilter(0xFFffffff, 0x303030);

    public AutoStateDrawable(Drawable bitmap) {
        super(new Drawable[]{bitmap});
        if (bitmap instanceof ColorDrawable) {
            Logger.w("ColorDrawable are not supported by AutoStateDrawable");
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        super.onStateChange(stateSet);

        boolean enabled = false;
        boolean pressed = false;
        boolean focused = false;

        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            }
        }

        // Mutated first so the alpha and filter changes stay on this drawable instead of spreading
        // to others that share its constant state. Pressed wins over focused when both are set.
        mutate();
        if (!enabled) {
            setAlpha(75);
            setColorFilter(null);
        } else {
            setAlpha(255);
            if (pressed) {
                setColorFilter(pressedFilter);
            } else if (focused) {
                setColorFilter(focusedFilter);
            } else {
                setColorFilter(null);
            }
        }
        invalidateSelf();

        return true;
    }

    /**
     * Always reports stateful, so the owning view keeps passing state changes to onStateChange.
     */
    @Override
    public boolean isStateful() {
        return true;
    }
}
