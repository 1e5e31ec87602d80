/*
 * Web page screen, opened through createIntent with an address, a title and a subtitle. onCreate
 * sets up the layout, the toolbar and the fragment lookup. onPostCreate then loads the address
 * into the fragment. Up closes the screen.
 */
package com.melnenix.android.tam.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

/**
 * Shows one web page in a SimpleWebViewFragment, under a toolbar holding its title and subtitle.
 */
public class SimpleWebViewActivity extends BaseActivity {

    private static final String EXTRA_URI = "EXTRA_URI";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_SUBTITLE = "EXTRA_SUBTITLE";

    Toolbar toolbar;
    private SimpleWebViewFragment webViewFragment;

    /**
     * Title and subtitle go as resource ids; the address is a Uri.
     */
    public static Intent createIntent(Context context, Uri uri, int titleRes, int subtitleRes) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_TITLE, titleRes);
        intent.putExtra(EXTRA_SUBTITLE, subtitleRes);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // Must follow setContentView, since it fills the toolbar field from the inflated views.
        ButterKnife.inject(this);
        //setup toolbar
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getIntent().getIntExtra(EXTRA_TITLE, 0));
        ab.setSubtitle(getIntent().getIntExtra(EXTRA_SUBTITLE, 0));
        // Found by id in the layout, so any layout from getLayoutRes must hold a
        // SimpleWebViewFragment with this id.
        webViewFragment = (SimpleWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
    }

    /** The layout: a toolbar and the web view fragment, with the ids the view injector binds. */
    protected int getLayoutRes() {
        return R.layout.activity_simple_webview;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loaded once per creation, after onStart has injected the fragment.
        Uri uri = getIntent().getParcelableExtra(EXTRA_URI);
        // The extra must be present, as createIntent puts it, or uri is null here.
        webViewFragment.loadUrl(uri.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
