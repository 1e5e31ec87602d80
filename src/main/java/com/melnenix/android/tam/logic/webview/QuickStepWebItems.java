/*
 * Defines the three quick-step WebItem entries, using the constructor without the trailing flag
 * that the account items pass.
 */
package com.melnenix.android.tam.logic.webview;

import com.melnenix.android.tam.R;

import java.util.Arrays;
import java.util.List;

public class QuickStepWebItems {

    private static final WebItem firstStepItem = new WebItem(
            R.drawable.ic_menu_create_account_black_18x18, R.string.menu_create_account, R.string.menu_create_account_breadcrumb,
            R.string.menu_first_step);

    private static final WebItem secondStepItem = new WebItem(
            R.drawable.ic_menu_connect_black_18x18, R.string.menu_connect, R.string.menu_connect_breadcrumb,
            R.string.menu_second_step);

    private static final WebItem thirdStepItem = new WebItem(
            R.drawable.ic_menu_quick_payment_black_18x18, R.string.menu_quick_payment, R.string.menu_quick_payment_breadcrumb,
            R.string.menu_third_step);

    /**
     * Ordered first, second, third, as a fixed-size list that all callers share.
     */
    public static final List<WebItem> items = Arrays.asList(firstStepItem, secondStepItem, thirdStepItem);
}
