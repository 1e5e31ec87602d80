package com.melnenix.android.tam.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.persistence.preferences.PreferenceAccessor;
import com.melnenix.android.tam.persistence.preferences.Preferences;

import javax.inject.Inject;

/**
 * Settings screen of the drawer: turns the vocalization on or off.
 */
public class SettingsFragment extends BaseFragment implements Titled {

    @Inject PreferenceAccessor preferenceAccessor;

    /**
     * Package-visible; set in onCreateView and null before then.
     */
    CompoundButton chkVocalization;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        chkVocalization = ButterKnife.findById(view, R.id.chkVocalization);
        // The preference is the state: a restored stale state would fire the listener and write it.
        chkVocalization.setSaveEnabled(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The accessor is injected by the super call.
        super.onActivityCreated(savedInstanceState);
        // The state is loaded before the listener is attached, so reading the preference never
        // writes it back.
        chkVocalization.setChecked(preferenceAccessor.readBoolean(Preferences.vocalEnabled));
        chkVocalization.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // VocalizationHelper listens to this preference; turned on, it runs the
                // text-to-speech check (VocalActivityResultFragment).
                preferenceAccessor.writeBoolean(Preferences.vocalEnabled, isChecked);
            }
        });
    }

    @Override
    public int getTitleRes() {
        return 2131820800;
    }

    @Override
    public int getSubtitleRes() {
        return 2131821008;
    }
}
