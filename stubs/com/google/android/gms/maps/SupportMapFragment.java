// Stand-in for the Google Play services class com.google.android.gms.maps.SupportMapFragment,
// written for this project: keeps state only, no rendering. Its view is an empty FrameLayout; the
// fragment keeps one GoogleMap for its whole life.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMapOptions options;
    private GoogleMap map;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        if (!pendingCallbacks.isEmpty()) {
            deliverLater();
        }
        return view;
    }

    /**
     * The callback gets the map on the main looper: right after the current message if the
     * fragment's view exists, else once the view has been created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check here; the real fragment throws when getMapAsync is called off the
        // main thread.
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        pendingCallbacks.add(callback);
        if (getView() != null) {
            deliverLater();
        }
    }

    private void deliverLater() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null || pendingCallbacks.isEmpty()) {
                    return;
                }
                if (map == null) {
                    map = new GoogleMap(options);
                }
                List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
