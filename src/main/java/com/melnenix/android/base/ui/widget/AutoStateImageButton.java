/*
 * An ImageButton that wraps each image it is given in AutoStateDrawable, so the pressed, focused
 * and disabled looks all come from one image. Before Honeycomb there is no native activated state.
 * On those versions it keeps its own flag and adds a library attribute to the drawable state
 * instead.
 */
package com.melnenix.android.base.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.melnenix.android.base.R;

public class AutoStateImageButton extends ImageButton {
    private static final int[] activatedState = new int[]{R.attr.abl_state_activated_api10};
    private static final boolean hasNativeActivated = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    private boolean activated;

    public AutoStateImageButton(Context context) {
        super(context);
    }

    public AutoStateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoStateImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resourceId) {
        final Resources resources = getContext().getResources();
        // Routed through setImageDrawable so that images set by resource id get wrapped too.
        setImageDrawable(resources.getDrawable(resourceId));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A drawable that is already wrapped is used as it is, so repeated calls do not nest
        // wrappers.
        AutoStateDrawable autoStateDrawable = drawable instanceof AutoStateDrawable ?
                (AutoStateDrawable) drawable : new AutoStateDrawable(drawable);
        super.setImageDrawable(autoStateDrawable);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setActivated(boolean activated) {
        if (hasNativeActivated) {
            super.setActivated(activated);
        } else {
            // refreshDrawableState makes the view rebuild its state through onCreateDrawableState,
            // which adds the attribute while the flag is set.
            this.activated = activated;
            refreshDrawableState();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean isActivated() {
        return hasNativeActivated ? super.isActivated() : activated;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (hasNativeActivated) {
            return super.onCreateDrawableState(extraSpace);
        }
        // One extra slot is requested so mergeDrawableStates has room for the activated attribute
        // after the states the superclass fills in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (activated) {
            mergeDrawableStates(drawableState, activatedState);
        }
        return drawableState;
    }
}
