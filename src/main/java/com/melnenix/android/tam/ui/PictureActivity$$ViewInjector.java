/*
 * Binds the activity's single image view from its layout and clears it on reset; the lookup fails
 * with the quoted field description if no view has that id.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

/**
 * A class that is used by Butterknife
 */
public class PictureActivity$$ViewInjector<T extends PictureActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.imgPicture, "field 'imgPicture'");
        target.imageView = (ImageView) finder.castView(view, R.id.imgPicture, "field 'imgPicture'");
    }

    @Override
    public void reset(final T target) {
        target.imageView = null;
    }
}
