/*
 * Home screen fragment showing a grid of fixed navigation entries plus two image shortcuts.
 * onCreateView inflates and binds the views, and onViewCreated then attaches a HomeAdapter over
 * navigationItems. A grid tap resolves the tapped NavigationItem and passes its fragment class and
 * arguments to the injected FragmentNavigator. The image shortcuts leave the app: one opens a URL
 * from resources, the other launches another app by package name or opens its store listing.
 */
package com.melnenix.android.tam.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.FragmentNavigator;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.ui.adapter.HomeAdapter;

import javax.inject.Inject;

public class HomeFragment extends BaseFragment {
    /**
     * The array order is the grid order, so position 1 is mainTabThreeItem and position 2 is
     * mainTabTwoItem.
     */
    private static final NavigationItem[] navigationItems = {NavigationItems.mainTabOneItem, NavigationItems.mainTabThreeItem, NavigationItems.mainTabTwoItem, NavigationItems.favoritesItem, NavigationItems.planItem, NavigationItems.accountItem, NavigationItems.quickStepItem, NavigationItems.bookingItem};
    GridView grid;
    ImageView imgMTicket;
    @Inject
    FragmentNavigator navigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Fills grid and imgMTicket and wires their listeners; onViewCreated relies on grid being
        // set here.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() is non-null here because the view was just created for an attached
        // fragment.
        this.grid.setAdapter(new HomeAdapter(getActivity(), navigationItems));
    }

    public void onCovidClick() {
        // Sends an implicit ACTION_VIEW intent, so whichever installed handler claims the URL
        // opens it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.covid_tp_url))));
    }

    public void onMTicketClick() {
        // The resource value is used as a package name, both for the installed check and in the
        // store query.
        String appPackage = getString(R.string.flash_pass_url);
        PackageManager pm = getActivity().getPackageManager();
        Intent launchIntent;
        // If installed, the app's launcher intent is started; otherwise the user is sent to its
        // store listing.
        if(isAppInstalled(appPackage, pm)) {
            launchIntent = pm.getLaunchIntentForPackage(appPackage);
            startActivity(launchIntent);
        } else {
            // Lancement sur le Play Store
            try {
                // The market scheme needs a store app to handle it; without one startActivity
                // throws ActivityNotFoundException and the web listing URL is tried instead.
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
                startActivity(launchIntent);
            } catch (ActivityNotFoundException anfe) {
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                startActivity(launchIntent);
            }
        }
    }

    /**
     * getPackageInfo with flags 0 only probes for existence: it throws NameNotFoundException when
     * the package is absent, which is mapped to false.
     */
    private boolean isAppInstalled(final String packageName, final PackageManager pm) {
        boolean installed;
        try {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    public void onGridItemClick(int position) {
        // The cast depends on HomeAdapter returning NavigationItem objects; for example, position
        // 0 yields mainTabOneItem, whose fragmentClass and arguments are then navigated to.
        final NavigationItem item = (NavigationItem) this.grid.getItemAtPosition(position);
        this.navigator.navigateTo(item.fragmentClass, item.arguments);
    }
}
