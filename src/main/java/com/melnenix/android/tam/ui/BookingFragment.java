package com.melnenix.android.tam.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.Titled;

/**
 * Fragment displaying booking web page
 */
public class BookingFragment extends SimpleWebViewFragment implements Titled {

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is read here so it is set before onCreateView loads it.
        url = getString(R.string.booking_url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The page loads each time a view is created, after super has built the web view.
        loadUrl(url);
        return rootView;
    }

    @Override
    public int getTitleRes() {
        return R.string.app_section_booking;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.booking_subtitle;
    }
}
