/*
 * Supplies and fills FirstLaunchDialogActivity instances for Dagger's runtime object graph. attach
 * must run before get or injectMembers, because it resolves the two bindings those methods read.
 * get builds the activity with its no-argument constructor and hands it to injectMembers.
 * injectMembers sets analyticsHelper and then passes the same object to the YouTubeBaseActivity
 * members binding, so superclass injections run too.
 */
package com.melnenix.android.tam.ui;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code FirstLaunchDialogActivity} members.
 *
 * @see FirstLaunchDialogActivity
 **/
public final class FirstLaunchDialogActivity$$InjectAdapter extends Binding<FirstLaunchDialogActivity> implements MembersInjector<FirstLaunchDialogActivity>, Provider<FirstLaunchDialogActivity> {
    /**
     * Both bindings stay null until attach runs; get or injectMembers before attach fails on them.
     */
    private Binding<AnalyticsHelper> analyticsHelperBinding;
    private Binding<YouTubeBaseActivity> youTubeBaseActivityBinding;

    public FirstLaunchDialogActivity$$InjectAdapter() {
        // The first key serves provision requests and the second serves members-only requests;
        // false marks the binding as not a singleton, so each get builds a new activity.
        super("com.melnenix.android.tam.ui.FirstLaunchDialogActivity", "members/com.melnenix.android.tam.ui.FirstLaunchDialogActivity", false, FirstLaunchDialogActivity.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        this.analyticsHelperBinding = (Binding<AnalyticsHelper>) linker.requestBinding("com.melnenix.android.tam.logic.analytics.AnalyticsHelper", FirstLaunchDialogActivity.class, getClass().getClassLoader());
        // The members/ key asks only for the superclass's field injections; false for
        // mustHaveInjections lets that superclass declare none without a link error.
        this.youTubeBaseActivityBinding = (Binding<YouTubeBaseActivity>) linker.requestBinding("members/com.google.android.youtube.player.YouTubeBaseActivity", FirstLaunchDialogActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override // dagger.internal.Binding, javax.inject.Provider
    public FirstLaunchDialogActivity get() {
        FirstLaunchDialogActivity result = new FirstLaunchDialogActivity();
        injectMembers(result);
        return result;
    }

    @Override // dagger.internal.Binding, dagger.MembersInjector
    public void injectMembers(FirstLaunchDialogActivity object) {
        // The own field is set first, then the superclass members binding fills any fields
        // declared above this class.
        object.analyticsHelper = this.analyticsHelperBinding.get();
        this.youTubeBaseActivityBinding.injectMembers(object);
    }
}
