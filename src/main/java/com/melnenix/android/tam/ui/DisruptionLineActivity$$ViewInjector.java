/*
 * Binds the activity's toolbar, progress bar, list and empty-text views from its content, and
 * routes list item clicks to onDisruptionItemClick. Every lookup is required, so a layout lacking
 * one of these views fails inside inject, with the quoted field name in the message. reset clears
 * the four fields again.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

/**
 * A <code>{@link butterknife.ButterKnife.Injector}</code> implementation for {@link DisruptionLineActivity}
 */
public class DisruptionLineActivity$$ViewInjector<T extends DisruptionLineActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T activity, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131296624, "field 'toolbar'");
        // The toolbar has to be bound here before onCreate hands it to setSupportActionBar.
        activity.toolbar = (Toolbar) finder.castView(view, 2131296624, "field 'toolbar'");

        view = (View) finder.findRequiredView(source, 2131296514, "field 'progressBar'");
        activity.progressBar = (ProgressBar) finder.castView(view, 2131296514, "field 'progressBar'");

        view = (View) finder.findRequiredView(source, 2131296480, "field 'lstDisruption' and method 'onDisruptionItemClick'");
        activity.disruptionList = (ListView) finder.castView(view, 2131296480, "field 'lstDisruption'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new android.widget.AdapterView.OnItemClickListener() {
            // The listener's view parameter shadows the outer local of the same name; it is the
            // clicked row, passed straight on with position and id.
            @Override public void onItemClick(
                        android.widget.AdapterView<?> adapter, View view, int position, long id) {
                activity.onDisruptionItemClick(adapter, view, position, id);
            }
        });

        view = (View) finder.findRequiredView(source, 2131296651, "field 'txtEmptyList'");
        activity.emptyListText = (TextView) finder.castView(view, 2131296651, "field 'txtEmptyList'");
    }

    /**
     * Only the view fields are nulled; the list keeps its item-click listener.
     */
    @Override public void reset(T activity) {
        activity.toolbar = null;
        activity.progressBar = null;
        activity.disruptionList = null;
        activity.emptyListText = null;
    }
}
