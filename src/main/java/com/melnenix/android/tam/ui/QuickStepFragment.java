/*
 * Lists web links in a ListView, filled from the shared QuickStepWebItems list each time the
 * fragment resumes. A click on a row reaches openWebItem() through the view injector, which opens
 * that item's address in SimpleWebViewActivity together with the item's title and subtitle.
 */
package com.melnenix.android.tam.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.logic.webview.QuickStepWebItems;
import com.melnenix.android.tam.logic.webview.WebItem;
import com.melnenix.android.tam.ui.adapter.WebLinkAdapter;

public class QuickStepFragment extends BaseFragment implements Titled {

    /**
     * Package-private so the view injector can assign it. It is null before onCreateView() and
     * after onDestroyView().
     */
    ListView lstLink;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(2131492995, container, false);
        ButterKnife.inject(this, v);

        return v;
    }

    @Override public void onResume() {
        super.onResume();
        // The adapter is rebuilt on every onResume() from the shared static item list.
        lstLink.setAdapter(new WebLinkAdapter(getActivity(), QuickStepWebItems.items));

    }


    @Override public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    void openWebItem(int position) {
        // The cast holds because the adapter is always built from WebItem entries in onResume();
        // the position comes straight from the click listener.
        WebItem item = (WebItem) lstLink.getItemAtPosition(position);
        startActivity(SimpleWebViewActivity.createIntent(getActivity(), item.getUri(getActivity()), item.getTitleRes(),
                item.getSubtitleRes()));
    }


    @Override public int getTitleRes() {
        return 2131820798;
    }

    @Override public int getSubtitleRes() {
        return 2131821006;
    }
}
