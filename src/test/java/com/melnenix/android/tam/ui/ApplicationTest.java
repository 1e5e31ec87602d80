/*
 * Checks that the running application builds the object graph, with shared objects reachable
 * through Injector. It also checks that screens receive their dependencies from the
 * activity-scoped graph built on a plain FragmentActivity.
 */
package com.melnenix.android.tam.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.melnenix.android.base.injection.ActivityInjector;
import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.Application;
import com.melnenix.android.tam.injection.module.ActivityScopedModule;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.persistence.database.DataAccess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ApplicationTest extends AppTestCase {

    @Test
    public void applicationStartsTheObjectGraph() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        Injector injector = Injector.get();
        DataAccess dataAccess = injector.get(DataAccess.class);
        assertNotNull(dataAccess);
        // A second lookup returns the same instance, so DataAccess is a single shared object in
        // the graph.
        assertSame(dataAccess, injector.get(DataAccess.class));
        assertNotNull(injector.get(AnalyticsHelper.class));

        // Screens get the rest through the activity-scoped graph, as BaseActivity builds it.
        ActivityInjector activityInjector = new ActivityInjector(
                new ActivityScopedModule(Robolectric.buildActivity(FragmentActivity.class).get()));
        // The screens are plain instances that are never created as activities or fragments;
        // injection alone fills their fields.
        ContactActivity contact = new ContactActivity();
        activityInjector.inject(contact);
        assertNotNull(contact.tamService);
        SearchActivity search = new SearchActivity();
        activityInjector.inject(search);
        assertNotNull(search.searcher);
        FavoritesFragment favorites = new FavoritesFragment();
        activityInjector.inject(favorites);
        assertNotNull(favorites.favoritesHelper);
        // The fragment gets the same DataAccess as the application graph, so the activity-scoped
        // graph does not build its own.
        assertSame(dataAccess, favorites.dataAccess);
    }
}
