package com.melnenix.android.tam.logic.webview;

import android.content.Context;
import android.net.Uri;

import com.melnenix.android.tam.R;

/**
 * A web page offered in a link list: icon, title, breadcrumb subtitle and the string resource
 * holding its address.
 */
public class WebItem {

    private final int iconRes;
    private final int titleRes;
    private final int subtitleRes;
    private final int urlRes;
    /**
     * When true, the address is a path on the account site rather than a full address.
     */
    private final boolean accountPath;

    /**
     * A full address, not an account path. All four arguments are resource ids.
     */
    public WebItem(int iconRes, int titleRes, int subtitleRes, int urlRes) {
        this(iconRes, titleRes, subtitleRes, urlRes, false);
    }

    public WebItem(int iconRes, int titleRes, int subtitleRes, int urlRes, boolean accountPath) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.urlRes = urlRes;
        this.accountPath = accountPath;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    public Uri getUri(Context context) {
        // The string is read on each call, so it follows the current configuration.
        final String url = context.getString(urlRes);
        // The base and the path are joined with no separator, so one of the two strings has to
        // carry the slash, e.g. base "…/account" plus path "/x" gives "…/account/x".
        return Uri.parse(accountPath ? context.getString(R.string.account_base_url) + url : url);
    }
}
