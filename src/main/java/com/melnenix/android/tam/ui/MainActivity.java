/*
 * Hosts the app's screens in a drawer activity and keeps the toolbar matched to whichever fragment
 * the injected navigator shows. Intents built by the static helpers carry a navigation item and an
 * optional proximity bundle, which onNewIntent merges and hands to the navigator. The navigator
 * reports each change back through onScreenChanged, which restyles the toolbar and records the
 * screen with the analytics helper. Navigation state lives in the navigator and is saved and
 * restored through the activity's instance state. Back and Up are both delegated to the navigator,
 * and onPostCreate requests any location or storage permission not yet granted.
 */
package com.melnenix.android.tam.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.base.utils.ViewUtils;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.logic.navigation.FragmentNavigator;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.persistence.preferences.PreferenceAccessor;
import com.melnenix.android.tam.persistence.preferences.Preferences;

import java.util.concurrent.Callable;

import javax.inject.Inject;

public class MainActivity extends DrawerActivity implements FragmentNavigator.FragmentNavigatorListener {
    static private int locationPermissionRequestCode = 99;
    static private int storagePermissionRequestCode = 100;
    static private int bothPermissionsRequestCode = 100;
    @Inject
    protected FragmentNavigator navigator;
    @Inject
    protected PreferenceAccessor preferenceAccessor;
    @Inject
    protected AnalyticsHelper analyticsHelper;
    /**
     * Filled by the view injector in onCreate, so it stays null until ButterKnife.inject has run.
     */
    protected Toolbar toolbar;

    /**
     * Opens the third main tab item; the location and current item travel in a separate bundle
     * that onNewIntent copies into the item's arguments before navigating.
     */
    public static Intent createProximityIntent(final Context context, final LatLng selectedLocation, final int currentItem) {
        final Intent intent = new Intent(context, MainActivity.class);
        final Bundle intentBundle = new Bundle();
        // Start the activity on the proximity tab
        intentBundle.putParcelable("EXTRA_BUNDLED_SHOW_SCREEN", NavigationItems.mainTabThreeItem);
        intent.putExtra("EXTRA_BUNDLE", intentBundle);
        // Set Proximity Tab values
        final Bundle proximityBundle = new Bundle();
        proximityBundle.putParcelable("EXTRA_BUNDLED_LATLNG", selectedLocation);
        proximityBundle.putInt("EXTRA_BUNDLED_TAB_PROXIMITY", currentItem);
        intent.putExtra("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN", proximityBundle);
        return intent;
    }

    /**
     * Uses the same keys that onNewIntent checks; any EXTRA_BUNDLE already on the intent is
     * replaced.
     */
    public static void putShowScreenExtra(final Intent intent, final NavigationItem navigationItem) {
        final Bundle intentBundle = new Bundle();
        intentBundle.putParcelable("EXTRA_BUNDLED_SHOW_SCREEN", navigationItem);
        intent.putExtra("EXTRA_BUNDLE", intentBundle);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492899);
        // Injection must come before setSupportActionBar and the drawer setup, because both
        // receive the toolbar field that ButterKnife fills.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        setupDrawerWithToggle(2131296391, toolbar, true);
        // Registered before setRootScreen or restoreState runs, so screen changes they report
        // reach onScreenChanged.
        navigator.setListener(this);

        // Only a fresh start sets the home root screen and checks the first-launch flag; a
        // recreated activity restores the navigator's stack instead.
        if (savedInstanceState == null) {
            navigator.setRootScreen(HomeFragment.class);
            if (preferenceAccessor.readBoolean(Preferences.firstLaunch)) {
                // The flag is cleared before the dialog starts, so a later fresh start does not
                // open it again.
                preferenceAccessor.writeBoolean(Preferences.firstLaunch, false);
                // First launch: show the first launch dialog
                startActivityForResult(FirstLaunchDialogActivity.createIntent(MainActivity.this), 2);
            }
        } else {
            navigator.restoreState(savedInstanceState);
            // Toolbar styling is not part of the saved state, so it is recomputed from the
            // fragment now in the container.
            updateToolbarForFragment(getSupportFragmentManager().findFragmentById(R.id.container));
        }
    }


    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // If both permissions are missing, one combined request is made. Otherwise at most one is
        // missing and the else branch requests only that one. If both are granted, nothing is
        // requested.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    bothPermissionsRequestCode);
        } else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{
                                android.Manifest.permission.ACCESS_FINE_LOCATION},
                        locationPermissionRequestCode);

            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);

            }
        }

    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Code 2 matches the first-launch dialog started in onCreate. Its boolean RESULT_CODE
        // extra, defaulting to false, becomes the vocal setting; a result other than OK leaves the
        // setting unchanged.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                preferenceAccessor.writeBoolean(Preferences.vocalEnabled, data.getBooleanExtra("RESULT_CODE", false));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // An intent carrying a show-screen item navigates to it; any other intent only records the
        // current container fragment with analytics again.
        if (intent.hasExtra("EXTRA_BUNDLE") && intent.getBundleExtra("EXTRA_BUNDLE").containsKey("EXTRA_BUNDLED_SHOW_SCREEN")) {
            final NavigationItem navigationItem = intent.getBundleExtra("EXTRA_BUNDLE").getParcelable("EXTRA_BUNDLED_SHOW_SCREEN");
            assert navigationItem != null;
            final Bundle proximityArguments = intent.getBundleExtra("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN");
            if (proximityArguments != null) {
                // Nested under the key that MainScreenFragment reads from its arguments, where it
                // is passed on to the third tab when that is the initial tab.
                navigationItem.arguments.putBundle("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN", proximityArguments);
            }
            navigator.navigateTo(navigationItem.fragmentClass, navigationItem.arguments);
        } else {
            final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            analyticsHelper.trackFragment(currentFragment);
        }
    }

    /**
     * Save the navigation state.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes into the same bundle that onCreate later hands to navigator.restoreState.
        navigator.saveState(outState);
    }

    @Override
    protected boolean shouldShowUpdatePending() {
        return true;
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar behaves exactly like Back and returns the navigator's result.
        return navigator.handleBackPress();
    }

    @Override
    protected boolean handleBackPress() {
        // Back returns to the navigator's previous screen; on the root screen it passes on.
        return navigator.handleBackPress();
    }

    @Override
    public void onScreenChanged(final Fragment screen, final Bundle arguments) {
        // Called by the navigator on each screen change; restyles the toolbar, then records the
        // screen.
        updateToolbarForFragment(screen);
        analyticsHelper.trackFragment(screen);
    }

    /**
     * Creates the action that opens the given navigation item.
     */
    @Override
    protected Runnable createNavigationRunnable(final NavigationItem navigationItem) {
        // Reads the item only when run: custom-action items run their action with this activity,
        // and all others open in the navigator with their arguments.
        return new Runnable() {

            @Override
            public void run() {
                if (navigationItem.isCustomAction()) {
                    navigationItem.runCustomAction(MainActivity.this);
                } else {
                    navigator.navigateTo(navigationItem.fragmentClass, navigationItem.arguments);
                }
            }

        };
    }

    /**
     * Both setDisplayOptions calls use the same mask, so only the logo and title flags switch:
     * home shows the logo without a title, and other screens show the title without a logo. The
     * hamburger is tinted black on home and white elsewhere.
     */
    private void updateToolbarForFragment(final Fragment fragment) {
        final ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;

        if (fragment instanceof HomeFragment) { // Home screen
            toolbar.setBackgroundResource(2131099808);
            actionBar.setLogo(2131231016);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO, ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE);
            tintHamburgerIcon(toolbar, Color.BLACK);
        } else { // Other screens
            toolbar.setBackgroundResource(2131099807);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE);
            tintHamburgerIcon(toolbar, Color.WHITE);
        }
        // Titled fragments supply a title and a subtitle; any other fragment gets one fixed title,
        // and its subtitle is left as it was.
        if (fragment instanceof Titled) {
            final Titled titledFragment = (Titled) fragment;
            setTitle(titledFragment.getTitleRes());
            setTitleDescription(getString(titledFragment.getSubtitleRes()));
        } else {
            setTitle(2131820593);
        }
    }

    /**
     * Tints the toolbar's first image button, retrying on layout until it exists.
     *
     * @param toolbar Toolbar
     * @param color   tint color
     */
    private void tintHamburgerIcon(final Toolbar toolbar, final int color) {
        // Returns true after tinting the toolbar's first ImageButton child, and false while the
        // toolbar has none; only that first child changes.
        final Callable callable = new Callable() {
            @Override
            public Object call() throws Exception {
                return tintFirstImageButton();
            }

            public Boolean tintFirstImageButton() throws Exception {
                final int childCount = toolbar.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = toolbar.getChildAt(i);
                    if (child instanceof ImageButton) {
                        final ImageButton button = (ImageButton) child;
                        button.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                        return true;
                    }
                }
                return false;
            }
        };
        try {
            // Tinted at once means done; otherwise the button does not exist yet, so the attempt
            // repeats on each global layout pass.
            if ((Boolean) callable.call()) {
                return;
            }
            final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        if ((Boolean) callable.call()) {
                            // The listener removes itself after the first success or failure, so
                            // later layouts do not keep running it.
                            ViewUtils.removeOnGlobalLayoutListener(toolbar.getViewTreeObserver(), this);
                        }
                    } catch (final Exception e1) {
                        Logger.e("Unable to set toolbar hamburger icon", e1);
                        ViewUtils.removeOnGlobalLayoutListener(toolbar.getViewTreeObserver(), this);
                    }
                }
            };
            toolbar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (final Exception e) {
            // Failure is only logged, and the icon keeps its current tint.
            Logger.e("Unable to set toolbar hamburger icon", e);
        }
    }
}
