/*
 * Shows the results of one itinerary search as pages of a ViewPager, one time window per page. It
 * lets the user step between pages, swap the two ends of the route, and mark the route as a
 * favourite. The search parameters come in the launching intent and become the first page. Each
 * time a page's fragment reports results through onResultsLoaded, the activity may add an earlier
 * page at the front and a later page at the end, so the pager grows as the user browses. The
 * favourite state lives in three fields read and written by the menu, the stored-favourite lookup
 * and the toggle.
 */
package com.melnenix.android.tam.ui.itinerary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.favorites.FavoriteItinerary;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.model.remote.parameter.ItineraryParameters;
import com.melnenix.android.tam.ui.DrawerActivity;
import com.melnenix.android.tam.ui.adapter.itinerary.ItineraryResultPageAdapter;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;
import com.melnenix.android.tam.ui.widget.FavoritePopup;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

public class ItineraryResultActivity extends DrawerActivity implements ItineraryResultPageFragment.Host {

    /**
     * Created without a looper argument, so it posts to the looper of the thread that first
     * initialises this class; every instance shares it.
     */
    private static final Handler handler = new Handler();

    /**
     * The parameters go into a nested bundle under EXTRA_BUNDLE. onCreate reads them back through
     * the same two keys, so the keys must match there.
     */
    public static Intent createIntent(Context context, ItineraryParameters parameters) {
        Intent intent = new Intent(context, ItineraryResultActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_BUNDLED_ITINERARY_PARAMETERS", parameters);
        intent.putExtra("EXTRA_BUNDLE", args);
        return intent;
    }

    /**
     * Assigned by the generated view injector during ButterKnife.inject, which is why these view
     * fields are not private.
     */
    protected Toolbar toolbar;

    protected TextView txtFrom;

    protected TextView txtTo;

    protected ViewPager pager;

    protected View btnPrevious;

    protected View btnNext;

    @Inject
    protected FavoritesHelper favoritesHelper;

    private ItineraryResultPageAdapter adapter;
    private ItineraryParameters parameters;

    /**
     * Exists only after onCreateOptionsMenu. favoriteItinerary is set by the lookup or by a save,
     * and favorited tells whether the route is currently stored.
     */
    private FavoriteCheckBox favoriteCheckBox;
    private FavoriteItinerary favoriteItinerary;
    private boolean favorited = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492896);
        // Must follow setContentView, because the injector looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupDrawer(2131296391, toolbar);

        Bundle bundle = getIntent().getBundleExtra("EXTRA_BUNDLE");
        parameters = bundle.getParcelable("EXTRA_BUNDLED_ITINERARY_PARAMETERS");
        assert parameters != null;

        // A missing end of the route gets a fixed text with its own content description. A known
        // place clears the description, so accessibility services read the display name.
        if (parameters.getDeparture() != null) {
            SearchResult result = parameters.getDeparture();
            txtFrom.setText(result.getDisplayName(this));
            txtFrom.setContentDescription(null);
        } else {
            txtFrom.setText(2131820748);
            txtFrom.setContentDescription(getText(2131820965));
        }

        if (parameters.getArrival() != null) {
            SearchResult result = parameters.getArrival();
            txtTo.setText(result.getDisplayName(this));
            txtTo.setContentDescription(null);
        } else {
            txtTo.setText(2131820748);
            txtTo.setContentDescription(getText(2131820965));
        }

        adapter = new ItineraryResultPageAdapter(getSupportFragmentManager());
        // Only a fresh start adds the first page; on recreation this new adapter gets no page
        // here.
        if (savedInstanceState == null) {
            adapter.addPage(parameters);
        }
        pager.setAdapter(adapter);

        // Every page change refreshes which of the previous and next buttons are visible.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        updateNavigationButtons();
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(2131558403, menu);

        MenuItem item = menu.findItem(R.id.menu_favorite);
        // The favourite item's action view is a FavoriteCheckBox. Its click listener runs
        // toggleFavorite.
        favoriteCheckBox = (FavoriteCheckBox) MenuItemCompat.getActionView(item);
        favoriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        // Looks up a stored favourite for the current departure and arrival. Only onSuccess is
        // overridden, and its result passes through updateFavoriteState, which ignores a null
        // result.
        favoritesHelper.loadItinerary(parameters.getDeparture(), parameters.getArrival(),
                new TaskCompletionListener<FavoriteItinerary>() {
                    @Override
                    public void onSuccess(FavoriteItinerary result) {
                        favoriteItinerary = result;
                        updateFavoriteState();
                    }
                }
        );

        return true;
    }

    /**
     * When not favourited, a popup anchored on the checkbox asks for a favourite type, and the
     * route is saved only once a type is chosen. When favourited, the stored entry is deleted at
     * once.
     */
    private void toggleFavorite() {
        if (!favorited) {
            FavoritePopup popup = new FavoritePopup(this, favoriteCheckBox);
            popup.setOnFavoriteTypeSelectionListener(new FavoritePopup.OnFavoriteTypeSelectionListener() {
                @Override
                public void onFavoriteTypeSelected(int favoriteType) {
                    // Integer.MAX_VALUE means no type was chosen. The box is then unchecked, so it
                    // does not stay checked from its own click.
                    if (favoriteType != Integer.MAX_VALUE) {
                        // Built from the current ends of the route. Keeping it in
                        // favoriteItinerary lets a later toggle delete the same entry.
                        FavoriteItinerary itinerary = new FavoriteItinerary(getApplicationContext(), parameters.getDeparture(), parameters.getArrival(), favoriteType);
                        favoritesHelper.save(itinerary);
                        favoriteItinerary = itinerary;
                        favorited = true;
                        favoriteCheckBox.setFavoriteType(favoriteType);
                        favoriteCheckBox.setChecked(true);
                    } else {
                        favoriteCheckBox.setChecked(false);
                    }
                }
            });
            popup.show();
        } else {
            favoritesHelper.delete(favoriteItinerary);
            favorited = false;
        }
    }

    private void updateFavoriteState() {
        // A null lookup result leaves the box and the flag unchanged.
        if (favoriteCheckBox != null && favoriteItinerary != null) {
            favoriteCheckBox.setFavoriteType(favoriteItinerary.getFavoriteType());
            favoriteCheckBox.setChecked(true);
            favorited = true;
        }
    }

    private void updateNavigationButtons() {
        // Posting defers the check to a later message, after the current page change or data
        // change has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int currentPage = pager.getCurrentItem();
                // With 3 pages and item 0, previous is hidden and next shown. At item 2, previous
                // is shown and next hidden. With a single page, both are hidden.
                btnPrevious.setVisibility(currentPage > 0 ? View.VISIBLE : View.GONE);
                btnNext.setVisibility(currentPage < adapter.getCount() - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    protected void onInverseButtonClick() {
        // Copies the parameters, swaps the two ends, and relaunches this activity with the copy.
        // finish replaces the current screen instead of stacking a second one.
        ItineraryParameters newParameters = new ItineraryParameters(parameters);
        newParameters.setDeparture(parameters.getArrival());
        newParameters.setArrival(parameters.getDeparture());

        startActivity(createIntent(this, newParameters));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void onPageButtonClick(View view) {
        // Any view other than btnPrevious moves forward. ViewPager clamps the target to the valid
        // range, so stepping past either end stays put.
        int offset = view.getId() == R.id.btnPrevious ? -1 : 1;
        pager.setCurrentItem(pager.getCurrentItem() + offset);
    }

    @Override
    public void onResultsLoaded(ItineraryResultPageFragment fragment, ItineraryParameters params, List<Itinerary> itineraries) {
        // The results are stored on the adapter first, even when null or empty. An empty or null
        // list then returns without adding any neighbouring page.
        adapter.putItineraries(params, itineraries);

        if (itineraries == null || itineraries.isEmpty()) {
            return;
        }

        boolean mustUpdateNavigationButtons = false;
        // The window this page covers runs from the first entry's departure to the last entry's
        // arrival, taken in list order.
        Date firstItineraryDeparture = itineraries.get(0).getTrip().getDepartureTime();
        Date lastItineraryArrival = itineraries.get(itineraries.size() - 1).getTrip().getArrivalTime();

        // An earlier page is added only from the front page, and only when its search had no
        // departure time or one still in the future. That page sets only an arrival time, one
        // minute before the first result leaves: a first departure at 08:15 gives an
        // arrive-by-08:14 page at index 0.
        if (adapter.getFragment(0) == fragment && (params.getDepartureTime() == null || params.getDepartureTime().isAfter(LocalDateTime.now()))) {
            LocalDateTime arrivalTime = new LocalDateTime(firstItineraryDeparture).minusMinutes(1);
            ItineraryParameters previousParameters = new ItineraryParameters(params);
            previousParameters.setDepartureTime((LocalDateTime) null);
            previousParameters.setArrivalTime(arrivalTime);

            if (!adapter.containsPage(previousParameters)) {
                adapter.insertPage(previousParameters, 0);
                mustUpdateNavigationButtons = true;
            }
        }

        // A later page is always considered, departing one minute after the last arrival: 09:40
        // gives 09:41. containsPage stops a page from being added twice when a page reports again,
        // as it does on each start.
        LocalDateTime departureTime = new LocalDateTime(lastItineraryArrival).plusMinutes(1);
        ItineraryParameters nextParameters = new ItineraryParameters(params);
        nextParameters.setDepartureTime(departureTime);
        nextParameters.setArrivalTime((LocalDateTime) null);

        if (!adapter.containsPage(nextParameters)) {
            adapter.addPage(nextParameters);
            mustUpdateNavigationButtons = true;
        }

        // The adapter refresh and the button update run once, and only when a page was inserted or
        // added.
        if (mustUpdateNavigationButtons) {
            adapter.notifyDataSetChanged();
            updateNavigationButtons();
        }
    }
}
