/*
 * Holds the app's fixed navigation entries as shared constants built once at class load. Most show
 * a fragment class with title, label and icon resource ids. Three run custom actions that start an
 * activity instead. The three main tab items share one fragment class and differ only by the
 * argument built from 0, 1 or 2. Because Screen compares by fragment class alone, the navigator
 * treats the tabs as one screen and replaces its arguments when switching.
 */
package com.melnenix.android.tam.logic.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.ui.AccountFragment;
import com.melnenix.android.tam.ui.BookingFragment;
import com.melnenix.android.tam.ui.ContactActivity;
import com.melnenix.android.tam.ui.DisruptionFragment;
import com.melnenix.android.tam.ui.FavoritesFragment;
import com.melnenix.android.tam.ui.HomeFragment;
import com.melnenix.android.tam.ui.LegalesFragment;
import com.melnenix.android.tam.ui.MainScreenFragment;
import com.melnenix.android.tam.ui.PlanFragment;
import com.melnenix.android.tam.ui.QuickStepFragment;
import com.melnenix.android.tam.ui.SettingsFragment;
import com.melnenix.android.tam.ui.SimpleWebViewFragment;

public class NavigationItems {

    /**
     * No icon is set, so iconRes and selectedIconRes stay 0.
     */
    public static final NavigationItem homeItem = new NavigationItem.Builder(HomeFragment.class, 2131820593)
            .setLabelRes(2131820852)
            .build();

    public static final NavigationItem mainTabOneItem = new NavigationItem.Builder(MainScreenFragment.class, 2131820792)
            .setLabelRes(2131821000)
            .setIconRes(2131230897)
            .setSelectedIconRes(2131231069)
            .setArguments(MainScreenFragment.createArguments(0))
            .build();

    public static final NavigationItem mainTabTwoItem = new NavigationItem.Builder(MainScreenFragment.class, 2131820799)
            .setLabelRes(2131821007)
            .setIconRes(2131230902)
            .setSelectedIconRes(2131231074)
            .setArguments(MainScreenFragment.createArguments(1))
            .build();

    public static final NavigationItem mainTabThreeItem = new NavigationItem.Builder(MainScreenFragment.class, 2131820797)
            .setLabelRes(2131821005)
            .setIconRes(2131230900)
            .setSelectedIconRes(2131231072)
            .setArguments(MainScreenFragment.createArguments(2))
            .build();

    public static final NavigationItem facebookItem = new NavigationItem.Builder(new NavigationItem.CustomAction() {
        @Override
        public void perform(Context context) {
            // The URL comes from a string resource. It opens as is unless the app checked below is
            // installed and enabled.
            String facebookUrl = context.getString(2131820659);
            Uri uri = Uri.parse(facebookUrl);
            // getApplicationInfo throws NameNotFoundException when the package is absent. The
            // exception is ignored, leaving the plain URL.
            try {
                //проверяем включено ли приложение от face в телефоне
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                if (applicationInfo.enabled) {
                    // The plain URL becomes the href parameter of the app's own link scheme.
                    uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }

            // Unlike websiteItem, no FLAG_ACTIVITY_NEW_TASK is added, so this relies on being
            // called with an Activity context.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }, 2131820658).setLabelRes(2131820658)
            .setIconRes(2131231137)
            .build();

    public static final NavigationItem websiteItem = new NavigationItem.Builder(new NavigationItem.CustomAction() {
        @Override
        public void perform(Context context) {
            Uri uri = Uri.parse(context.getString(2131820821));
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The flag lets this start from a non-Activity context as well.
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewIntent);
        }
    }, 2131820820).setLabelRes(2131820820)
            .setIconRes(2131231147)
            .build();

    /**
     * Uses the generated R constants. With no setLabelRes call, build copies the title id into
     * labelRes.
     */
    public static final NavigationItem contactItem = new NavigationItem.Builder(new NavigationItem.CustomAction() {
        @Override
        public void perform(Context context) {
            context.startActivity(new Intent(context, ContactActivity.class));
        }
    }, R.string.nav_contact).setIconRes(R.drawable.ic_nav_contact)
            .build();

    /**
     * Has no arguments. When this screen is already on top, navigateTo treats the null Bundle as a
     * match and does nothing.
     */
    public static final NavigationItem quickStepItem = new NavigationItem.Builder(QuickStepFragment.class, 2131820798)
            .setLabelRes(2131821006)
            .setIconRes(2131230901)
            .setSelectedIconRes(2131231073)
            .build();

    public static final NavigationItem bookingItem = new NavigationItem.Builder(BookingFragment.class, 2131820790)
            .setLabelRes(2131820997)
            .setIconRes(2131230893)
            .setSelectedIconRes(2131231059)
            .build();

    /**
     * The arguments come from SimpleWebViewFragment.createArguments while the fragment class is
     * LegalesFragment. They are stored as given.
     */
    public static final NavigationItem legalItem = new NavigationItem.Builder(LegalesFragment.class,
            2131820793)
            .setLabelRes(2131821001)
            .setIconRes(2131230898)
            .setArguments(SimpleWebViewFragment.createArguments(2131493003))
            .build();

    /**
     * As with disruptionItem and legalItem, no selected icon is set, leaving 0.
     */
    public static final NavigationItem settingsItem = new NavigationItem.Builder(SettingsFragment.class, 2131820800)
            .setLabelRes(2131821008)
            .setIconRes(2131230903)
            .build();

    public static final NavigationItem planItem = new NavigationItem.Builder(PlanFragment.class, 2131820796)
            .setLabelRes(2131821004)
            .setIconRes(2131230899)
            .setSelectedIconRes(2131231071)
            .build();

    public static final NavigationItem favoritesItem = new NavigationItem.Builder(FavoritesFragment.class, 2131820791)
            .setLabelRes(2131820999)
            .setIconRes(2131230896)
            .setSelectedIconRes(2131231064)
            .build();

    public static final NavigationItem accountItem = new NavigationItem.Builder(AccountFragment.class, 2131820789)
            .setLabelRes(2131820996)
            .setIconRes(2131230891)
            .setSelectedIconRes(2131231058)
            .build();

    public static final NavigationItem disruptionItem = new NavigationItem.Builder(DisruptionFragment.class, 2131820795)
            .setLabelRes(2131821003)
            .setIconRes(2131230895)
            .build();

}
