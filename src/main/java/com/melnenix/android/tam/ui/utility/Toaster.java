package com.melnenix.android.tam.ui.utility;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Utility class to show messages to the user
 */
public class Toaster {

    private final Activity activity;

    /**
     * Constructor
     */
    public Toaster(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the snackbar
     */
    private Snackbar buildSnackbar(int resource , Object... args) {

        // Anchored to the activity's content view, which must exist when a message is shown.
        View contentView = activity.findViewById(android.R.id.content);
        // With no args the resource id is passed directly; with args it is formatted first, so
        // args must match the string's placeholders.
        if (args.length == 0) {
            return  Snackbar.make(contentView, resource, Snackbar.LENGTH_SHORT);
        } else {
            return Snackbar.make(contentView, activity.getString(resource, args), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Shows a notice with a string building from resource and optionally some args.
     */
    public void showMessage(int messageId, Object... args) {
        buildSnackbar(messageId, args).show();
    }

    /**
     * Alias of {@link #showMessage(int, Object...)}
     */
    public void showNotice(int messageId, Object... args) {
        buildSnackbar(messageId, args).show();
    }


    /**
     * Shows a message with an action listener
     */
    public void showActionMessage(int messageId, int actionNameId, View.OnClickListener listener, Object... args) {
        Snackbar snack = buildSnackbar(messageId, args);
        // Action messages stay until dismissed or acted on, unlike the short plain messages.
        snack.setDuration(Snackbar.LENGTH_INDEFINITE);
        snack.setAction(actionNameId, listener);
        snack.show();
    }

    /**
     * Has no effect; shown snackbars are not tracked.
     */
    public void dismiss() {

    }


}
