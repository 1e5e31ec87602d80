/*
 * Handles links as PDFs. Urls ending in ".pdf" are downloaded into the "/maps" directory and
 * opened with an "application/pdf" view intent; any other url is passed to openExternally.
 * canHandle accepts every non-null url.
 */
package com.melnenix.android.tam.ui.utility.link;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melnenix.android.base.utils.Logger;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Inject;

public class PdfLinkHelper extends LinkHelper {

    private final Context context;

    @Inject
    public PdfLinkHelper(Context context, OkHttpClient client) {
        super(context, client);
        this.context = context;
    }

    @Override
    public void handleLink(String uri, LinkHelperCallback callback) {
        // The check is case-sensitive and covers the whole string, so ".PDF" or "a.pdf?v=2" goes
        // to openExternally.
        if (uri != null && uri.endsWith(".pdf")) {
            downloadFile(uri, "/maps", callback);
        } else {
            openExternally(uri, callback);
        }
    }

    @Override
    protected void openUri(Uri uri, LinkHelperCallback callback) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW, uri);
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfIntent.setDataAndType(uri, "application/pdf");

        try {
            context.startActivity(pdfIntent);

            if (callback != null) {
                callback.onSuccess();
            }
        } catch (ActivityNotFoundException abort) {
            Logger.e("Can't call url: %s", uri, abort);

            if (callback != null) {
                // Wrapping the error lets callers show a "no PDF reader" message instead of a
                // download error.
                callback.onError(new NoAppFoundException("No pdf reader found, pdf intent abort", abort));
            }
        }
    }

    @Override
    public boolean canHandle(String uri) {
        return uri != null;
    }

}
