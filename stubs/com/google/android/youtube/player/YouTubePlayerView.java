// Stand-in for the YouTube Android Player API class
// com.google.android.youtube.player.YouTubePlayerView, written for this project: keeps state only,
// no rendering and no playback. initialize() always succeeds: onInitializationSuccess follows on the
// main looper with a player that keeps the video id it is given.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final StandInPlayer player = new StandInPlayer();
    private String developerKey;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || listener == null) {
            throw new IllegalArgumentException("developerKey and listener must not be null");
        }
        this.developerKey = developerKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** Stand-in extra: the key given to initialize(), or null. */
    public String getDeveloperKey() {
        return developerKey;
    }

    /** Stand-in extra: the player handed to onInitializationSuccess. */
    public StandInPlayer getPlayer() {
        return player;
    }

    /** Stand-in extra: the player, which only keeps the video id. */
    public static final class StandInPlayer implements YouTubePlayer {
        private String videoId;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
        }

        /** The id last given to cueVideo, or null. */
        public String getVideoId() {
            return videoId;
        }
    }
}
