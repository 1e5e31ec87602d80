/*
 * Binds the link list of QuickStepFragment and routes its item clicks to openWebItem(). One lookup
 * serves both the field and the click listener.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

/**
 * A view injector.
 */
public class QuickStepFragment$$ViewInjector<T extends QuickStepFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lst_link, "field 'lstLink' and method 'onItemClick'");
    target.lstLink = (ListView) finder.castView(view, R.id.lst_link, "field 'lstLink'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
          // Forwards only the clicked position. openWebItem() fetches the item itself from the
          // list.
          target.openWebItem(position);
        }
      });
  }

  @Override
  public void reset(T target) {
    target.lstLink = null;
  }
}
