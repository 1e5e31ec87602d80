/*
 * Binds AccountFragment's view. inject looks up the required list by id, stores it in lstLink and
 * sends its item clicks to onItemClick with the clicked position; reset clears the field again.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

public class AccountFragment$$ViewInjector<T extends AccountFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description if the layout has no view with the id.
        view = (View) finder.findRequiredView(source, R.id.lst_link, "field 'lstLink' and method 'onItemClick'");
        target.lstLink = (ListView) finder.castView(view, R.id.lst_link, "field 'lstLink'");
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the position is passed on; the adapter view, the row view and the id are
                // dropped.
                target.onItemClick(position);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.lstLink = null;
    }
}
