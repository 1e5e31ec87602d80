/*
 * LeakWatcher whose watch ignores its argument and does nothing.
 */
package com.melnenix.android.tam.utils.debug;

public class NoopLeakWatcher implements LeakWatcher {
    @Override
    public void watch(Object object) {
    }
}
