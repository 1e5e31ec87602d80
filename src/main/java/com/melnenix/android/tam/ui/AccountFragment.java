/*
 * Shows a list of account web links and opens the one that is tapped. The view is bound on
 * creation and released on destroy, and the adapter is rebuilt from AccountWebItems on every
 * resume. A click opens the item either with an external viewer, in FineActivity, or in the plain
 * web view activity, chosen by the item's title resource and the API level.
 */
package com.melnenix.android.tam.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.logic.webview.AccountWebItems;
import com.melnenix.android.tam.logic.webview.WebItem;
import com.melnenix.android.tam.ui.adapter.WebLinkAdapter;

/**
 * Fragment displaying useful links.
 */
public class AccountFragment extends BaseFragment implements Titled {

    /**
     * Package-private so the view injector can assign it; it is null outside the view's lifetime.
     */
    ListView lstLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is set on every resume, not only once after the view is created.
        lstLink.setAdapter(new WebLinkAdapter(getActivity(), AccountWebItems.items));
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    void onItemClick(int position) {
        // The cast assumes every list entry is a WebItem, as supplied by the adapter built from
        // AccountWebItems.items.
        WebItem item = (WebItem) lstLink.getItemAtPosition(position);
        Uri uri = item.getUri(getActivity());
        // Both conditions must hold; on any other API level the call item falls through to the
        // branches below.
        if (Build.VERSION.SDK_INT == 19 && item.getTitleRes() == R.string.myaccount_label_call) {
            // on API 19 this item is opened outside of the web view
            try {
                // ACTION_VIEW lets the system pick a handler for the URI. If none exists, the
                // failure is only logged and nothing opens.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Logger.e("No internet browser found", e);
            }
        } else if (item.getTitleRes() == R.string.menu_logout) {
            // The logout page opens in FineActivity, which adds the native disconnect command.
            startActivity(SimpleWebViewActivity.createIntent(getActivity(), uri, item.getTitleRes(), item.getSubtitleRes())
                    .setClass(getActivity(), FineActivity.class));
        } else {
            // Default path: the item's URI, title and subtitle go to the plain web view activity.
            startActivity(
                    SimpleWebViewActivity.createIntent(getActivity(), uri, item.getTitleRes(), item.getSubtitleRes())
            );
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.app_section_account;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.account_subtitle;
    }

}
