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
        implements MembersInjector<DisruptionDetailActivity>, Provider<DisruptionDetailActivity> {
    private Binding<DataAccess> dataAccessBinding;
    private Binding<BaseActivity> baseActivityBinding;

    public DisruptionDetailActivity$$InjectAdapter() {
        super("com.melnenix.android.tam.ui.DisruptionDetailActivity", "members/com.melnenix.android.tam.ui.DisruptionDetailActivity", false, DisruptionDetailActivity.class);
    }

    @Override
    public void a(Object object) {
        a((DisruptionDetailActivity) object);
    }

    @Override
    public Object b() {
        return a();
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void a(Linker linker) {
        dataAccessBinding = (Binding<DataAccess>) linker.a("com.melnenix.android.tam.persistence.database.DataAccess", DisruptionDetailActivity.class, getClass().getClassLoader());
        baseActivityBinding = (Binding<BaseActivity>) linker.a("members/com.melnenix.android.tam.ui.BaseActivity", DisruptionDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Returns a new instance with its members injected.
     */
    public DisruptionDetailActivity a() {
        DisruptionDetailActivity result = new DisruptionDetailActivity();
        a(result);
        return result;
    }

    /**
     * Injects dependencies into the fields of {@code object}.
     */
    public void a(DisruptionDetailActivity object) {
        object.dataAccess = dataAccessBinding.b();
        baseActivityBinding.a(object);
    }
}
