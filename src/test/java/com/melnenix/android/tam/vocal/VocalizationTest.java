/*
 * Runs MainActivity under Robolectric with the vocalization preference on or off and checks what
 * the text-to-speech shadow records. Each test writes the preferences first and then builds the
 * activity. It answers the voice data check that the activity started for a result, and fires the
 * engine's init listener by hand with success or error. Speech is then triggered by long presses
 * and by simulated touches. The main looper is idled or advanced so that posted work, such as
 * audio focus changes and the delayed engine shutdown, gets to run.
 */
package com.melnenix.android.tam.vocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.persistence.preferences.Preferences;
import com.melnenix.android.tam.ui.MainActivity;
import com.melnenix.android.tam.ui.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** Job 16: with vocalization on, a long press speaks a view's text through text-to-speech. */
public class VocalizationTest extends AppTestCase {

    /**
     * Strings are read from this application so that the expected texts match the app's resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void whenOnALongPressSpeaksATextTheToolbarTitleAndAListRowWhoseTapStillWorks() throws Exception {
        // Written before buildActivity, so the activity starts with the first-launch dialog
        // already answered.
        vocalization(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextToSpeech tts = readyEngine(main);
        // The settings screen, opened as the drawer of another screen opens it.
        Intent intent = new Intent(main, MainActivity.class);
        // newIntent delivers the request to the running activity rather than building a new one,
        // and waitFor polls until the container holds the settings fragment.
        MainActivity.putShowScreenExtra(intent, NavigationItems.settingsItem);
        controller.newIntent(intent);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        ViewGroup settings = (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.container).getView();

        // Child 1 of the settings root is taken to be the vocalization summary text.
        TextView summary = (TextView) settings.getChildAt(1);
        assertTrue(summary.performLongClick());
        assertEquals(app.getString(R.string.settings_vocalization_summary), shadowOf(tts).getLastSpokenText());
        // Speech ducks other sounds while it plays.
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // Idling runs the posted focus request and release, so the last request and the last
        // abandoned listener both reflect the speech above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.getLastAudioFocusRequest().durationHint);
        // The listener that was released is the same one that asked for focus, so the focus taken
        // for speech is handed back.
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());

        // The title speaks its description: the screen's subtitle.
        TextView title = toolbarTitle(main);
        // The title shows titleRes, but a long press on it speaks labelRes, which is a different
        // string.
        assertEquals(app.getString(NavigationItems.settingsItem.titleRes), title.getText().toString());
        assertTrue(title.performLongClick());
        assertEquals(app.getString(NavigationItems.settingsItem.labelRes), shadowOf(tts).getLastSpokenText());

        // A row of the drawer's list: a long press speaks what it shows, a tap still selects it.
        ListView list = main.findViewById(R.id.drawer_list);
        View row = list.getChildAt(1);
        String rowText = row.findViewById(R.id.txt_title).getContentDescription().toString();
        // The hold lasts longer than the tap timeout plus the long-press timeout, so the list's
        // long-press check fires before the finger lifts. With the framework's usual 100 ms and
        // 500 ms, that is 700 ms.
        touch(list, row, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals(rowText, shadowOf(tts).getLastSpokenText());
        // -1 is ListView.INVALID_POSITION: the long press spoke the row but did not check it.
        assertEquals(-1, list.getCheckedItemPosition());
        // 50 ms is under the usual tap timeout, so this gesture is a plain tap and checks row 1.
        touch(list, row, 50);
        assertEquals(1, list.getCheckedItemPosition());
        assertEquals(rowText, shadowOf(tts).getLastSpokenText());
        // Three utterances in all: the summary, the title and the row. The tap added none.
        assertEquals(3, shadowOf(tts).getSpokenTextList().size());
    }

    @Test
    public void whenOffNoEngineStartsAndNothingIsSpoken() throws Exception {
        vocalization(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With vocalization off, no voice data check was started.
        assertNull(ttsCheck(main));
        assertTrue(drawerRow(main).performLongClick());
        // No TextToSpeech was ever constructed, not just none that spoke.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void anEngineThatFailsOrLacksFrenchSpeaksNothingAndStopsAfterTheLastScreen() throws Exception {
        vocalization(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A passing check makes the activity construct an engine, which is fetched next.
        shadowOf(main).receiveResult(ttsCheck(main), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        TextToSpeech failing = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Init is driven by hand with ERROR. The app answers with the tts_init_failed toast and
        // speaks nothing afterwards.
        shadowOf(failing).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(app.getString(R.string.tts_init_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(drawerRow(main).performLongClick());
        assertNull(shadowOf(failing).getLastSpokenText());

        // The engine is shut down ten seconds after the last screen stops, not before.
        controller.pause().stop();
        // Nine seconds after stop, the engine is still alive. Two more seconds, eleven in total,
        // pass the ten-second delay and shut it down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(shadowOf(failing).isShutdown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(failing).isShutdown());

        // Back on screen, the check runs again and a new engine starts, here without French.
        controller.restart().resume();
        // Idling lets the check that the activity posted on resume start, so ttsCheck finds it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(ttsCheck(main), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        TextToSpeech noFrench = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // This test never adds French to the shadow's languages, so a successful init ends in the
        // lang_fr_not_supported toast.
        shadowOf(noFrench).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(app.getString(R.string.lang_fr_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(drawerRow(main).performLongClick());
        assertNull(shadowOf(noFrench).getLastSpokenText());
    }

    /** Stores the answer of the first-launch dialog, as MainActivity does. */
    private void vocalization(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(Preferences.firstLaunch.getKey(), false)
                .putBoolean(Preferences.vocalEnabled.getKey(), on)
                .commit();
    }

    /** The helper lives as long as the process: each test starts it as a new process would. */
    /** Answers the app's voice data check as an installed engine does, and starts it with French. */
    public static TextToSpeech readyEngine(Activity activity) {
        // Passing the check with an empty result intent is what makes the activity create the
        // engine fetched two lines below.
        shadowOf(activity).receiveResult(ttsCheck(activity), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        // French must be available before onInit(SUCCESS) runs; the third test shows that without
        // it, init gives the lang_fr_not_supported toast instead.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** The voice data check the app asked for, if any. */
    public static Intent ttsCheck(Activity activity) {
        // Idled first, so a check that was posted but not yet started is queued before the scan.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call drains the queue of activities started for a result, including ones that are
        // not the check, so a second call returns null until the app starts another check.
        for (IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        return null;
    }

    private static View drawerRow(Activity activity) {
        // Child 1 of the drawer list, counted among the views currently laid out, not by adapter
        // position.
        return ((ListView) activity.findViewById(R.id.drawer_list)).getChildAt(1);
    }

    private static TextView toolbarTitle(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The first TextView child of the Toolbar is the title. Without one, the test fails with
        // an AssertionError.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                return (TextView) toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no title shown");
    }

    /** A finger on the middle of a list's row for the given time. */
    private static void touch(ListView list, View row, long millis) {
        // Row bounds are relative to the list, so this centre is already in the list's
        // coordinates, as dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time, so the list treats them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The extra second after the finger lifts lets posted click and selection work run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
