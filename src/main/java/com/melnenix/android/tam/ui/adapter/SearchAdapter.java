/*
 * Shows search results in a list with sticky headers, one header for each run of results that
 * share a section title. Rows and headers each keep a view holder in their tag, filled by
 * ButterKnife, that rebinds the SearchResult at that position. getHeaderId and the header text
 * both come from getTitleResId, so grouping and titles stay in step. One click listener shared by
 * all rows passes favorite checkbox clicks, with the result taken from the box's tag, to the
 * OnFavoriteCheckedChangeListener set last.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

import java.util.EnumSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * An adapter showing search results grouped under sticky section headers.
 */
public class SearchAdapter extends ArrayAdapter<SearchResult> implements StickyListHeadersAdapter {

    /**
     * Optional; while it is null, checkbox clicks reach no listener.
     */
    private OnFavoriteCheckedChangeListener favoriteListener;

    public SearchAdapter(Context context) {
        // search result item layout
        super(context, 2131492957);
    }

    public void setFavoriteListener(OnFavoriteCheckedChangeListener listener) {
        this.favoriteListener = listener;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(2131492957, parent, false);
            // Each new row's holder gets the shared clickListener, which it attaches to the
            // favorite box on every bind.
            convertView.setTag(new ItemViewHolder(convertView, clickListener));
        }
        ItemViewHolder.bind(convertView.getTag(), getItem(position));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // section header layout
            convertView = LayoutInflater.from(getContext()).inflate(2131492958, parent, false);
            convertView.setTag(new SectionViewHolder(convertView));
        }
        // The header is built from the item at the same position; a result without a section gets
        // a hidden header.
        SectionViewHolder.bind(convertView.getTag(), getItem(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        SearchResult result = getItem(position);
        // Results with the same source and type share an id, so consecutive ones fall under one
        // header. For example, two LOCAL STOP results share the stop section id, while MY_POSITION
        // gets its own.
        return SectionViewHolder.getTitleResId(result.getSource(), result.getType());
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final OnFavoriteCheckedChangeListener listener = favoriteListener;
            if (listener != null) {
                try {
                    // The tag is the SearchResult stored by bindResult. If the tag or the view has
                    // another type, the cast fails, the error is logged and the listener is not
                    // called.
                    SearchResult result = (SearchResult) v.getTag();
                    CompoundButton checkBox = (CompoundButton) v;
                    // isChecked already reflects the new state, since the box toggles before its
                    // click listener runs.
                    listener.onFavoriteCheckedChanged(checkBox, result, checkBox.isChecked());
                } catch (ClassCastException e) {
                    Logger.e("SearchResult not found in the tag of the checkbox", e);
                }
            }
        }
    };

    protected static final class ItemViewHolder {

        private final View itemView;
        private final View.OnClickListener clickListener;
        ImageView imgHistoryIcon;
        FavoriteCheckBox chkFavorite;
        TextView txtName;
        TextView txtCity;

        public ItemViewHolder(View itemView, View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            // Injection fills the view fields before the posted touch-delegate code reads
            // chkFavorite.
            ButterKnife.inject(this, itemView);
            this.itemView = itemView;
            // Posted so it runs after the row is laid out and the box's hit rectangle has its real
            // size. For a box spanning 100 to 160, the touch area becomes 70 to 160.
            this.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // widens the checkbox's touch area to the left by half its width
                    Rect bounds = new Rect();
                    chkFavorite.getHitRect(bounds);
                    bounds.left -= Math.round(bounds.width() / 2f);
                    ItemViewHolder.this.itemView.setTouchDelegate(new TouchDelegate(bounds, chkFavorite));
                }
            });
        }

        private void bindResult(SearchResult result) {
            final boolean isMyLocationItem = result.getSource() == SearchResult.Source.MY_POSITION;
            // A my-position result shows a fixed label instead of its name, and its favorite box
            // is hidden.
            if (!isMyLocationItem) {
                txtName.setText(result.getName());
                itemView.setContentDescription(result.getName());
            } else {
                // "my position" label
                txtName.setText(2131820748);
                itemView.setContentDescription(txtName.getText());
            }
            if (TextUtils.isEmpty(result.getCity())) {
                txtCity.setVisibility(View.GONE);
            } else {
                txtCity.setVisibility(View.VISIBLE);
                txtCity.setText(result.getCity());
            }
            SearchResult.Source source = result.getSource();
            // Only history and favorite results show the icon; others hide it with INVISIBLE,
            // which still keeps its space.
            EnumSet<SearchResult.Source> enumSet = EnumSet.of(SearchResult.Source.HISTORY, SearchResult.Source.FAVORITE);
            boolean visible = enumSet.contains(source);
            imgHistoryIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (isMyLocationItem) {
                chkFavorite.setVisibility(View.INVISIBLE);
            } else {
                chkFavorite.setVisibility(View.VISIBLE);
                chkFavorite.setChecked(result.isFavorite());
                chkFavorite.setFavoriteType(result.getFavoriteType());
                // The result is stored on the box so the shared click listener can tell which
                // result was clicked.
                chkFavorite.setTag(result);
                chkFavorite.setOnClickListener(clickListener);
            }
        }

        public static void bind(Object viewholder, SearchResult result) {
            ((ItemViewHolder) viewholder).bindResult(result);
        }

    }

    protected static final class SectionViewHolder {
        private final View itemView;
        TextView text1;

        public SectionViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.inject(this, itemView);
        }

        private void bindResult(SearchResult result) {
            int titleResId = getTitleResId(result.getSource(), result.getType());
            // A title of 0 means the result has no section, so the whole header view is hidden.
            if (titleResId != 0) {
                text1.setText(titleResId);
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        public static void bind(Object viewholder, SearchResult result) {
            ((SectionViewHolder) viewholder).bindResult(result);
        }

        // section title string resource, 0 when the result has no section
        private static int getTitleResId(SearchResult.Source source, SearchResult.Type type) {
            switch (source) {
                case MY_POSITION:
                    return 2131820806;
                case FAVORITE:
                    return 2131820804;
                case HISTORY:
                    return 2131820805;
                case REMOTE:
                case LOCAL:
                    // REMOTE and LOCAL results are titled by their type; a type not listed falls
                    // out of the inner switch and returns 0.
                    switch (type) {
                        case STOP:
                            return 2131820808;
                        case POI:
                            return 2131820807;
                        case ADDRESS:
                            return 2131820803;
                    }
            }
            return 0;
        }
    }

    public interface OnFavoriteCheckedChangeListener {
        void onFavoriteCheckedChanged(CompoundButton view, SearchResult result, boolean isChecked);
    }

}
