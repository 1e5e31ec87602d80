package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.remote.TamService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding for {@code ContactActivity} instances. This
 * binding exists to support field injection and to inject a no-arguments
 * constructor.
 */
public final class ContactActivity$$InjectAdapter extends Binding
        implements MembersInjector, Provider {
    /**
     * Both bindings stay null until attach runs, and injectMembers reads them without a check, so
     * the linker must attach this adapter before any injection.
     */
    private Binding<TamService> tamServiceBinding;
    private Binding<BaseActivity> baseActivityBinding;

    public ContactActivity$$InjectAdapter() {
        // The first key provides the activity itself and the "members/" key injects fields into an
        // existing one; the false flag means the binding is not a singleton.
        super("com.melnenix.android.tam.ui.ContactActivity", "members/com.melnenix.android.tam.ui.ContactActivity", false, ContactActivity.class);
    }

    @Override
    public void injectMembers(Object object) {
        injectMembers((ContactActivity) object);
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
        tamServiceBinding = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", ContactActivity.class, getClass().getClassLoader());
        // The false, true flags let BaseActivity have no injected fields of its own without
        // failing the link.
        baseActivityBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseActivity", ContactActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Returns a new instance with its members injected.
     */
    public ContactActivity a() {
        ContactActivity result = new ContactActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields of {@code object}.
     */
    public void injectMembers(ContactActivity object) {
        // This class's own field is set first, then BaseActivity's fields are injected into the
        // same instance.
        object.tamService = tamServiceBinding.get();
        baseActivityBinding.injectMembers(object);
    }
}
