package com.melnenix.android.tam.ui.utility;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Defines common setters to use with Butterknife.
 */
public class Setters {

    /**
     * Defines Setter for view visibility.
     */
    public static final ButterKnife.Setter<View, Integer> visibilitySetter = new ButterKnife.Setter<View, Integer>() {
        @Override
        public void set(View view, Integer visibility, int index) {
            // The Integer is auto-unboxed; a null visibility throws NullPointerException.
            view.setVisibility(visibility);
        }
    };

}
