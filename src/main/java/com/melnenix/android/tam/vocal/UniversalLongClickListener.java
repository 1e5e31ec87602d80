/*
 * Routes long clicks on plain views and on adapter items to one onViewLongClick, passing the
 * item's view and dropping its position and id; its return value is passed back unchanged.
 */
package com.melnenix.android.tam.vocal;

import android.view.View;
import android.widget.AdapterView;

abstract class UniversalLongClickListener implements View.OnLongClickListener, AdapterView.OnItemLongClickListener  {
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return onViewLongClick(view);
    }

    @Override
    public boolean onLongClick(View v) {
        return onViewLongClick(v);
    }

    protected abstract boolean onViewLongClick(View view);
}
