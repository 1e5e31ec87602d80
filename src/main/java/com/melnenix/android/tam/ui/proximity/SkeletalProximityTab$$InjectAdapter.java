/*
 * Fills SkeletalProximityTab's injected fields from the dependency graph. attach resolves one
 * binding per dependency through the Linker. injectMembers, which relies on those bindings and so
 * must follow attach, reads each binding, assigns it to the tab's field, and then delegates to the
 * SlidingListFragment members binding. With a null provide key this class only injects instances
 * created elsewhere, as the ProximityTabTamFragment adapter does through its members request.
 */
package com.melnenix.android.tam.ui.proximity;

import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.SlidingListFragment;
import com.melnenix.android.tam.ui.utility.Toaster;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A class responsible for performing the dependency injection (through method and
 * field injection) for an instance of {@link SkeletalProximityTab}.
 */
public final class SkeletalProximityTab$$InjectAdapter extends Binding<SkeletalProximityTab>
        implements MembersInjector<SkeletalProximityTab> {

    private Binding<DataAccess> dataAccessBinding;
    private Binding<DistanceHelper> distanceHelperBinding;
    private Binding<Toaster> toasterBinding;
    private Binding<TamService> tamServiceBinding;
    private Binding<SlidingListFragment> fragmentBinding;

    public SkeletalProximityTab$$InjectAdapter() {
        // The null first argument gives no provider key; only the "members/" key is registered, so
        // this binding injects but never constructs.
        super(null, "members/com.melnenix.android.tam.ui.proximity.SkeletalProximityTab", false, SkeletalProximityTab.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", SkeletalProximityTab.class, getClass().getClassLoader());
        distanceHelperBinding = (Binding<DistanceHelper>) linker.requestBinding("com.melnenix.android.tam.logic.location.DistanceHelper", SkeletalProximityTab.class, getClass().getClassLoader());
        toasterBinding = (Binding<Toaster>) linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", SkeletalProximityTab.class, getClass().getClassLoader());
        tamServiceBinding = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", SkeletalProximityTab.class, getClass().getClassLoader());
        // Requests the superclass's members binding, with the extra flags false and true that the
        // other requests omit.
        fragmentBinding = (Binding<SlidingListFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.SlidingListFragment", SkeletalProximityTab.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * satisfying the contract for {@code MembersInjector<SkeletalProximityTab>}.
     */
    @Override
    public void injectMembers(SkeletalProximityTab tab) {
        tab.dataAccess = dataAccessBinding.get();
        tab.distanceHelper = distanceHelperBinding.get();
        tab.toaster = toasterBinding.get();
        tab.tamService = tamServiceBinding.get();
        // Superclass fields are injected after this class's four fields.
        fragmentBinding.injectMembers(tab);
    }
}
