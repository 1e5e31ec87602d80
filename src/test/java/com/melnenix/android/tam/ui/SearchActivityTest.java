/*
 * Robolectric tests of the search screen, driven as its callers drive it. startFor launches the
 * screen for a result from a plain host activity. Typed text then fills the results list. choose
 * taps a row and reads back the returned SearchResult after a parcel round trip. Stop zones are
 * written straight into the STOPZONE table through the app's DatabaseHelper. Favourites are read
 * straight from the SEARCH_RESULT table of the user database. Rows are flattened into
 * "section|name|city" strings from the sticky-headers adapter, so that whole lists can be
 * compared. The tests cover stop search with its history, the server's address autocomplete, the
 * "my position" entry on an empty query, and the favourite check box with its type popup.
 */
package com.melnenix.android.tam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.persistence.database.DatabaseHelper;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchActivityTest extends AppTestCase {

    /** The extra the callers (ItineraryFormFragment, RealTimeSelectionFragment…) read. */
    private static final String EXTRA = "RESULT_EXTRA_SELECTED_PLACE";

    /** Starts the screen for a result from a plain host, as the callers do, and returns it. */
    private SearchActivity startFor(Intent intentFromCaller) throws Exception {
        // A bare activity stands in as the caller; it is set up so that it can start activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow records the intent started for a result with request code 1. The screen is
        // built from that recorded intent, so it receives exactly what the caller sent.
        host.startActivityForResult(intentFromCaller, 1);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        // it first lists what an empty query finds
        waitFor(() -> done(activity));
        return activity;
    }

    /**
     * Adds one stop zone with its display name, a separate search name and a city, all at the same
     * fixed coordinates. The helper's database is closed again after the insert.
     */
    private static void insertStopzone(long tamId, String name, String searchName, String city) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO STOPZONE (tam_id, stopzone_name, search_name, locality_name, latitude, longitude)"
                + " VALUES (?, ?, ?, ?, 43.61, 3.87)", new Object[]{tamId, name, searchName, city});
        db.close();
    }

    private static void type(SearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edtSearch)).setText(text);
    }

    private static StickyListHeadersListView list(SearchActivity activity) {
        return activity.findViewById(R.id.lstSearchResults);
    }

    /** The shown rows as "section|name|city". */
    private static List<String> rows(SearchActivity activity) {
        // Header and item views are built fresh for each position from the adapter.
        StickyListHeadersListView list = list(activity);
        ListView wrapped = list.getWrappedList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View header = list.getAdapter().getHeaderView(i, null, wrapped);
            View item = list.getAdapter().getView(i, null, wrapped);
            // A header that is not visible adds an empty section, so the section name only appears
            // on the row where its header shows.
            String section = header.getVisibility() == View.VISIBLE ? ((TextView) header).getText().toString() : "";
            TextView city = item.findViewById(R.id.txtCity);
            // A hidden city also reads as empty, as for the "my position" row.
            rows.add(section + "|" + ((TextView) item.findViewById(R.id.txtName)).getText()
                    + "|" + (city.getVisibility() == View.VISIBLE ? city.getText() : ""));
        }
        return rows;
    }

    private static boolean done(SearchActivity activity) {
        // The progress indicator is gone once a search has finished.
        return activity.findViewById(R.id.searchProgress).getVisibility() == View.GONE;
    }

    private static SearchResult choose(SearchActivity activity, int position) {
        StickyListHeadersListView list = list(activity);
        ListView wrapped = list.getWrappedList();
        // the wrapped list holds the rows with their headers
        View row = list.getAdapter().getView(position, null, wrapped);
        // The click goes to the wrapped list with the adapter's id, as a real tap would.
        wrapped.performItemClick(row, position, list.getAdapter().getItemId(position));
        // A choice finishes the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // handed to the caller through a parcel, as between activities
        Parcel parcel = Parcel.obtain();
        shadowOf(activity).getResultIntent().writeToParcel(parcel, 0);
        // Rewinds the parcel before reading it back.
        parcel.setDataPosition(0);
        Intent data = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        SearchResult result = data.getParcelableExtra(EXTRA);
        assertNotNull(result);
        return result;
    }

    @Test
    public void typingAStopNameShowsItAndTheChoiceIsReturnedThenListedUnderHistory() throws Exception {
        // Two stops in the same city; only the first matches "Coméd".
        insertStopzone(555, "Comédie", "comedie", "Valbelle");
        insertStopzone(556, "Corum", "corum", "Valbelle");
        // as RealTimeSelectionFragment.openStopSearch starts it
        final SearchActivity activity = startFor(SearchActivity.createIntent(RuntimeEnvironment.getApplication(),
                2131820780, 2131820988, EnumSet.of(SearchResult.Type.STOP)));
        // Title and hint come from the intent's arguments.
        assertEquals("Arrêts", activity.getSupportActionBar().getTitle());
        assertEquals("Rechercher un arrêt", ((EditText) activity.findViewById(R.id.edtSearch)).getHint());
        type(activity, "Coméd");
        // Waits for a finished search that lists something.
        waitFor(() -> done(activity) && !rows(activity).isEmpty());
        assertEquals("[Arrêts|Comédie|Valbelle]", rows(activity).toString());

        // Row 0 is the only result.
        SearchResult chosen = choose(activity, 0);
        assertEquals("555", chosen.getOriginalId());
        assertEquals("Comédie", chosen.getName());
        assertEquals(SearchResult.Type.STOP, chosen.getType());

        // the next search lists the past choice under history, before anything is typed
        final SearchActivity next = startFor(SearchActivity.createIntent(RuntimeEnvironment.getApplication(),
                2131820780, 2131820988, EnumSet.of(SearchResult.Type.STOP)));
        waitFor(() -> done(next) && !rows(next).isEmpty());
        // With nothing typed, the only row is the past choice, under the history section.
        assertEquals("[Recherches récentes|Comédie|Valbelle]", rows(next).toString());
        // typed text matches both the history and the referential database
        type(next, "co");
        waitFor(() -> done(next) && rows(next).contains("Arrêts|Corum|Valbelle"));
        // The history row comes first; Comédie then appears again under the stops, followed by
        // Corum.
        assertEquals("[Recherches récentes|Comédie|Valbelle, Arrêts|Comédie|Valbelle, Arrêts|Corum|Valbelle]",
                rows(next).toString());
    }

    @Test
    public void typingAnAddressShowsTheServersAutocomplete() throws Exception {
        // as ItineraryFormFragment starts it for the departure
        final SearchActivity activity = startFor(SearchActivity.createIntent(RuntimeEnvironment.getApplication(),
                2131820715, 2131820939, SearchResult.Type.ALL, true));
        // The departure search also offers "my position".
        type(activity, "avenue de la gare");
        // the server is asked after a short delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> done(activity) && !rows(activity).isEmpty());
        List<String> rows = rows(activity);
        // The list is the failure message, so a miss shows what was found.
        assertTrue(rows.toString(), rows.contains("Adresses|8 Avenue de la Gare|Valbelle"));
        SearchResult chosen = choose(activity, rows.indexOf("Adresses|8 Avenue de la Gare|Valbelle"));
        assertEquals(SearchResult.Source.REMOTE, chosen.getSource());
        assertEquals(SearchResult.Type.ADDRESS, chosen.getType());
        // The latitude is checked to within 1e-6.
        assertEquals(43.60760, chosen.getLatLng().latitude, 1e-6);
    }

    @Test
    public void emptyQueryShowsNoErrorAndMyPositionWhenEnabled() throws Exception {
        // as ItineraryFormFragment starts it for the departure: "my position" offered
        final SearchActivity activity = startFor(SearchActivity.createIntent(RuntimeEnvironment.getApplication(),
                2131820715, 2131820939, SearchResult.Type.ALL, true));
        waitFor(() -> done(activity) && !rows(activity).isEmpty());
        // An empty query lists only "my position", which has no city.
        assertEquals("[Position actuelle|Ma position|]", rows(activity).toString());
        // A query that finds nothing leaves the list empty.
        type(activity, "zzz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> done(activity) && rows(activity).isEmpty());
        // Clearing the text brings back the empty-query list.
        type(activity, "");
        waitFor(() -> done(activity) && !rows(activity).isEmpty());
        assertEquals("[Position actuelle|Ma position|]", rows(activity).toString());
        // No toast was shown at any point, so an empty result raised no error.
        assertNull(ShadowToast.getLatestToast());

        SearchResult chosen = choose(activity, 0);
        assertEquals(SearchResult.Source.MY_POSITION, chosen.getSource());

        // "my position" is not kept in the history; without it (as ProximityFragment starts the
        // screen) an empty query lists nothing
        final SearchActivity next = startFor(SearchActivity.createIntent(RuntimeEnvironment.getApplication(),
                2131820745, 2131820964));
        waitFor(() -> done(next));
        assertTrue(rows(next).isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void favoriteCheckBoxSavesTheTypePickedInThePopup() throws Exception {
        insertStopzone(555, "Comédie", "comedie", "Valbelle");
        final SearchActivity activity = startFor(SearchActivity.createIntent(RuntimeEnvironment.getApplication(),
                2131820780, 2131820988, EnumSet.of(SearchResult.Type.STOP)));
        type(activity, "comed");
        waitFor(() -> done(activity) && !rows(activity).isEmpty());

        FavoriteCheckBox box = row(activity, 0).findViewById(R.id.chkFavorite);
        // The stop is not a favourite yet.
        assertFalse(box.isChecked());
        box.performClick();
        choosePopupItem("Arrêt");
        // Checked is stored as flag 1, and "Arrêt" is stored as type 2: favorite("555") reads {1,
        // 2}.
        waitFor(() -> favorite("555") != null && favorite("555")[0] == 1);
        assertEquals(2, favorite("555")[1]);
        // the row shows it, and the next search lists it under the favourites
        FavoriteCheckBox shown = row(activity, 0).findViewById(R.id.chkFavorite);
        assertTrue(shown.isChecked());
        assertEquals("En favori, arrêt", shown.getContentDescription());
        type(activity, "come");
        // Typing again runs a new search, whose list has a favourites section.
        waitFor(() -> done(activity) && rows(activity).contains("Favoris|Comédie|Valbelle"));

        // unchecking removes it
        box = row(activity, 0).findViewById(R.id.chkFavorite);
        assertTrue(box.isChecked());
        box.performClick();
        // Unchecking keeps the row but stores flag 0 and type 0, so favorite("555") reads {0, 0}.
        waitFor(() -> favorite("555")[0] == 0);
        assertEquals(0, favorite("555")[1]);
        // checked again, the popup dismissed without a pick: a favourite with no type
        box.performClick();
        // Dismissing the popup with no pick still stores the favourite, with type 0.
        choosePopupItem(null);
        waitFor(() -> favorite("555")[0] == 1);
        assertEquals(0, favorite("555")[1]);
        assertEquals("En favori", row(activity, 0).findViewById(R.id.chkFavorite).getContentDescription());
    }

    private static View row(SearchActivity activity, int position) {
        StickyListHeadersListView list = list(activity);
        // A null convert view makes the adapter build a new view each call.
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    /** Clicks the item of the shown popup menu that has this title; null dismisses the menu. */
    @SuppressWarnings("unchecked")
    private static void choosePopupItem(String title) {
        // Idles the main looper first, so that the popup window is attached.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the list of every attached window's root view from the window manager by
        // reflection.
        List<View> windows = (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : windows) {
            ListView menu = findList(window);
            // Windows without a menu list are skipped by the menu != null check.
            for (int i = 0; menu != null && i < menu.getAdapter().getCount(); i++) {
                if (title == null) {
                    // With no title, a back key press and release is sent to the first window
                    // holding a menu list, which dismisses it.
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                    menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                } else {
                    // Items whose title differs are passed over.
                    continue;
                }
                // Runs the click's or dismissal's handling, then stops after the first action.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no shown menu has the item.
        fail("no popup item " + title);
    }

    private static ListView findList(View view) {
        // A list counts as a popup menu when its adapter's first item is a MenuItem.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null
                && ((ListView) view).getAdapter().getItem(0) instanceof MenuItem) {
            return (ListView) view;
        }
        // Searches children depth first and returns the first menu list found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stored favourite flag and type of a result, null when it has no row. */
    private static int[] favorite(String originalId) {
        // opened directly: the app's helper drops unused rows on opening
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("USER_DATABASE").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT favorite, favoriteType FROM SEARCH_RESULT WHERE originalId = ?",
                new String[]{originalId})) {
            // Returns {favorite, favoriteType} from the first matching row.
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1)} : null;
        } finally {
            db.close();
        }
    }
}
