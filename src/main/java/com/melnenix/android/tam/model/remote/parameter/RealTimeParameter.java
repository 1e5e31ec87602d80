/*
 * Request body wrapping the stops of a real-time query, sent under the key "stopList".
 */
package com.melnenix.android.tam.model.remote.parameter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class RealTimeParameter {

    @SerializedName("stopList")
    private final Collection<StopForRealTime> data;

    public RealTimeParameter(Iterable<StopForRealTime> stops) {
        Collection<StopForRealTime> collection = new ArrayList<>();
        for (StopForRealTime stop : stops)
            collection.add(stop);
        data = collection;
    }

    public RealTimeParameter(StopForRealTime... stops) {
        // Arrays.asList wraps the varargs array as a fixed-size list without copying it, while the
        // Iterable constructor copies into a new ArrayList.
        data = Arrays.asList(stops);
    }

}
