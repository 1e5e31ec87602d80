/*
 * Static helper that forwards a global-layout listener's removal to the given view tree observer.
 */
package com.melnenix.android.base.utils;

import android.view.ViewTreeObserver;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }
}
