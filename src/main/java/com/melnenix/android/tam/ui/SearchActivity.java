/*
 * Search screen that sends each change of the typed text to the injected Searcher and shows what
 * it returns in a sticky-header list. The extras built by createIntent choose the title, the hint,
 * the result types and the "my position" entry. A tap saves the result to history and returns it.
 * Star toggles add or remove favorites through SearchFavorites, which is closed, together with the
 * cancelled searcher, in onDestroy.
 */
package com.melnenix.android.tam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.search.SearchFavorites;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.logic.search.Searcher;
import com.melnenix.android.tam.ui.adapter.SearchAdapter;
import com.melnenix.android.tam.ui.widget.FavoritePopup;

import java.util.Collection;
import java.util.EnumSet;

import javax.inject.Inject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Searches stops, places and addresses as the user types and returns the chosen
 * {@link SearchResult} to the caller.
 */
public class SearchActivity extends BaseActivity implements Searcher.SearchListener,
        SearchAdapter.OnFavoriteCheckedChangeListener {

    /**
     * Callers read the chosen result under this key in onActivityResult.
     */
    public static final String RESULT_EXTRA_SELECTED_PLACE = "RESULT_EXTRA_SELECTED_PLACE";

    /**
     * Private keys, so only createIntent fills these extras.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_HINT = "EXTRA_HINT";
    private static final String EXTRA_TYPES = "EXTRA_TYPES";
    private static final String EXTRA_MY_POSITION = "EXTRA_MY_POSITION";

    /**
     * The server is asked for addresses only from this many typed characters on.
     */
    private static final int MIN_ADDRESS_LENGTH = 3;

    @Inject Searcher searcher;
    @Inject SearchFavorites searchFavorites;

    private ProgressBar progressBar;
    private SearchAdapter adapter;
    private EnumSet<SearchResult.Type> types;

    public static Intent createIntent(Context context, int titleRes, int hintRes) {
        return createIntent(context, titleRes, hintRes, SearchResult.Type.ALL);
    }

    public static Intent createIntent(Context context, int titleRes, int hintRes,
                                      EnumSet<SearchResult.Type> types) {
        return createIntent(context, titleRes, hintRes, types, false);
    }

    public static Intent createIntent(Context context, int titleRes, int hintRes,
                                      EnumSet<SearchResult.Type> types, boolean myPositionEnabled) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_TITLE, titleRes);
        intent.putExtra(EXTRA_HINT, hintRes);
        intent.putExtra(EXTRA_TYPES, types);
        intent.putExtra(EXTRA_MY_POSITION, myPositionEnabled);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Intent intent = getIntent();
        // Cast without a check: the extra is whatever EnumSet createIntent stored.
        types = (EnumSet<SearchResult.Type>) intent.getSerializableExtra(EXTRA_TYPES);

        Toolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        assert bar != null;
        bar.setDisplayHomeAsUpEnabled(true);
        // A missing extra yields 0 and reaches setTitle as a resource id.
        bar.setTitle(intent.getIntExtra(EXTRA_TITLE, 0));

        progressBar = ButterKnife.findById(this, R.id.searchProgress);

        adapter = new SearchAdapter(this);
        adapter.setFavoriteListener(this);
        StickyListHeadersListView list = ButterKnife.findById(this, R.id.lstSearchResults);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter directly, which here holds only the last
                // delivered results.
                selectResult(adapter.getItem(position));
            }
        });

        EditText searchText = ButterKnife.findById(this, R.id.edtSearch);
        searchText.setHint(intent.getIntExtra(EXTRA_HINT, 0));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke starts a new search.
                search(s);
            }
        });

        // The flag and the listener are set before the first search below, so its results reach
        // onSearchResults.
        searcher.setMyPositionEnabled(intent.getBooleanExtra(EXTRA_MY_POSITION, false));
        searcher.setListener(this);
        // With no text yet, this lists the history (and "my position" when enabled).
        search(searchText.getText());
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first, so nothing delivered after this point reaches the views
        // of a closing activity.
        searcher.setListener(null);
        searcher.cancel();
        searchFavorites.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen and hands no result back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void search(CharSequence text) {
        // Shown on every search; only a results call with complete set hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // Addresses are requested only from 3 characters on: "ab" passes false, "abc" passes true.
        searcher.search(text, types, text.length() >= MIN_ADDRESS_LENGTH);
    }

    /**
     * Records the choice in the search history and hands it back to the caller.
     */
    private void selectResult(SearchResult result) {
        // Saved before finishing, so the choice is in history the next time the screen opens.
        searcher.saveToHistory(result);
        setResult(RESULT_OK, new Intent().putExtra(RESULT_EXTRA_SELECTED_PLACE, result));
        finish();
    }

    @Override
    public void onSearchResults(Collection<SearchResult> results, boolean complete) {
        // Each callback replaces the list, so partial and final results never pile up.
        adapter.clear();
        adapter.addAll(results);
        progressBar.setVisibility(complete ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFavoriteCheckedChanged(CompoundButton view, final SearchResult result, boolean isChecked) {
        // Checking asks for a favorite type first; unchecking removes the favorite at once.
        if (isChecked) {
            // The favorite type is picked in a popup; a dismiss without a pick keeps the current
            // type.
            FavoritePopup popup = new FavoritePopup(this, view);
            popup.setOnFavoriteTypeSelectionListener(new FavoritePopup.OnFavoriteTypeSelectionListener() {
                @Override
                public void onFavoriteTypeSelected(int type) {
                    // Integer.MAX_VALUE gets the result's current favorite type in place of a
                    // picked one.
                    if (type == Integer.MAX_VALUE) {
                        type = result.getFavoriteType();
                    }
                    searchFavorites.addFavorite(result, type);
                    // Redraws the rows so the stars show the new favorite state.
                    adapter.notifyDataSetChanged();
                }
            });
            popup.show();
        } else {
            searchFavorites.removeFavorite(result);
            adapter.notifyDataSetChanged();
        }
    }
}
