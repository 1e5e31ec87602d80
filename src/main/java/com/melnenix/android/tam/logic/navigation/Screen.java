/*
 * Records one back-stack entry for the navigator: a fragment class, its arguments, optional saved
 * fragment state and a weak reference to the live fragment. getFragment returns that live
 * fragment, or builds a new one from the class and applies the arguments and saved state.
 * Parceling stores the class name, the arguments and the fragment's latest saved state. Equality
 * looks only at the fragment class.
 */
package com.melnenix.android.tam.logic.navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melnenix.android.base.utils.Logger;

import java.lang.ref.WeakReference;

class Screen implements Parcelable {
    private final Class<? extends Fragment> fragmentClass;
    private Bundle arguments;
    /**
     * Filled only by the Parcel constructor.
     */
    private Fragment.SavedState savedState;
    /**
     * Weak, so a fragment no longer referenced elsewhere can be collected; getFragment then makes
     * a new instance.
     */
    private WeakReference<Fragment> fragmentRef;

    Screen(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Fragment getFragment() throws IllegalAccessException, InstantiationException {
        Fragment result = fragmentRef == null ? null : fragmentRef.get();
        if (result == null) {
            // Needs an accessible no-argument constructor; failures surface as the two declared
            // exceptions.
            result = fragmentClass.newInstance();
            fragmentRef = new WeakReference<>(result);
            if (arguments != null) {
                result.setArguments(arguments);
            }
            if (savedState != null) {
                // setInitialSavedState must come before the fragment is added, and showScreen adds
                // it only after this returns.
                result.setInitialSavedState(savedState);
            }

        } else if (arguments != null) {
            // A live fragment keeps its old arguments Bundle. New ones reach it only through
            // UpdateableArguments.
            if (result instanceof UpdateableArguments) {
                ((UpdateableArguments) result).updateArguments(arguments);
            } else {
                Logger.w("Unable to update arguments for fragment %s. New arguments: %s", result, arguments);
            }
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Saves the live fragment's state while it is attached to a FragmentManager; otherwise the
     * state this screen already holds is written again.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fragmentClass.getName());
        out.writeBundle(arguments);
        Fragment fragment = fragmentRef == null ? null : fragmentRef.get();
        Fragment.SavedState savedState = this.savedState;
        if (fragment != null) {
            FragmentManager fm = fragment.getFragmentManager();
            if (fm != null) {
                savedState = fm.saveFragmentInstanceState(fragment);
            }
        }
        out.writeParcelable(savedState, flags);
    }

    public static final Creator<Screen> CREATOR = new Creator<Screen>() {
        public Screen createFromParcel(Parcel in) {
            return new Screen(in);
        }

        public Screen[] newArray(int size) {
            return new Screen[size];
        }
    };

    public Screen(Parcel in) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> clazz = (Class<? extends Fragment>) Class.forName(in.readString());
            fragmentClass = clazz;
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IllegalStateException("Unable to retrieve fragmentClass", e);
        }
        arguments = in.readBundle();
        savedState = in.readParcelable(Fragment.SavedState.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Screen screen = (Screen) o;

        // Arguments and state are ignored, so a fresh Screen of the same class finds a stored one
        // in the stack or the popped map.
        return fragmentClass.equals(screen.fragmentClass);
    }

    @Override
    public int hashCode() {
        return fragmentClass.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Screen{");
        sb.append(fragmentClass.getSimpleName());
        if (arguments != null) {
            sb.append(", ").append(arguments);
        }
        sb.append('}');
        return sb.toString();
    }
}
