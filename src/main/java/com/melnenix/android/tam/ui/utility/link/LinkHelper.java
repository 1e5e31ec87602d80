/*
 * Base for link handlers. It fetches a url asynchronously with OkHttp, attaching the WebView's
 * cookies for that host, saves the body through FileUtil into a given directory, and hands the
 * resulting Uri to the subclass's openUri. Links that should not be downloaded can go to
 * openExternally instead. Subclasses choose which urls they accept and how they handle them.
 * Outcomes reach callers only through LinkHelperCallback: onSuccess once an activity starts,
 * onError with the exception otherwise. Download results arrive on OkHttp's worker thread.
 */
package com.melnenix.android.tam.ui.utility.link;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.ui.utility.FileUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class LinkHelper {

    private final OkHttpClient client;
    private final Context context;
    /**
     * Calls that have been enqueued and have not yet completed; each is removed in either
     * callback.
     */
    private final Collection<Call> calls;

    private final Executor executor;

    protected LinkHelper(Context context, OkHttpClient client) {
        this.context = context;
        this.client = client;

        // Every download call is kept here until it finishes; synchronized because entries are
        // added from whichever thread calls downloadFile and removed from OkHttp's thread.
        this.calls = Collections.synchronizedCollection(new ArrayList<>(1));

        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Nothing is downloaded; any app handling ACTION_VIEW for the url is started. The
     * ActivityNotFoundException is passed to the callback unwrapped.
     */
    protected void openExternally(String url, LinkHelperCallback callback) {
        final Uri source = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, source);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);

            if (callback != null) {
                callback.onSuccess();
            }
        } catch (ActivityNotFoundException abort) {
            Logger.e("Can't call url: %s", url, abort);

            if (callback != null) {
                callback.onError(abort);
            }
        }
    }

    // Cookies the WebView holds for the url's protocol and host
    protected static String getCookieHeader(String url) {
        final CookieManager cookieManager = CookieManager.getInstance();

        if (cookieManager == null) {
            return null;
        }

        try {
            final URL source = new URL(url);

            return cookieManager.getCookie(source.getProtocol() + "://" + source.getHost());
        } catch (MalformedURLException abort) {
            // A malformed url logs and returns null, so the request is then sent without a Cookie
            // header.
            Logger.e("Wrong url", abort);
        }

        return null;
    }

    /**
     * Returns at once; the outcome arrives later through callback. On success the saved file goes
     * to openUri, which must start the viewer and call the callback itself.
     */
    protected void downloadFile(final String url,
                                final String directory,
                                final LinkHelperCallback callback) {
        final Request.Builder builder = new Request.Builder()
                .get()
                .url(url);

        final String cookie = getCookieHeader(url);
        if (cookie != null) {
            builder.header("Cookie", cookie);
        }

        final Request request = builder.build();

        final Call call = client.newCall(request);
        // The call is registered before enqueue so it is already present when either callback
        // removes it.
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                calls.remove(call);
                Logger.e("can't download the file", e);
                callback.onError(e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                calls.remove(call);
                // An error or redirect answer is reported as a failure, not saved as the document.
                if (!response.isSuccessful()) {
                    // A 404, for example, becomes IOException "Unexpected answer 404" and follows
                    // the same error path as a network failure.
                    onFailure(response.request(), new IOException("Unexpected answer " + response.code()));
                    return;
                }
                // The saved file is named after the url's last path segment, and the server's
                // Content-Type is passed along with the body stream. A failed save is reported
                // like a failed download.
                try {
                    openUri(FileUtil.saveSourceToDownloads(
                            context,
                            directory,
                            Uri.parse(url).getLastPathSegment(),
                            response.header("Content-Type"),
                            response.body().source()
                    ), callback);
                } catch (IOException e) {
                    // A save that throws reports through onFailure, just as a failed download
                    // does.
                    onFailure(response.request(), e);
                }
            }
        });
    }

    /**
     * Receives the Uri of the saved file; implementations report the result through callback.
     */
    protected abstract void openUri(Uri uri, LinkHelperCallback callback);

    /**
     * Entry point for a url this helper accepts; it may download the url or open it externally.
     */
    public abstract void handleLink(String uri, LinkHelperCallback callback);

    /**
     * Tells whether this helper should receive the url in handleLink.
     */
    public abstract boolean canHandle(String uri);

    /**
     * Signals that no installed app can open the file, as distinct from download errors.
     */
    public static class NoAppFoundException extends Exception {

        public NoAppFoundException(String message, Throwable throwable) {
            super(message, throwable);
        }

    }

    /**
     * Exactly one of these methods is called for each handled link that ends normally.
     */
    public interface LinkHelperCallback {

        void onSuccess();

        void onError(Exception abort);

    }

}
