/*
 * Headless fragment that gets the text-to-speech engine ready. Once its activity exists, it asks
 * the platform to check voice data; on a pass it has VocalizationHelper create the engine and then
 * removes itself. After a first failed check it launches the install screen and checks again when
 * that returns. A second failure, or no activity able to handle either request, shows a toast and
 * turns vocalization off.
 */
package com.melnenix.android.tam.vocal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;

public class VocalActivityResultFragment extends Fragment {
    private static final int REQUEST_CHECK_TTS_DATA = 4010;
    private static final int REQUEST_INSTALL_TTS_DATA = 4020;
    /**
     * Counts install launches for this fragment instance; only the first failed check may start an
     * install, so a failed recheck disables vocalization.
     */
    private int ttsCheckAttempts = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check starts as soon as the fragment is attached and its activity created, so adding
        // the fragment is enough to run it.
        checkTtsData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_TTS_DATA) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // TTS engine is ready -> init it !
                //  TTS引擎已经准备好，初始化它
                VocalizationHelper.getInstance().initTts(getActivity());
                // Cleanup the checker (only one life !)
                // 清理掉检查器
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (ttsCheckAttempts == 0) {
                // TTS not available -> ask to install it and remember attempts count
                // 提示我们去安装TTS引擎
                Logger.w("TTS not configured, ask user to install it");
                Intent install = new Intent();
                install.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                try {
                    startActivityForResult(install, REQUEST_INSTALL_TTS_DATA);
                } catch (ActivityNotFoundException e) {
                    Logger.e("TTS install failed, unable to initialize vocalization", e);
                    disableVocalization();
                }
                ttsCheckAttempts++;
            } else {
                Logger.e("Unable to configure TTS, vocalization is disabled");
                disableVocalization();
            }
        } else if (requestCode == REQUEST_INSTALL_TTS_DATA)
            checkTtsData();
    }

    private void checkTtsData() {
        try {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, REQUEST_CHECK_TTS_DATA);
        } catch (ActivityNotFoundException e) {
            Logger.e("TTS Check failed, unable to initialize vocalization", e);
            disableVocalization();
        }
    }

    private void disableVocalization() {
        FragmentActivity activity = getActivity();
        // Writing the preference off reaches VocalizationHelper's preference listener, which
        // clears its enabled flag; the engine itself is not shut down here.
        Toast.makeText(activity, R.string.cant_access_tts, Toast.LENGTH_LONG).show();
        VocalizationHelper.getInstance().disable(activity);
    }
}
