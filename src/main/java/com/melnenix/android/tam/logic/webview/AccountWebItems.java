/*
 * Defines the fixed account menu entries as WebItem objects. Each one is built from an icon
 * drawable and three string resources, with the trailing flag set to true.
 */
package com.melnenix.android.tam.logic.webview;

import com.melnenix.android.tam.R;

import java.util.Arrays;
import java.util.List;

public class AccountWebItems {

    private static final WebItem personalInfoItem = new WebItem(
            R.drawable.ic_menu_account_black_18x18, R.string.menu_personal_info, R.string.menu_personal_info_breadcrumb,
            R.string.menu_account_personal_info, true);

    private static final WebItem passwordItem = new WebItem(
            R.drawable.ic_menu_password_black_18x18, R.string.menu_password, R.string.menu_password_breadcrumb,
            R.string.menu_account_password, true);

    private static final WebItem paymentItem = new WebItem(
            R.drawable.ic_menu_payment_black_18x18, R.string.menu_payment, R.string.menu_payment_breadcrumb,
            R.string.menu_account_payment, true);

    private static final WebItem ordersItem = new WebItem(
            R.drawable.ic_menu_orders_black_18x18, R.string.menu_orders, R.string.menu_orders_breadcrumb,
            R.string.menu_account_orders, true);

    private static final WebItem notificationsItem = new WebItem(
            R.drawable.ic_menu_notifications_black_18x18, R.string.menu_notifications, R.string.menu_notifications_breadcrumb,
            R.string.menu_account_notifications, true);

    private static final WebItem logoutItem = new WebItem(
            R.drawable.ic_menu_logout_black_18x18, R.string.menu_logout, R.string.menu_logout_breadcrumb,
            R.string.menu_account_logout, true);

    /**
     * Exposes the entries in menu order. The list comes from Arrays.asList, so it is fixed-size:
     * adding or removing entries throws, and every caller shares the same instance.
     */
    public static final List<WebItem> items = Arrays.asList(personalInfoItem, passwordItem, paymentItem,
            ordersItem, notificationsItem, logoutItem);
}
