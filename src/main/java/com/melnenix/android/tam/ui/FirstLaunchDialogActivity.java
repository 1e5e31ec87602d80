/*
 * Activity that cues a video and asks a yes/no question, then returns the answer to its caller.
 * onCreate must inject before binding views and starting the player: onResume reads
 * analyticsHelper, and ButterKnife fills youTubePlayerView. The player reports back through the
 * two OnInitializedListener methods. Either button ends the activity with RESULT_OK and a boolean
 * extra.
 */
package com.melnenix.android.tam.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.melnenix.android.base.injection.ActivityInjector;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.injection.module.ActivityScopedModule;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;

import javax.inject.Inject;

public class FirstLaunchDialogActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Builds an explicit intent with no extras; the result extra is added later by onBtnClick.
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, FirstLaunchDialogActivity.class);
    }

    @Inject protected AnalyticsHelper analyticsHelper;

    protected YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs right after super.onCreate so analyticsHelper is set before any later lifecycle
        // callback uses it.
        new ActivityInjector(new ActivityScopedModule(this)).inject(this);

        setContentView(R.layout.activity_first_launch);
        ButterKnife.inject(this);
        // Passing this as the listener routes the outcome to onInitializationSuccess or
        // onInitializationFailure.
        youTubePlayerView.initialize(getString(R.string.youtube_api_key), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticsHelper.trackActivity(this);
    }

    public void onBtnClick(View button) {
        final Intent intent = getIntent();
        // The extra is true only for btn_yes; btn_no or any other id gives false. The launching
        // intent is reused, so its own extras travel back with the result.
        intent.putExtra("RESULT_CODE", button.getId() == R.id.btn_yes);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer player, final boolean wasRestored) {
        // A restored player keeps its current video and position instead of being cued afresh.
        if (!wasRestored) {
            player.cueVideo(getString(R.string.youtube_tutorial_video_id));
        }
    }

    @Override
    public void onInitializationFailure(final YouTubePlayer.Provider provider, final YouTubeInitializationResult result) {
        Logger.d("Unable to initialize YoutubePlayer: %s", result);

        // Only user-recoverable errors get a dialog, with request code 0; other failures are just
        // logged and the player stays empty.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 0).show();
        }
    }
}
