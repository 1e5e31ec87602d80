package com.melnenix.android.tam.ui.itinerary;

import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.ui.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding binding} and a {@link dagger.MembersInjector members injector}
 * for a {@link ItineraryDetailsRoadmapFragment itinerary details roadmap fragment}.
 * This uses field injection.
 */
public final class ItineraryDetailsRoadmapFragment$$InjectAdapter extends Binding<ItineraryDetailsRoadmapFragment> implements Provider<ItineraryDetailsRoadmapFragment>, MembersInjector<ItineraryDetailsRoadmapFragment> {
    private Binding<DataAccess> dataAccess;
    private Binding<BaseFragment> supertype;

    public ItineraryDetailsRoadmapFragment$$InjectAdapter() {
        // The first key is used to provide the fragment and the second to inject its members. The
        // false flag marks the binding as not a singleton.
        super("com.melnenix.android.tam.ui.itinerary.ItineraryDetailsRoadmapFragment", "members/com.melnenix.android.tam.ui.itinerary.ItineraryDetailsRoadmapFragment", false, ItineraryDetailsRoadmapFragment.class);
    }

    /**
     * Notes: We use the attach method to look up the bindings to inject.
     * These bindings are then used in {@link #injectMembers} to inject the fields.
     *
     * @see dagger.internal.Linker
     * @see dagger.internal.Binding
     * @see dagger.MembersInjector
     */
    @Override
    public void attach(Linker linker) {
        // The DataAccess binding is looked up by its key, and the fragment class is given as the
        // one that needs it.
        dataAccess = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", ItineraryDetailsRoadmapFragment.class, getClass().getClassLoader());
        // The members binding of BaseFragment is requested so that the superclass fields are
        // injected as well.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", ItineraryDetailsRoadmapFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Notes: Provides instances of this fragment when requested.
     * Requested dependencies are automatically injected.
     */
    @Override
    public ItineraryDetailsRoadmapFragment get() {
        ItineraryDetailsRoadmapFragment result = new ItineraryDetailsRoadmapFragment();
        // A fragment built here has its fields injected before it is returned.
        injectMembers(result);
        return result;
    }

    /**
     * Notes: Injects the field values from the bindings found at {@link #attach}.
     *
     * @see dagger.internal.Binding
     */
    @Override
    public void injectMembers(ItineraryDetailsRoadmapFragment object) {
        object.dataAccess = dataAccess.get();
        // The subclass field is set first, and then the superclass members are injected through
        // their own binding.
        supertype.injectMembers(object);
    }
}
