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
        // The URL is read here so it is set before onActivityCreated loads it.
        url = getString(R.string.booking_url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page loads each time a view is created, once super has injected the web view's client.
        loadUrl(url);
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
