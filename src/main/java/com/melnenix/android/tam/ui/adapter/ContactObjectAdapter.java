/*
 * Feeds a list of contact results to a spinner, showing each contact's label in a single row
 * layout. getView inflates a row once, keeps a ViewHolder in the view's tag and rebinds that
 * holder when the view is reused. getDropDownView goes through the same path, so the open list
 * looks like the closed spinner. A null list counts as empty.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.model.remote.ContactObjectResult;

import java.util.List;

/**
 * Adapter to populate list of contact object
 *
 */
public class ContactObjectAdapter implements SpinnerAdapter {

    private final List<ContactObjectResult> contacts;
    private final Context context;


    public ContactObjectAdapter(Context context, List<ContactObjectResult> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, which also makes isEmpty return true.
        return contacts==null?0:contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list changes; hasStableIds reports this
        // by returning false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount()==0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A recycled view already carries its holder in its tag, so only a newly inflated view
        // needs injection and tagging.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_spinner_item_contact_object, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        bindContact(viewHolder, (ContactObjectResult) getItem(position));

        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    private void bindContact(ViewHolder viewHolder, ContactObjectResult contact) {
        viewHolder.label.setText(contact.getLabel());
    }


    /**
     * Holds the row's label view, which is looked up once when the holder is built.
     */
    protected static class ViewHolder {
        TextView label;

        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }


    }
}
