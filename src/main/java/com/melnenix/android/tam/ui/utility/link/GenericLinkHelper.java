/*
 * Handles document links: it downloads matching urls into the "/cache" directory through the base
 * class, then opens the saved file with a viewer picked from its extension. canHandle decides
 * which urls qualify and handleLink starts the asynchronous download. openUri is called back by
 * the base class once the file is saved, on OkHttp's worker thread. It builds an intent, starts it
 * and reports the result through the callback.
 */
package com.melnenix.android.tam.ui.utility.link;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.ui.PictureActivity;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Inject;

public class GenericLinkHelper extends LinkHelper {

    private final Context context;

    @Inject
    public GenericLinkHelper(Context context, OkHttpClient client) {
        super(context, client);
        this.context = context;
    }

    @Override
    public boolean canHandle(String uri) {
        return uri != null &&
                (uri.contains("document/get/")
                        || uri.contains("customer/message/getDocument/"));
    }

    @Override
    public void handleLink(String uri, LinkHelperCallback callback) {
        downloadFile(uri, "/cache", callback);
    }

    @Override
    protected void openUri(Uri uri, LinkHelperCallback callback) {
        String path = uri.getEncodedPath();

        // The last dot anywhere in the encoded path is used, so "/a.b/file" yields ".b/file",
        // which matches no case and takes the generic fallback.
        int index = path.lastIndexOf(".");

        Intent intent = null;

        // Pick a dedicated viewer from the file extension, else fall back to a generic one
        if (index >= 0) {
            String extension = path.substring(index);

            if (!TextUtils.isEmpty(extension)) {
                // Lowercasing lets ".PDF" or ".JPG" match the lowercase cases.
                switch (extension.toLowerCase()) {
                    case ".pdf":
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setDataAndType(uri, "application/pdf");
                        break;
                    case ".png":
                    case ".jpg":
                    case ".jpeg":
                    case ".gif":
                    case ".bmp":
                    case ".tiff":
                        intent = PictureActivity.createUriIntent(context, uri);
                        break;
                }
            }
        }

        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, "*/*");
        }

        try {
            // Grants the receiving app read access to the saved file's Uri; without it the viewer
            // may be unable to open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);

            if (callback != null) {
                callback.onSuccess();
            }
        } catch (ActivityNotFoundException abort) {
            Logger.e("Can't call url: %s", uri, abort);

            if (callback != null) {
                // The exception is wrapped in NoAppFoundException so callers can tell a missing
                // viewer apart from a download failure.
                callback.onError(new NoAppFoundException("No compatible app found, intent abort", abort));
            }
        }
    }
}
