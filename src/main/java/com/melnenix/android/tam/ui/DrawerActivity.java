/*
 * Base activity for screens with a navigation drawer. setupDrawerWithToggle connects a
 * DrawerFragment found by id to the layout through a close listener, and can also create a toolbar
 * toggle. A drawer item click does not navigate at once: it stores a navigation task in the close
 * listener and then closes the drawer. The optional toggle is null-checked in each lifecycle and
 * menu method, so screens set up without it keep default behaviour.
 */
package com.melnenix.android.tam.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.ui.utility.ActionOnCloseDrawerListener;

import java.lang.ref.WeakReference;

public class DrawerActivity extends BaseActivity {

    /**
     * Set by the view injector; subclasses must inject views before any method here uses it.
     */
    protected DrawerLayout drawerLayout;
    /**
     * Created only when setupDrawerWithToggle gets true; otherwise it stays null.
     */
    private ActionBarDrawerToggle drawerToggle;
    private ActionOnCloseDrawerListener closeListener;

    @Override
    public final void onBackPressed() {
        // An open drawer takes the first Back press; only when it is closed do the subclass hook
        // and then the default behaviour get a turn.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        else if (!handleBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Subclasses return true when they have consumed Back themselves; the default false lets the
     * system handle it.
     */
    protected boolean handleBackPress() {
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state after the activity's state is restored.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null){
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first when present; any other item falls through to
        // the superclass.
        return ((drawerToggle != null) && drawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    protected DrawerFragment setupDrawer(int fragmentId, Toolbar toolbar) {
        // Same as setupDrawerWithToggle with false, so no toggle is created.
        return setupDrawerWithToggle(fragmentId, toolbar, false);
    }

    protected DrawerFragment setupDrawerWithToggle(int fragmentId, Toolbar toolbar, boolean activateToggle) {
        DrawerFragment drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(fragmentId);
        // The weak reference lets the listener reach the drawer fragment without holding it past
        // its lifetime.
        closeListener = new ActionOnCloseDrawerListener(new WeakReference<>(drawerFragment));
        drawerLayout.setDrawerListener(closeListener);

        if (activateToggle) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                        2131820641, 2131820640);
            // The close listener gets the toggle so it can pass drawer events on to it.
            closeListener.setDrawerToggle(drawerToggle);
        }
        drawerFragment.setOnDrawerItemClickedListener(new DrawerFragment.OnDrawerItemClickedListener() {
            @Override
            public void onDrawerItemClicked(NavigationItem item) {
                // The task is handed to the close listener before the drawer closes, so navigation
                // is tied to the close rather than started mid-animation.
                Runnable navigationTask = createNavigationRunnable(item);
                closeListener.setCloseAction(navigationTask);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        return drawerFragment;
    }

    /**
     * Protected so subclasses can change where a drawer item leads.
     */
    protected Runnable createNavigationRunnable(final NavigationItem item) {
        return new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DrawerActivity.this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
                // forward and the activities above it are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.putShowScreenExtra(intent, item);
                startActivity(intent);
            }
        };
    }

}
