/*
 * Supplies the modules that Injector passes to ObjectGraph.create.
 */
package com.melnenix.android.base.injection;

public interface ModulesProvider {
    Object[] getModules();
}
