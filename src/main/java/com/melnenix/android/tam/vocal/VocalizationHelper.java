/*
 * Process-wide singleton that speaks a view's text when it is long-pressed. attach counts
 * activities, loads the VOCAL_ENABLED preference once and, when enabled, adds a
 * VocalActivityResultFragment whose passing check calls initTts; once the French locale is set,
 * queued text is spoken. attachToView hooks views, and shouldVocalize decides per view. Detaching
 * the last activity schedules engine shutdown ten seconds later, which a new attach cancels.
 */
package com.melnenix.android.tam.vocal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Queue;

public class VocalizationHelper {
    private static final VocalizationHelper instance = new VocalizationHelper();

    /**
     * Lets the app veto vocalization for a view from its attributes; shouldVocalize asks it before
     * anything else.
     */
    public interface Disabler {
        boolean isDisabled(View view, AttributeSet attrs);
    }

    public static VocalizationHelper getInstance() {
        return instance;
    }

    // SERVICE APIs

    private TextToSpeech tts;
    /**
     * Most recently attached activity, used by setEnabled to start the engine check when the
     * preference turns on.
     */
    private FragmentActivity activity;
    private Disabler disabler;
    private boolean prefsLoaded;
    private boolean enabled;
    private boolean ttsReady;
    private AudioManager audioManager;
    /**
     * Attaches minus detaches; shutdown runs only while it is zero or below.
     */
    private int activeCount;

    /**
     * Every utterance goes to the music stream and carries the same id, so the progress listener
     * can tell these utterances apart and manage audio focus for them.
     */
    private VocalizationHelper() {
        // TTS parameters for the final application
        // 进一步的应用tts所需要的参数
        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
        // Tie the utterance with an ID constant to manage the release of the audio focus
        // 用一个带有ID的常量来和audio focus协作来释放audio focus
        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID);

        // The count is checked again when the task runs; shutdown sets tts to null, so the next
        // initTts builds a new engine.
        shutdownTask = new Runnable() {
            @Override
            public void run() {
                // Shutdown TTS engine only when there is no activity still active
                // 当且没有活动的activity的时候开始断开TTS引擎
                if (activeCount <= 0) {
                    Logger.d("Shutting down TTS");
                    ttsReady = false;
                    if (tts != null) {
                        tts.shutdown();
                        tts = null;
                    }
                }
            }
        };
    }

    /**
     * Attach activity to use the vocalization helper
     * and load the enabled preference
     * 绑定activity则是使用了vocalization helper
     * 并且初始化preference——enable
     *
     */
    public void attach(FragmentActivity appActivity) {
        // Removing the pending shutdown keeps the engine when one activity replaces another:
        // detach A (count 0, shutdown posted), then attach B within ten seconds.
        activeCount++;
        // If a shutdown task was waiting -> deactivate it
        handler.removeCallbacks(shutdownTask);
        activity = appActivity;
        // The preference is read and the listener registered only once per process; later changes
        // arrive through prefsListener.
        if (!prefsLoaded) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appActivity);
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);
            enabled = prefs.getBoolean("VOCAL_ENABLED", enabled);
            prefsLoaded = true;
        }
        if (enabled)
            startTtsCheck(appActivity);
    }

    /**
     * Detach activity to stop using the vocalization helper
     * and stop the TTS engine (asynchronously)
     * 解绑的时候停止使用vocalization helper
     * 并且(异步的去)停止TTS引擎
     */
    public void detach(FragmentActivity appActivity) {
        // Stop prepared task 准备好停止任务
        handler.removeCallbacks(shutdownTask);
        activeCount--;
        // Callbacks are removed first, so at most one shutdown is pending; the engine stops 10000
        // ms after the count reaches zero unless attach runs first.
        if (activeCount <= 0)
            handler.postDelayed(shutdownTask, 10000);
        // Cleared only if it is the stored activity, so detaching an older activity after a newer
        // one attached keeps the newer one.
        if (activity == appActivity) activity = null;
    }

    /**
     * Shutdown TTS engine certainly after all activities have detached
     * 在解绑之后确定的停止TTS
     */
    private final Runnable shutdownTask;

    /**
     * Initialize TTS engine directly
     * 直接初始化TTS引擎
     */
    void initTts(Activity appActivity) {
        // Only one engine exists at a time: further calls do nothing until shutdown sets tts back
        // to null.
        if (tts == null) {
            Logger.d("Initializing TTS");
            audioManager = (AudioManager) appActivity.getSystemService(Context.AUDIO_SERVICE);
            // The engine is built on the application context; the activity is still used by the
            // callback for locale strings and toasts.
            tts = new TextToSpeech(appActivity.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        Locale frLocale = new Locale(appActivity.getString(R.string.lang_fr), appActivity.getString(R.string.country_fr));
                        int result = tts.setLanguage(frLocale);
                        // On missing or unsupported language data, a toast is shown and ttsReady
                        // stays false, so long presses stay silent.
                        if (result == TextToSpeech.LANG_MISSING_DATA) {
                            Toast.makeText(appActivity, R.string.lang_fr_not_installed, Toast.LENGTH_LONG).show();
                        } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(appActivity, R.string.lang_fr_not_supported, Toast.LENGTH_LONG).show();
                        } else {
                            ttsReady = true;
                            Logger.i("TTS engine ready");
                            // Handles pendings messages
                            // 登台未决讯息
                            CharSequence pendingText;
                            // Each speak uses QUEUE_FLUSH after stopping, so a later queued text
                            // replaces the one before it.
                            while ((pendingText = pendingSpeech.poll()) != null)
                                speak(pendingText);
                        }
                    } else
                        Toast.makeText(appActivity, R.string.tts_init_failed, Toast.LENGTH_LONG).show();
                }
            });
            // Configure listener to release the audio focus when TTS message is spoken.
            // Available only in API 15+
            // 在TTS讲话的时候释放audio focus，可用的API吧。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // Registered only on API 15 and up; on older versions audio focus is never
                // requested or released.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                            // noop, we don't need to track focus events
                        }
                    };

                    // At start request the audio focus for TTS messages
                    // 开始的时候，对TTS消息申请audio focus
                    @Override
                    public void onStart(String utteranceId) {
                        if (UTTERANCE_ID.equals(utteranceId))
                            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    }

                    // Release the audio focus when message spoken
                    // 在TTS消息损耗的时候，释放audio focus
                    @Override
                    public void onDone(String utteranceId) {
                        // Focus is given back when the utterance ends, and also on error below, so
                        // it is not held after speech.
                        if (UTTERANCE_ID.equals(utteranceId))
                            audioManager.abandonAudioFocus(focusListener);
                    }

                    // ... or on error to prevent any leak
                    // 如果出错了释放audio focus以防溢出
                    @Override
                    public void onError(String utteranceId) {
                        if (UTTERANCE_ID.equals(utteranceId))
                            audioManager.abandonAudioFocus(focusListener);
                    }
                });
            }
        }
    }

    public boolean isTtsReady() {
        return tts != null && ttsReady;
    }

    public void speak(CharSequence text) {
        // Empty or null text, or no engine, speaks nothing; ttsReady is not checked here, and the
        // long-click listener checks it before calling.
        if (!TextUtils.isEmpty(text) && tts != null) {
            if (tts.isSpeaking()) tts.stop();
            Logger.v("Speaking: %s", text);
            tts.speak(text.toString(), TextToSpeech.QUEUE_FLUSH, ttsParams);
        }
    }

    /**
     * Attach a view to the vocalization process: long click will speak out its text
     * 用一个View来绑定进一个发声过程
     * 长按会说出试图的文字
     */
    public void attachToView(View view) {
        if (Boolean.TRUE.equals(view.getTag(R.id.vocal_attached))) {
            Logger.v("View is already vocalized -> noop");
            return;
        }
        // List views get an item listener, so pressing a row reads that row's view; the cast holds
        // because AbsListView extends AdapterView.
        if (view instanceof AbsListView)
            ((AdapterView)view).setOnItemLongClickListener(longClickListener);
        else
            view.setOnLongClickListener(longClickListener);
        view.setTag(R.id.vocal_attached, Boolean.TRUE);
    }

    public void disable(Context context) {
        // Only writes the preference; the enabled flag follows through prefsListener.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("VOCAL_ENABLED", false)
                .apply();
    }

    private void setEnabled(boolean isEnabled) {
        // Acts only on a change: turning on with an activity attached starts the check, while
        // turning off keeps the engine but long presses stop speaking.
        if (enabled != isEnabled) {
            enabled = isEnabled;
            if (enabled && activity != null) {
                startTtsCheck(activity);
            }
        }
    }

    /**
     * Configure a custom disabler
     * 配置一个自定义的失能者	
     */
    public void setDisabler(Disabler disabler) {
        this.disabler = disabler;
    }

    private static final String UTTERANCE_ID = "VOCAL_UTTERANCE_ID";

    /**
     * Created with no looper argument, so it binds to the looper of the thread that initializes
     * this class, which must have one.
     */
    private final Handler handler = new Handler();
    private final UniversalLongClickListener longClickListener = new UniversalLongClickListener() {
        @Override
        protected boolean onViewLongClick(View view) {
            if (isTtsReady() && enabled)
                speak(TextExtractor.extractText(view));
            // Returns true even when nothing is spoken, so the long press is always consumed.
            return true;
        }
    };
    private final Queue<CharSequence> pendingSpeech = new ArrayDeque<>();
    /**
     * Held in a field because SharedPreferences keeps its change listeners only weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("VOCAL_ENABLED".equals(key)) {
                // If the key is removed, the current flag is the default, so the state doesn't
                // change.
                boolean isEnabled = sharedPreferences.getBoolean(key, VocalizationHelper.this.enabled);
                VocalizationHelper.this.setEnabled(isEnabled);
            }
        }
    };
    private void startTtsCheck(FragmentActivity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // A new check fragment is added on each call while the engine isn't ready, including
        // repeated attaches.
        if (!isTtsReady()) {
            activity.getSupportFragmentManager().beginTransaction().add(new VocalActivityResultFragment(), "VOCAL").commit();
        }
    }

    /**
     * Order: the Disabler veto, then the XML attribute if set, then a default of true for list
     * views and TextView subclasses such as Button.
     */
    public boolean shouldVocalize(View view, AttributeSet attrs, int autoVocalAttribute) {
        if (disabler != null && disabler.isDisabled(view, attrs)) {
            Logger.d("Vocalization disabled on %s (Disabler)", view);
            return false;
        }
        Boolean shouldVocalize = resolveVocalAttribute(view.getContext(), attrs, autoVocalAttribute);
        if (shouldVocalize != null) return shouldVocalize;
        return (view instanceof AbsListView) || (view instanceof TextView);
    }

    private final HashMap<String, String> ttsParams = new HashMap<>();
    /**
     * The attribute name is resolved once, from the first call's autoVocalId; later ids are
     * ignored.
     */
    private boolean attributeResolved;
    private String autoVocalAttribute;

    private Boolean resolveVocalAttribute(Context context, AttributeSet attrs, int autoVocalId) {
        if (!attributeResolved) {
            if (autoVocalId == -1) {
                autoVocalAttribute = null;
            }
            else {
                String name = null;
                try {
                    name = context.getResources().getResourceEntryName(autoVocalId);
                } catch (Resources.NotFoundException e) {
                    // Left null on failure, so the attribute is never consulted afterwards.
                    Logger.e("Attribute for auto-vocalization not found", e);
                }
                autoVocalAttribute = name;
            }
            attributeResolved = true;
        }
        if (autoVocalAttribute != null) {
            String value = attrs.getAttributeValue(null, autoVocalAttribute);
            if (!TextUtils.isEmpty(value)) {
                // parseBoolean gives true only for "true" in any letter case; "yes" or "1" give
                // false.
                return Boolean.parseBoolean(value);
            }
        }
        // null means no preference, so shouldVocalize falls back to the view type.
        return null;
    }
}
