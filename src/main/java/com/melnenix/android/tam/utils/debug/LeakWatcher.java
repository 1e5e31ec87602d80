/*
 * Receives objects to be watched for leaks; implementations decide what watching does.
 */
package com.melnenix.android.tam.utils.debug;

public interface LeakWatcher {
    void watch(Object object);
}
