/*
 * Binds the fragment's three view fields from an inflated layout, wires the list's item clicks to
 * the fragment, and clears those fields again on reset. Each view is looked up as required, so a
 * layout missing one fails during inject with the quoted field text in the error. castView reports
 * a wrong widget type the same way.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * A <code>{@link butterknife.ButterKnife.Injector}</code> implementation for {@link DisruptionFragment}
 */
public class DisruptionFragment$$ViewInjector<T extends DisruptionFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T fragment, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131296514, "field 'progressBar'");
        fragment.progressBar = (ProgressBar) finder.castView(view, 2131296514, "field 'progressBar'");

        view = (View) finder.findRequiredView(source, 2131296480, "field 'lstDisruption' and method 'onDisruptionItemClick'");
        fragment.disruptionList = (ListView) finder.castView(view, 2131296480, "field 'lstDisruption'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new android.widget.AdapterView.OnItemClickListener() {
            @Override public void onItemClick(
                        android.widget.AdapterView<?> adapter, View receiver, int position, long id) {
                fragment.onDisruptionItemClick(adapter, receiver, position, id);
            }
        });

        view = (View) finder.findRequiredView(source, 2131296651, "field 'txtEmptyList'");
        fragment.emptyListText = (TextView) finder.castView(view, 2131296651, "field 'txtEmptyList'");
    }

    /**
     * Nulls only the view fields; the click listener stays attached to the list view itself.
     */
    @Override public void reset(T fragment) {
        fragment.progressBar = null;
        fragment.disruptionList = null;
        fragment.emptyListText = null;
    }
}
