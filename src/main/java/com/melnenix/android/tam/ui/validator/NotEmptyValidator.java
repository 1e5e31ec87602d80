/*
 * Rejects a TextView whose text is null or has length zero, showing the empty_value error;
 * otherwise it clears the view's error.
 */
package com.melnenix.android.tam.ui.validator;

import android.text.TextUtils;
import android.widget.TextView;

import com.melnenix.android.tam.R;

public class NotEmptyValidator extends TextValidator {

    public NotEmptyValidator(TextView view) {
        super(view);
    }

    @Override
    public boolean validateView(TextView view) {
        // Whitespace alone, such as " ", is not empty here and passes.
        if (TextUtils.isEmpty(view.getText())) {
            view.setError(view.getContext().getString(R.string.empty_value));

            return false;
        }

        view.setError(null);

        return true;
    }

}
