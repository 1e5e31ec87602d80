/*
 * A check box whose button drawable level and spoken description both follow an integer favorite
 * type. The type comes from the favoriteType style attribute at construction, or later from
 * setFavoriteType. Each change is pushed to the current button drawable as its level, so a
 * level-list drawable can show the matching image.
 */
package com.melnenix.android.tam.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.vocal.VocalizationHelper;

/**
 * {@link android.widget.CheckBox} button whose drawable level reflects the favorite type
 */
public class FavoriteCheckBox extends CheckBox {

	/**
	 * Favorite kind, matching the FavoritePopup numbering: 1 transit, 2 stop, 3 place, anything
	 * else a generic favorite. It serves both as the drawable level and as the key for the
	 * description.
	 */
	private int favoriteType;
	/**
	 * Has no initializer, so a drawable stored by setButtonDrawable while the CheckBox super
	 * constructor applies the style is still here when the constructor body runs.
	 */
	private Drawable buttonDrawable;

	public FavoriteCheckBox(Context context) {
		this(context, null);
	}

	public FavoriteCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.favoriteCheckboxStyle);
	}

	public FavoriteCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(attrs, defStyle, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FavoriteCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initAttributes(attrs, defStyleAttr, defStyleRes);
	}

	private void initAttributes(AttributeSet attrs, int defStyle, @SuppressWarnings("SameParameterValue") int defStyleRes) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FavoriteCheckBox, defStyle, defStyleRes);
		try {
			favoriteType = array.getInt(R.styleable.FavoriteCheckBox_favoriteType, 0);
			// Re-applies the level after reading the attribute, because the drawable installed
			// during super construction received level 0.
			updateLevel();
		} finally {
			array.recycle();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isInEditMode()) VocalizationHelper.getInstance().attachToView(this);
	}

	public void setFavoriteType(int type) {
		this.favoriteType = type;
		updateLevel();
	}

	@Override
	public void setButtonDrawable(Drawable drawable) {
		this.buttonDrawable = drawable;
		// The level is set before handing the drawable to CheckBox, so its first draw already
		// shows the current type.
		drawable.setLevel(favoriteType);
		super.setButtonDrawable(drawable);
	}

	private void updateLevel() {
		buttonDrawable.setLevel(favoriteType);
		postInvalidate();
	}

	@Override
	public CharSequence getContentDescription() {
		int id;

		// An unchecked box always reads as not a favorite, whatever the type. For example, type 2
		// while checked gives cd_favorite_stop.
		if (isChecked()) {
			switch (favoriteType) {
				case 1:
					id = R.string.cd_favorite_transit;
					break;
				case 2:
					id = R.string.cd_favorite_stop;
					break;
				case 3:
					id = R.string.cd_favorite_place;
					break;
				default:
					id = R.string.cd_favorite;
					break;
			}
		} else {
			id = R.string.cd_not_favorite;
		}
		return getContext().getString(id);
	}
}
