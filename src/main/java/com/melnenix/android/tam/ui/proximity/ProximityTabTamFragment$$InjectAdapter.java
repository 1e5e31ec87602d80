package com.melnenix.android.tam.ui.proximity;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A class responsible for performing the dependency injection (through method and
 * field injection) for an instance of {@link ProximityTabTamFragment}.
 */
public final class ProximityTabTamFragment$$InjectAdapter extends Binding<ProximityTabTamFragment>
        implements MembersInjector<ProximityTabTamFragment>, Provider<ProximityTabTamFragment> {

    /**
     * Bindings filled in attach and read in injectMembers; attach must run first.
     */
    private Binding<Bus> busBinding;
    private Binding<ConnectivityChecker> connectivityCheckerBinding;
    private Binding<SkeletalProximityTab> skeletalTabBinding;

    public ProximityTabTamFragment$$InjectAdapter() {
        super("com.melnenix.android.tam.ui.proximity.ProximityTabTamFragment", "members/com.melnenix.android.tam.ui.proximity.ProximityTabTamFragment", false, ProximityTabTamFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProximityTabTamFragment.class, getClass().getClassLoader());
        connectivityCheckerBinding = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", ProximityTabTamFragment.class, getClass().getClassLoader());
        // The last two flags request a members-only binding for the superclass, so its own fields
        // can be injected.
        skeletalTabBinding = (Binding<SkeletalProximityTab>) linker.requestBinding("members/com.melnenix.android.tam.ui.proximity.SkeletalProximityTab", ProximityTabTamFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Returns the fully provisioned instance satisfying the contract for
     * {@code Provider<ProximityTabTamFragment>}.
     */
    @Override
    public ProximityTabTamFragment get() {
        // Uses the public no-argument constructor, then injects fields; the fragment is usable
        // only after injectMembers returns.
        ProximityTabTamFragment result = new ProximityTabTamFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * satisfying the contract for {@code MembersInjector<ProximityTabTamFragment>}.
     */
    @Override
    public void injectMembers(ProximityTabTamFragment fragment) {
        fragment.bus = busBinding.get();
        fragment.connectivityChecker = connectivityCheckerBinding.get();
        // Superclass fields (dataAccess, distanceHelper, toaster, tamService) are injected after
        // this class's own fields.
        skeletalTabBinding.injectMembers(fragment);
    }
}
