/*
 * Shows one image, given as a drawable resource id or a URI in the launching intent, in a zoomable
 * view that closes on tap. Each static factory sets one of the two extras. onCreate reads both,
 * loads any that is set through the injected Picasso, and refreshes the zoom attacher once loading
 * succeeds.
 */
package com.melnenix.android.tam.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * An activity to display a picture.
 */
public class PictureActivity extends BaseActivity {
    @Inject
    protected Picasso picasso;
    /**
     * The image view.
     */
    ImageView imageView;
    /**
     * The photo view attacher object.
     */
    protected PhotoViewAttacher photoViewAttacher;

    public static Intent createDrawableIntent(final Context context, final int drawableResource) {
        final Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("EXTRA_IMAGE_DRAWABLE", drawableResource);
        return intent;
    }

    public static Intent createUriIntent(final Context context, final Uri uri) {
        final Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("EXTRA_IMAGE_URI", uri);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492900);
        ButterKnife.inject(this);

        final Intent intent = getIntent();
        // 0 is the default when the extra is absent, and means no drawable is loaded.
        final int drawableResource = intent.getIntExtra("EXTRA_IMAGE_DRAWABLE", 0);
        final Uri uri = intent.getParcelableExtra("EXTRA_IMAGE_URI");

        // Created only after ButterKnife.inject, since imageView is null before then.
        photoViewAttacher = new PhotoViewAttacher(imageView);

        // Close the activity on a tap on the view
        photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(final View view, final float x, final float y) {
                finish();
            }
        });

        // Load the image.
        if (drawableResource != 0) {
            picasso.load(drawableResource).into(imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    // Updated after the image arrives so the zoom handling matches the newly
                    // loaded drawable.
                    photoViewAttacher.update();
                }

                @Override
                public void onError() {
                    // A failed load closes the activity instead of leaving an empty view.
                    finish();
                }
            });
        }
        if (uri != null) {
            picasso.load(uri).into(imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    photoViewAttacher.update();
                }

                @Override
                public void onError() {
                    finish();
                }
            });
        }
    }

}
