/*
 * Binds HomeFragment's grid and two image views for ButterKnife and wires their clicks. Grid item
 * clicks forward the position to onGridItemClick, the img_mticket view calls onMTicketClick, and
 * the img_generate_tp view calls onCovidClick. inject runs against the fragment's inflated view.
 * reset nulls the two stored fields; the third view is never kept.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melnenix.android.tam.R;

public class HomeFragment$$ViewInjector<T extends HomeFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One required lookup serves both the field and the item listener, so the error text names
        // both.
        View view = (View) finder.findRequiredView(source, R.id.grid_home, "field 'grid' and method 'onGridItemClick'");
        target.grid = (GridView) finder.castView(view, R.id.grid_home, "field 'grid'");
        ((AdapterView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() { // from class: com.melnenix.android.tam.ui.HomeFragment$$ViewInjector.1
            // Only the position is forwarded, and HomeFragment resolves it against the grid's
            // adapter; unlike the image clicks, grid item clicks are not debounced.
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onGridItemClick(position);
            }
        });
        View view2 = (View) finder.findRequiredView(source, R.id.img_mticket, "field 'imgMTicket' and method 'onMTicketClick'");
        target.imgMTicket = (ImageView) finder.castView(view2, R.id.img_mticket, "field 'imgMTicket'");
        view2.setOnClickListener(new DebouncingOnClickListener() { // from class: com.melnenix.android.tam.ui.HomeFragment$$ViewInjector.2
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onMTicketClick();
            }
        });
        // Looked up only to attach a listener; no field holds this view, so reset has nothing to
        // clear for it.
        View view3 = (View) finder.findRequiredView(source, R.id.img_generate_tp, "method 'onCovidClick'");
        ((View) view3).setOnClickListener(new DebouncingOnClickListener() { // from class: com.melnenix.android.tam.ui.HomeFragment$$ViewInjector.3
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onCovidClick();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.grid = null;
        target.imgMTicket = null;
    }
}
