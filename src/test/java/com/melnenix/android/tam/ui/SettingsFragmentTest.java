/*
 * Robolectric tests of the settings screen's vocalization switch inside MainActivity. openSettings
 * builds a new main activity and runs the navigation runnable for the settings item. show then
 * waits until the container holds a fragment of the item's class. The switch is checked both on
 * screen and through the vocalEnabled key of the default shared preferences. The text-to-speech
 * check and engine are reached through the VocalizationTest helpers, and the check's answers are
 * fed back to the activity with the shadow's receiveResult.
 */
package com.melnenix.android.tam.ui;

import static com.melnenix.android.tam.vocal.VocalizationTest.readyEngine;
import static com.melnenix.android.tam.vocal.VocalizationTest.ttsCheck;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.persistence.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the settings screen turns the vocalization on and off. */
public class SettingsFragmentTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default shared preferences the app's Preferences keys are stored in.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void answerNoToTheFirstLaunchDialog() {
        // commit writes synchronously, so every activity built afterwards reads vocalization off.
        preferences.edit().putBoolean(Preferences.firstLaunch.getKey(), false)
                .putBoolean(Preferences.vocalEnabled.getKey(), false).commit();
    }

    @Test
    public void theSwitchTurnsVocalizationOnAndOffAndTheChoiceLasts() throws Exception {
        SettingsFragment settings = openSettings();
        Activity main = settings.getActivity();
        assertFalse(settings.chkVocalization.isChecked());
        // While off, no text-to-speech check is pending.
        assertNull(ttsCheck(main));

        // On: the text-to-speech check runs, then a long press speaks.
        settings.chkVocalization.performClick();
        // The click saves the choice at once.
        assertTrue(preferences.getBoolean(Preferences.vocalEnabled.getKey(), false));
        TextToSpeech tts = readyEngine(main);
        // A long press on the summary speaks the summary string.
        assertTrue(summary(settings).performLongClick());
        assertEquals(app.getString(R.string.settings_vocalization_summary), shadowOf(tts).getLastSpokenText());

        // The screen opened again shows the choice; off, nothing more is spoken.
        settings = openSettings();
        assertTrue(settings.chkVocalization.isChecked());
        settings.chkVocalization.performClick();
        assertFalse(preferences.getBoolean(Preferences.vocalEnabled.getKey(), true));
        // With vocalization off, long presses on the summary and the switch still return true but
        // speak nothing, so only the earlier text remains.
        assertTrue(summary(settings).performLongClick());
        assertTrue(settings.chkVocalization.performLongClick());
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        assertFalse(openSettings().chkVocalization.isChecked());
    }

    @Test
    public void aMissingEngineTurnsVocalizationBackOffWithANotice() throws Exception {
        SettingsFragment settings = openSettings();
        MainActivity main = (MainActivity) settings.getActivity();
        // An engine without voice data: the app offers to install it once, then gives up.
        settings.chkVocalization.performClick();
        // The first failed check leads to an install intent started for a result.
        shadowOf(main).receiveResult(ttsCheck(main), TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        Intent install = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
        shadowOf(main).receiveResult(install, Activity.RESULT_CANCELED, null);
        // A cancelled install leaves the choice on until the next check.
        assertTrue(preferences.getBoolean(Preferences.vocalEnabled.getKey(), false));
        // A second failed check turns the choice off and shows the cant_access_tts toast.
        shadowOf(main).receiveResult(ttsCheck(main), TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertFalse(preferences.getBoolean(Preferences.vocalEnabled.getKey(), true));
        assertEquals(app.getString(R.string.cant_access_tts), ShadowToast.getTextOfLatestToast());
        // Another screen, then settings again in the same activity: the saved choice shows, unchanged.
        show(main, NavigationItems.legalItem);
        settings = (SettingsFragment) show(main, NavigationItems.settingsItem);
        assertFalse(settings.chkVocalization.isChecked());
        assertFalse(preferences.getBoolean(Preferences.vocalEnabled.getKey(), true));
        // Coming back starts no new check.
        assertNull(ttsCheck(main));

        // No engine at all: nothing answers the check.
        ShadowToast.reset();
        // With this set, the shadow application refuses intents that no activity resolves, so the
        // check finds no engine.
        shadowOf(app).checkActivities(true);
        settings.chkVocalization.performClick();
        // The toast for the unanswered check is waited for, as it may come after the click
        // returns.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.cant_access_tts), ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.getBoolean(Preferences.vocalEnabled.getKey(), true));
        // No text-to-speech instance was created at all.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** The settings item of the drawer, opened on a new main screen. */
    private static SettingsFragment openSettings() throws Exception {
        return (SettingsFragment) show(Robolectric.buildActivity(MainActivity.class).setup().get(),
                NavigationItems.settingsItem);
    }

    private static Fragment show(MainActivity main, NavigationItem item) throws Exception {
        // Runs the navigation directly, without the drawer.
        main.createNavigationRunnable(item).run();
        waitFor(() -> item.fragmentClass.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View summary(SettingsFragment settings) {
        // The summary is the second child of the fragment's root view.
        return ((ViewGroup) settings.getView()).getChildAt(1);
    }
}
