/*
 * A popup menu of favorite kinds that reports the chosen kind as an integer when it closes.
 * Construction forces menu icons visible through reflection on PopupMenu's private popup helper,
 * installs a global vocalization disabler that silences menu item text views, and inflates the
 * favorites menu. A click only stores the mapped type. The dismiss listener then clears the
 * disabler and passes the stored type to the listener, once per dismissal, including dismissals
 * with no click.
 */
package com.melnenix.android.tam.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.vocal.VocalizationHelper;

import java.lang.reflect.Field;

/**
 * Popup menu listing the available types of favorites
 */
public class FavoritePopup extends PopupMenu {

	/**
	 * Null when the field lookup failed; the constructor then leaves the icon setting untouched.
	 */
	private static final Field popupMenuField;

	static {
		Field menuField = null;
		try {
			menuField = PopupMenu.class.getDeclaredField("mPopup");
			menuField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			Logger.d("Unable to retrieve 'mPopup' field");
		}
		popupMenuField = menuField;
	}

	private OnFavoriteTypeSelectionListener favoriteListener;
	private int selectedType;

	public FavoritePopup(Context context, View view) {
		super(context, view);

		// Making icons visible
		if (popupMenuField != null) {
			try {
				// Any failure here, including a failed cast, is only logged, and the popup still
				// works without forced icons.
				MenuPopupHelper menuPopupHelper = (MenuPopupHelper) popupMenuField.get(this);
				menuPopupHelper.setForceShowIcon(true);
			} catch (Exception e) {
				Logger.d("Unable to retrieve 'mPopup' field value", e);
			}
		}
		// Setup the disabler filter to prevent vocalization of popup items
		VocalizationHelper.getInstance().setDisabler(new VocalizationHelper.Disabler() {

			@Override
			public boolean isDisabled(View view, AttributeSet attrs) {
				// Only text views whose style attribute value contains "MenuItem" are silenced;
				// every other view keeps vocalization.
				if (view instanceof TextView) {
					String viewStyle = attrs.getAttributeValue(null, "style");
					if (viewStyle == null || !viewStyle.contains("MenuItem")) return false;
					return true;
				}
				return false;
			}
		});

		// Load popup menu items and setup listeners
		inflate(R.menu.favorites);

		this.setupListeners();
	}

	@Override
	public void show() {
		// Sentinel reset on every show: if the popup closes with no item clicked, the listener
		// receives Integer.MAX_VALUE.
		this.selectedType = Integer.MAX_VALUE;
		super.show();
	}

	public void setOnFavoriteTypeSelectionListener(OnFavoriteTypeSelectionListener listener) {
		this.favoriteListener = listener;
	}

	private void setupListeners() {

		// Setup item listener to update cached selectedType
		setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Same numbering as FavoriteCheckBox uses for its level and description: transit
				// 1, stop 2, place 3, and 0 for any other item.
				switch (item.getItemId()) {
					case R.id.favorites_transit:
						selectedType = 1;
						break;
					case R.id.favorites_place:
						selectedType = 3;
						break;
					case R.id.favorites_stop:
						selectedType = 2;
						break;
					default:
						selectedType = 0;
						break;
				}
				return true;
			}
		});

		// Setup popup dismiss listener to report the selected type and reset VocalizationHelper disabler
		setOnDismissListener(new PopupMenu.OnDismissListener() {

			@Override
			public void onDismiss(PopupMenu menu) {
				// Removes the disabler the constructor installed, before the selection is
				// reported.
				VocalizationHelper.getInstance().setDisabler(null);

				if (favoriteListener != null) favoriteListener.onFavoriteTypeSelected(selectedType);
			}
		});
	}

	public static interface OnFavoriteTypeSelectionListener {

		void onFavoriteTypeSelected(int selectedFavoriteType);
	}
}
