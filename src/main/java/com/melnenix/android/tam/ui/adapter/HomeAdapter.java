/*
 * Shows navigation menu entries as tiles, each with a background image and a title. A row is
 * inflated once and then reused with a ViewHolder kept in the view's tag, and each call binds the
 * item's selected icon and title resources.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItem;

/**
 * Adapter to populate list of navigation menu icons
 */
public class HomeAdapter extends ArrayAdapter<NavigationItem> {


    public HomeAdapter(Context context, NavigationItem[] items) {
        super(context, R.layout.view_navigation_item_home, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_navigation_item_home, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        NavigationItem item = getItem(position);

        // The selected icon resource is the one used for every tile.
        viewHolder.background.setImageResource(item.selectedIconRes);
        viewHolder.label.setText(item.titleRes);

        // A labelRes of 0 is not a resource id, so the description is set only when an id is
        // present; with 0, the label keeps whatever description it already had.
        if (item.labelRes != 0) {
            String description = getContext().getString(item.labelRes);
            viewHolder.label.setContentDescription(description);
        }

        return convertView;
    }

    protected static class ViewHolder {
        ImageView background;
        TextView label;

        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }
}
