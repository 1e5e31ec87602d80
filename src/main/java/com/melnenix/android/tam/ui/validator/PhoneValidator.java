/*
 * Requires non-empty text that, taken as a whole, matches Android's phone pattern; the empty-text
 * error from the parent takes precedence.
 */
package com.melnenix.android.tam.ui.validator;

import android.util.Patterns;
import android.widget.TextView;

import com.melnenix.android.tam.R;

public class PhoneValidator extends NotEmptyValidator {

    public PhoneValidator(TextView view) {
        super(view);
    }

    @Override
    public boolean validateView(TextView view) {
        if (super.validateView(view)) {
            // The whole text must match, so a number followed by extra words fails.
            if (!Patterns.PHONE.matcher(view.getText()).matches()) {
                view.setError(view.getContext().getString(R.string.incorrect_phone));

                return false;
            }

            view.setError(null);

            return true;
        }

        return false;
    }

}
