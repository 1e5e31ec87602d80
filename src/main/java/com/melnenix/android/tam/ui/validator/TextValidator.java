/*
 * Binds a check to one TextView. The check runs on demand through validate, or whenever a view it
 * listens to loses focus. Subclasses implement validateView, which sets or clears the error on the
 * view and returns whether it passed.
 */
package com.melnenix.android.tam.ui.validator;

import android.view.View;
import android.widget.TextView;

public abstract class TextValidator implements View.OnFocusChangeListener {

    private final TextView view;

    public TextValidator(TextView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Only losing focus triggers a check; the view that fired the event is the one checked,
        // not the stored field.
        if (!focus) {
            validateView((TextView) view);
        }
    }

    public boolean validate() {
        return validateView(view);
    }

    public abstract boolean validateView(TextView view);

}
