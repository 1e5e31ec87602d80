/*
 * Supplies the injection graph with its root modules: the Android, library and app modules are
 * built once in the constructor, and getModules returns that same array on every call, in that
 * order.
 */
package com.melnenix.android.tam.injection;

import android.app.Application;

import com.melnenix.android.base.injection.ModulesProvider;
import com.melnenix.android.tam.injection.module.AppModule;
import com.melnenix.android.tam.injection.module.framework.AndroidModule;
import com.melnenix.android.tam.injection.module.framework.LibraryModule;

public class AppModulesProvider implements ModulesProvider {

    private final Object[] modules;

    public AppModulesProvider(Application application) {
        modules = new Object[]{
                new AndroidModule(application),
                new LibraryModule(),
                new AppModule()
        };
    }

    @Override
    public Object[] getModules() {
        return modules;
    }
}
