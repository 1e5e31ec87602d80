/*
 * Binds the views of a ContactActivity layout to its fields and click handlers, and clears those
 * fields again. inject looks each view up by id through the finder, which fails on a missing
 * required view and names the quoted field or method. reset nulls only the fields and leaves the
 * click listeners in place.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ContactActivity$$ViewInjector<T extends ContactActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Each field view is found and cast under the same id, so a view of the wrong type fails
        // here rather than later in the activity.
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131296624, "field 'toolbar'"), 2131296624, "field 'toolbar'");
        target.editLastName = (EditText) finder.castView((View) finder.findRequiredView(source, 2131296396, "field 'editLastName'"), 2131296396, "field 'editLastName'");
        target.editFirstName = (EditText) finder.castView((View) finder.findRequiredView(source, 2131296395, "field 'editFirstName'"), 2131296395, "field 'editFirstName'");
        target.editPhone = (EditText) finder.castView((View) finder.findRequiredView(source, 2131296398, "field 'editPhone'"), 2131296398, "field 'editPhone'");
        target.editMail = (EditText) finder.castView((View) finder.findRequiredView(source, 2131296397, "field 'editMail'"), 2131296397, "field 'editMail'");
        target.editComment = (EditText) finder.castView((View) finder.findRequiredView(source, 2131296394, "field 'editComment'"), 2131296394, "field 'editComment'");
        // Two views share onCivilityChange, and each click passes the tapped view, cast to
        // TextView, so the activity can read the label of whichever choice was tapped.
        View view = (View) finder.findRequiredView(source, 2131296522, "method 'onCivilityChange'");
        // DebouncingOnClickListener drops a click that comes right after one it has just handled,
        // so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCivilityChange((TextView) finder.castParam(v, "doClick", 0, "onCivilityChange", 0));
            }
        });
        view = (View) finder.findRequiredView(source, 2131296523, "method 'onCivilityChange'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCivilityChange((TextView) finder.castParam(v, "doClick", 0, "onCivilityChange", 0));
            }
        });
        // The send view calls onSendClick with no arguments, and it is debounced too, so a rapid
        // double tap is handled once.
        view = (View) finder.findRequiredView(source, 2131296345, "method 'onSendClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendClick();
            }
        });
        // Three view ids are collected into one list in this order, and ContactActivity addresses
        // them by index 0, 1 and 2, so this order decides which spinner is the first, second and
        // third level.
        target.spinners = ButterKnife.Finder.listOf((Spinner) finder.findRequiredView(source, 2131296576, "field 'spinners'"), (Spinner) finder.findRequiredView(source, 2131296577, "field 'spinners'"), (Spinner) finder.findRequiredView(source, 2131296578, "field 'spinners'"));
    }

    @Override
    public void reset(T target) {
        // Only view fields are cleared here, and the spinners list goes as well, so the activity
        // must not touch these fields after reset.
        target.toolbar = null;
        target.editLastName = null;
        target.editFirstName = null;
        target.editPhone = null;
        target.editMail = null;
        target.editComment = null;
        target.spinners = null;
    }
}
