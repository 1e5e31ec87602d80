/*
 * Common base for fragments. Once the host activity is created, the fragment injects itself
 * through the activity's injector, and it hands itself to LeakWatcher on destroy. Activity starts
 * are routed up to the parent fragment, and results are passed down to child fragments that are
 * still active.
 */
package com.melnenix.android.tam.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.utils.debug.LeakWatcher;

import java.util.List;

import javax.inject.Inject;

/**
 * Base class for all fragments in the project.
 */
public abstract class BaseFragment extends Fragment {

    @Inject
    protected LeakWatcher leakWatcher;

    @Override
    public void onDestroy() {
        super.onDestroy();
        //noinspection ConstantConditions
        if (leakWatcher != null) {
            leakWatcher.watch(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Injection needs BaseActivity's injector, which exists after its onCreate. Any other host
        // leaves the fields unset and only logs a warning.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).getInjector().inject(this);
        } else {
            Logger.w("This fragment cannot be injected");
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Starting through the parent keeps result delivery on the parent, which hands the result
        // down through onActivityResult below.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            super.startActivityForResult(intent, requestCode);
        } else {
            // nested fragments start the activity through their parent fragment
            parentFragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        // A null or empty child list ends dispatch early.
        if (childFragments == null || childFragments.isEmpty()) {
            return;
        }
        for (Fragment child : childFragments) {
            // Children that are detached or being removed are skipped, so they do not act on a
            // result after leaving.
            if (child.isDetached() || child.isRemoving()) {
                continue;
            }
            // Every other child receives the same request code and must filter by code itself.
            child.onActivityResult(requestCode, resultCode, data);
        }
    }
}
