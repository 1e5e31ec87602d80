/*
 * Binds NextTransit's three child views by id from the given source into its package-private
 * fields; reset clears those fields again. Every lookup is required, so a layout missing any of
 * the ids fails during injection.
 */
package com.melnenix.android.tam.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

public class NextTransit$$ViewInjector<T extends NextTransit> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.txtFirstPassage, "field 'txtFirstPassage'");
        target.firstPassageView = (TextView) finder.castView(view, R.id.txtFirstPassage, "field 'txtFirstPassage'");
        view = (View) finder.findRequiredView(source, R.id.txtSecondPassage, "field 'txtSecondPassage'");
        target.secondPassageView = (TextView) finder.castView(view, R.id.txtSecondPassage, "field 'txtSecondPassage'");
        // No cast is needed because the separator field is a plain View.
        target.separator = (View) finder.findRequiredView(source, R.id.separator, "field 'separator'");
    }

    @Override
    public void reset(T target) {
        target.firstPassageView = null;
        target.secondPassageView = null;
        target.separator = null;
    }
}
