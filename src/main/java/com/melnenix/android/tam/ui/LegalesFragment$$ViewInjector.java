/*
 * Extends SimpleWebViewFragment's view binding with the txt_versions TextView. inject and reset
 * call the parent first, so the inherited views are bound or cleared before this fragment's own
 * field.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

public class LegalesFragment$$ViewInjector<T extends LegalesFragment> extends SimpleWebViewFragment$$ViewInjector<T> {
    @Override // com.melnenix.android.tam.ui.SimpleWebViewFragment$$ViewInjector, butterknife.ButterKnife.Injector
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);
        // Required lookup: a layout without txt_versions makes inject throw, naming the field in
        // the message.
        target.txtVersions = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_versions, "field 'txtVersions'"), R.id.txt_versions, "field 'txtVersions'");
    }

    @Override // com.melnenix.android.tam.ui.SimpleWebViewFragment$$ViewInjector, butterknife.ButterKnife.Injector
    public void reset(T target) {
        super.reset(target);
        target.txtVersions = null;
    }
}
