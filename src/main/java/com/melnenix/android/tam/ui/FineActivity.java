package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.R;

public class FineActivity extends SimpleWebViewActivity {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fine;
    }

    public void onDisconnectClick() {
        // Opens a picture screen showing a fixed drawable.
        this.startActivity(PictureActivity.createDrawableIntent(this, R.drawable.img_mock_disconnect));
    }
}
