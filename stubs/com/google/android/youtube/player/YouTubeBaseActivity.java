// Stand-in for the YouTube Android Player API class
// com.google.android.youtube.player.YouTubeBaseActivity, written for this project: keeps state
// only, no rendering. A plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
