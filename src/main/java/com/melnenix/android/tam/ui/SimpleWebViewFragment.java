/*
 * Shows web content in a WebView whose layout can be replaced through arguments, with file
 * uploads, geolocation prompts and accessibility vocalization handled for it. onCreateView
 * inflates the layout, binds the views and installs a WebChromeClient; the load methods then
 * install a TamWebViewClient matching the kind of content, tracked by clientState, and load it.
 * File picks leave through startActivityForResult and come back in onActivityResult, which answers
 * whichever upload callback the chrome client stored. Load calls before onCreateView or after
 * onDestroyView do nothing because webView is null then.
 */
package com.melnenix.android.tam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.remote.TamWebViewClient;
import com.melnenix.android.tam.vocal.VocalizationHelper;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Inject;

public class SimpleWebViewFragment extends BaseFragment {

    /**
     * Request code that ties the chooser result in onActivityResult back to the pending upload
     * callbacks.
     */
    private static final int FILE_CHOOSER_REQ_CODE = 14;
    private static final String ARGS_CUSTOM_LAYOUT = "ARGS_CUSTOM_LAYOUT";
    /**
     * Pending upload callbacks: the single-Uri form comes from the openFileChooser variants, the
     * array form from onShowFileChooser; each is answered once and then cleared.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathsCallback;

    public static Bundle createArguments(int layout) {
        final Bundle args = new Bundle();
        args.putInt(ARGS_CUSTOM_LAYOUT, layout);

        return args;
    }

    @Inject AnalyticsHelper analyticsHelper;

    WebView webView;
    ProgressBar progressBar;
    @Inject OkHttpClient okHttpClient;

    private VocalizationHelper vocalizationHelper = VocalizationHelper.getInstance();

    private enum ClientState {
        NONE,
        CONTENT,
        URL
    }

    /**
     * Which kind of client is installed on webView; a load only swaps the client when the kind
     * changes, so repeated loads of the same kind keep the existing client.
     */
    private ClientState clientState = ClientState.NONE;

    @SuppressLint("SetJavaScriptEnabled")
    @Override public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState) {

        Bundle args = getArguments();
        int layout = R.layout.fragment_simple_webview;
        if (args != null && args.containsKey(ARGS_CUSTOM_LAYOUT)) {
          layout = args.getInt(ARGS_CUSTOM_LAYOUT);
        }

        View view = inflater.inflate(layout, container, false);
        ButterKnife.inject(this, view);

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Append to the existing user agent
        settings.setUserAgentString(settings.getUserAgentString() + getString(R.string.browser_user_agent_plus));

        // Handles file chooser and geolocation prompts
        webView.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser overloads carry no @Override; they chain down to the
            // three-argument form, which keeps the single-Uri callback and ignores the accept type
            // and capture hints.
            public void openFileChooser(ValueCallback<Uri> uploadMessage) {
                openFileChooser(uploadMessage, null);
            }
            public void openFileChooser(ValueCallback uploadMessage,
                                        String acceptType) {
                openFileChooser(uploadMessage, acceptType, null);
            }
            public void openFileChooser(ValueCallback<Uri> uploadMessage,
                                        String acceptType, String capture) {
                filePathCallback = uploadMessage;
                launchFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
                // Returning true tells the WebView that the callback will be answered, which
                // happens in onActivityResult.
                filePathsCallback = filePathCallback;
                launchFileChooser();
                return true;
            }

            private void launchFileChooser() {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type is offered; the pick comes back tagged with FILE_CHOOSER_REQ_CODE.
                i.setType("*/*");
                startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILE_CHOOSER_REQ_CODE );
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to the requesting origin for this prompt only: the final
                // false means the grant is not retained.
                callback.invoke(origin, true, false);
            }
        });

        return view;
    }

    public void enableGeolocation(){
      webView.getSettings().setGeolocationEnabled(true);
    }

    protected void loadHtmlWithBaseUrl(final String html) {
        if (webView == null) return;

        if (clientState != ClientState.CONTENT) {
            clientState = ClientState.CONTENT;
            // The content client is built without the analytics helper, unlike the URL client in
            // loadUrlWithOverride.
            webView.setWebViewClient(new TamWebViewClient(getActivity(), progressBar, okHttpClient));
        }

        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=UTF-8", null, null);
    }

    protected void loadHtml(final String html) {
        if (webView == null) return;

        if (clientState != ClientState.CONTENT) {
            clientState = ClientState.CONTENT;
            webView.setWebViewClient(new TamWebViewClient(getActivity(), progressBar, okHttpClient));
        }

        // With a null base URL, relative references in the HTML have no asset base, unlike
        // loadHtmlWithBaseUrl.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    protected void loadUrl(final String url) {
        loadUrlWithOverride(url, null /* jsOverridePath */);
    }

    protected void loadUrlWithOverride(final String url, final String jsOverridePath) {
        if (webView == null) return;

        if (clientState != ClientState.URL) {
            clientState = ClientState.URL;
            final TamWebViewClient client = new TamWebViewClient(getActivity(), progressBar, okHttpClient, analyticsHelper);
            // The override script is applied only when a new client is created, so while
            // clientState stays URL a later call's jsOverridePath has no effect.
            if (jsOverridePath != null) client.setScript(jsOverridePath);
            webView.setWebViewClient(client);
        }

        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        vocalizationHelper.setDisabler(new VocalizationHelper.Disabler() {
            @Override public boolean isDisabled(View v, AttributeSet attrs) {
                // Disable all elements
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the disabler installed in onResume, so it is in place only while this fragment
        // is resumed.
        vocalizationHelper.setDisabler(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // No file received (cancelled or no data) is answered with null
        if(requestCode==FILE_CHOOSER_REQ_CODE){
            // Example: a cancelled pick gives RESULT_CANCELED, so both callbacks receive null; a
            // picked file gives its Uri, wrapped in a one-element array for the multi-file
            // callback.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                // Clearing keeps a later result from reaching a callback that was already
                // answered.
                filePathCallback = null;
            }
            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                filePathsCallback = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        // The next view's web view has no client yet.
        clientState = ClientState.NONE;
        super.onDestroyView();
    }
}
