/*
 * Lists web links, each row a single TextView showing the item's title with its icon on the left
 * and a web icon on the right.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.webview.WebItem;

import java.util.List;

public class WebLinkAdapter extends ArrayAdapter<WebItem> {
    public WebLinkAdapter(Context context, List<WebItem> items) {
        super(context, R.layout.onboard_list_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView bar;
        if (convertView != null) {
            // The row layout's root is itself the TextView, so a recycled row is cast directly.
            bar = (TextView) convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            bar = (TextView) inflater.inflate(R.layout.onboard_list_item, parent, false);
        }

        WebItem item = getItem(position);
        bar.setText(item.getTitleRes());
        bar.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, R.drawable.icon_web, 0);
        // setText takes the resource id directly, while the content description needs the resolved
        // string.
        bar.setContentDescription(getContext().getString(item.getTitleRes()));
        return bar;
    }
}
