/*
 * Binds FirstLaunchDialogActivity's views and click handling for ButterKnife. inject looks up the
 * player view and both buttons in source, and routes clicks on either button to the same
 * onBtnClick, which tells them apart by view id. reset clears the only stored view reference,
 * since the buttons are never kept in fields.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.youtube.player.YouTubePlayerView;
import com.melnenix.android.tam.R;

public class FirstLaunchDialogActivity$$ViewInjector<T extends FirstLaunchDialogActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when youtube_player is missing from the layout; the quoted text
        // names the field in that error.
        target.youTubePlayerView = (YouTubePlayerView) finder.castView((View) finder.findRequiredView(source, R.id.youtube_player, "field 'youTubePlayerView'"), R.id.youtube_player, "field 'youTubePlayerView'");
        View view = (View) finder.findRequiredView(source, R.id.btn_no, "method 'onBtnClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() { // from class: com.melnenix.android.tam.ui.FirstLaunchDialogActivity$$ViewInjector.1
            // The debouncing listener ignores a click that arrives before its debounce resets, so
            // a quick double tap does not call onBtnClick twice.
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onBtnClick(clicked);
            }
        });
        // Same handler as btn_no; the choice is decided inside onBtnClick from the clicked view's
        // id.
        View view2 = (View) finder.findRequiredView(source, R.id.btn_yes, "method 'onBtnClick'");
        ((View) view2).setOnClickListener(new DebouncingOnClickListener() { // from class: com.melnenix.android.tam.ui.FirstLaunchDialogActivity$$ViewInjector.2
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onBtnClick(clicked);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.youTubePlayerView = null;
    }
}
