/*
 * Requires non-empty text that, taken as a whole, matches Android's email address pattern. Each
 * failure sets its own error on the view.
 */
package com.melnenix.android.tam.ui.validator;

import android.util.Patterns;
import android.widget.TextView;

import com.melnenix.android.tam.R;

public class EmailValidator extends NotEmptyValidator {

    public EmailValidator(TextView view) {
        super(view);
    }

    @Override
    public boolean validateView(TextView view) {
        if (super.validateView(view)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(view.getText()).matches()) {
                view.setError(view.getContext().getString(R.string.incorrect_email));

                return false;
            }

            view.setError(null);

            return true;
        }

        return false;
    }

}
