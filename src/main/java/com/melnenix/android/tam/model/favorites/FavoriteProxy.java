/*
 * Common contract for favorites: two display lines, a settable type code, an icon, a category and
 * an Intent that opens the favorite.
 */
package com.melnenix.android.tam.model.favorites;

import android.content.Context;
import android.content.Intent;

public interface FavoriteProxy {

    String getFirstDisplayString();

    String getSecondDisplayString();

    int getFavoriteType();

    void setFavoriteType(int favoriteType);

    int getIconResId();

    Intent createIntent(Context context);

    int getCategory();
}
