/*
 * Keeps a back stack of screens, each tied to a fragment class, and shows the top one by replacing
 * the fragment in one container view. navigateTo reuses a matching screen from the stack, revives
 * one from the popped-screen map, or creates a new one. Jumping back to a stacked screen moves
 * everything above it into that map. handleBackPress pops to the previous screen. saveState and
 * restoreState carry both collections across activity recreation through a Bundle.
 */
package com.melnenix.android.tam.logic.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melnenix.android.base.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class FragmentNavigator {

    private final Stack<Screen> screenStack;
    /**
     * Screens removed when navigateTo jumped back past them. Each is keyed by itself, so a lookup
     * with a fresh Screen of the same class returns the stored one with its fragment reference and
     * state.
     */
    private final Map<Screen, Screen> poppedScreens;
    private final int containerId;
    private final FragmentActivity activity;

    private FragmentNavigatorListener listener;

    public FragmentNavigator(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        screenStack = new Stack<>();
        poppedScreens = new HashMap<>();
    }

    public void setRootScreen(Class<? extends Fragment> fragmentClass) {
        Screen root = new Screen(fragmentClass);
        // Shown before the stack is reset; poppedScreens is left as it is.
        showScreen(root);
        screenStack.clear();
        screenStack.push(root);
    }

    public void setListener(FragmentNavigatorListener listener) {
        this.listener = listener;
    }

    public void navigateTo(Class<? extends Fragment> fragmentClazz, Bundle arguments) {
        // Skips only when the top screen has the same class and the arguments are null or the very
        // same Bundle object. An equal but distinct Bundle still navigates.
        if (isCurrentScreen(fragmentClazz, arguments)) {
            Logger.v("Same as current fragment -> do nothing");
            return;
        }

        // Example: with stack [A, B, C], navigateTo(A) pops C and B into poppedScreens, pops A and
        // pushes it back, giving [A]. A later navigateTo(B) takes B out of poppedScreens and gives
        // [A, B].
        Screen screen = new Screen(fragmentClazz);
        if (screenStack.contains(screen)) {
            Logger.d("Restore %s from stack", fragmentClazz);
            screen = restoreFromStack(screen);
        } else if (poppedScreens.containsKey(screen)) {
            Logger.d("Restore %s from popped screens", fragmentClazz);
            screen = poppedScreens.get(screen);
            poppedScreens.remove(screen);
        }
        // A reused screen's arguments are replaced, with null as well.
        screen.setArguments(arguments);

        showScreen(screen);
        screenStack.push(screen);
    }


    public void restoreState(Bundle bundle) {
        // The key is the class name plus a slash, matching saveState.
        Bundle navigatorBundle = bundle.getBundle(FragmentNavigator.class.getName() + '/');

        @SuppressWarnings("unchecked")
        List<Screen> screens = navigatorBundle.getParcelableArrayList(STATE_SCREENS_STACK);
        screenStack.clear();
        screenStack.addAll(screens);

        @SuppressWarnings("unchecked")
        List<Screen> popped = navigatorBundle.getParcelableArrayList(STATE_POPPED_SCREENS);
        poppedScreens.clear();
        // Rebuilt as a self-keyed map, the shape navigateTo looks up.
        for (Screen screen : popped) {
            poppedScreens.put(screen, screen);
        }
    }

    public void saveState(Bundle bundle) {
        Bundle navigatorBundle = new Bundle();
        // Parceling each Screen writes its fragment's current saved state if that fragment is
        // still attached.
        navigatorBundle.putParcelableArrayList(STATE_SCREENS_STACK, new ArrayList<Parcelable>(screenStack));
        navigatorBundle.putParcelableArrayList(STATE_POPPED_SCREENS,
                new ArrayList<Parcelable>(poppedScreens.keySet()));
        bundle.putBundle(FragmentNavigator.class.getName() + '/', navigatorBundle);
    }

    public boolean handleBackPress() {
        boolean consumed = false;
        if (!screenStack.empty()) {
            Screen current = screenStack.peek();
            if (current instanceof BackHandler) {
                consumed = ((BackHandler) current).onBackPressed();
            }

            // The root screen is never popped, so false here lets the caller handle back itself.
            // The screen popped here is dropped, not kept in poppedScreens.
            if (!consumed && screenStack.size() > 1) {
                screenStack.pop();
                showScreen(screenStack.peek());
                consumed = true;
            }
        }

        return consumed;
    }

    private void showScreen(Screen screen) {
        // On a finishing activity no transaction runs, so neither the container nor the listener
        // changes.
        if (activity.isFinishing()) {
            Logger.w("Current activity is finishing. Ignore screen change");
            return;
        }

        try {
            Fragment fragment = screen.getFragment();
            // commit throws IllegalStateException once the activity state is saved. That case and
            // a failed fragment creation are caught and logged, and the listener is then not
            // called.
            getFragmentManager()
                    .beginTransaction()
                    .replace(containerId, fragment)
                    .commit();

            if (listener != null) {
                listener.onScreenChanged(fragment, screen.getArguments());
            }

        } catch (InstantiationException | IllegalAccessException | IllegalStateException e) {
            Logger.e("Unable to instantiate fragment", e);
        }
    }

    private FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    private boolean isCurrentScreen(Class<? extends Fragment> fragmentClazz, Bundle arguments) {
        if (screenStack.isEmpty()) {
            return false;
        }

        Screen currentScreen = screenStack.peek();
        // equals matches on class alone; the arguments are compared by reference.
        return new Screen(fragmentClazz).equals(currentScreen)
                && (arguments == null || arguments == currentScreen.getArguments());
    }

    private Screen restoreFromStack(Screen target) {
        if (!screenStack.contains(target)) {
            return target;
        }

        Screen existed = null;
        // Pops down to and including the target, sending every screen above it to poppedScreens.
        // The contains check above guarantees the loop reaches the target.
        while (!screenStack.empty()) {
            existed = screenStack.pop();
            if (target.equals(existed)) {
                break;
            } else {
                poppedScreens.put(existed, existed);
            }
        }

        return existed != null ? existed : target;
    }

    public interface FragmentNavigatorListener {
        void onScreenChanged(Fragment screen, Bundle arguments);
    }

    private static final String STATE_SCREENS_STACK = "STATE_SCREENS_STACK";
    private static final String STATE_POPPED_SCREENS = "STATE_POPPED_SCREENS";

}
