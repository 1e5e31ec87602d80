// Stand-in for the Google Play services class
// com.google.android.gms.analytics.StandardExceptionParser, written for this project: keeps state
// only, no rendering. Descriptions have the real format:
// "RootCauseClass (@Class:method:line) {thread}".
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;
import java.util.TreeSet;

public class StandardExceptionParser {
    private final TreeSet<String> includedPackages = new TreeSet<>();

    /** The app's package and the additional packages decide which stack frame is reported. */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        if (context != null) {
            Context app = context.getApplicationContext();
            includedPackages.add((app != null ? app : context).getPackageName());
        }
        if (additionalPackages != null) {
            for (String name : additionalPackages) {
                if (name != null) {
                    includedPackages.add(name);
                }
            }
        }
    }

    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        StackTraceElement element = bestElement(cause);
        StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
        if (element != null) {
            String[] parts = element.getClassName().split("\\.");
            String className = parts.length > 0 ? parts[parts.length - 1] : "unknown";
            description.append(String.format(" (@%s:%s:%s)", className, element.getMethodName(),
                    element.getLineNumber()));
        }
        if (threadName != null) {
            description.append(String.format(" {%s}", threadName));
        }
        return description.toString();
    }

    /** First frame in an included package, else the top frame. */
    private StackTraceElement bestElement(Throwable t) {
        StackTraceElement[] elements = t.getStackTrace();
        if (elements == null || elements.length == 0) {
            return null;
        }
        for (StackTraceElement element : elements) {
            for (String name : includedPackages) {
                if (element.getClassName().startsWith(name)) {
                    return element;
                }
            }
        }
        return elements[0];
    }
}
