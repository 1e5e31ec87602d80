package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.persistence.database.DataAccess;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding for {@code DisruptionDetailActivity} instances. This
 * binding exists to support field injection and to inject a no-arguments
 * constructor.
 */
public final class DisruptionDetailActivity$$InjectAdapter extends Binding
        implements MembersInjector, Provider {
    /**
     * Both bindings stay null until attach runs, and injectMembers reads them without a check.
     */
    private Binding<DataAccess> dataAccessBinding;
    private Binding<BaseActivity> baseActivityBinding;

    public DisruptionDetailActivity$$InjectAdapter() {
        // The first key provides the activity and the "members/" key injects an existing one;
        // false marks the binding as not a singleton.
        super("com.melnenix.android.tam.ui.DisruptionDetailActivity", "members/com.melnenix.android.tam.ui.DisruptionDetailActivity", false, DisruptionDetailActivity.class);
    }

    @Override
    public void injectMembers(Object object) {
        injectMembers((DisruptionDetailActivity) object);
    }

    @Override
    public Object get() {
        return a();
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", DisruptionDetailActivity.class, getClass().getClassLoader());
        // The false, true flags let BaseActivity have no injected fields of its own without
        // failing the link.
        baseActivityBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseActivity", DisruptionDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Returns a new instance with its members injected.
     */
    public DisruptionDetailActivity a() {
        DisruptionDetailActivity result = new DisruptionDetailActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields of {@code object}.
     */
    public void injectMembers(DisruptionDetailActivity object) {
        // The activity's own field is set first, then BaseActivity's fields on the same instance.
        object.dataAccess = dataAccessBinding.get();
        baseActivityBinding.injectMembers(object);
    }
}
