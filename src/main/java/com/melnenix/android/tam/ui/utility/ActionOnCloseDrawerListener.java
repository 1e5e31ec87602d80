package com.melnenix.android.tam.ui.utility;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melnenix.android.tam.ui.DrawerFragment;

import java.lang.ref.WeakReference;

/**
 * Event Listener proxy for Drawer listener, able to perform an action on a {@link DrawerFragment}
 * when a Drawer is hidden
 */
public class ActionOnCloseDrawerListener implements DrawerLayout.DrawerListener {

    /**
     * Held weakly so this listener does not keep the fragment alive after it is gone; a cleared
     * reference just skips the image step.
     */
    private final WeakReference<DrawerFragment> fragmentRef;

    /**
     * Action to be performed when the drawer is closed.
     */
    @Nullable
    private Runnable closeAction;

    /**
     * Instance of drawer toggle, if set, receives the events.
     */
    @Nullable
    private ActionBarDrawerToggle drawerToggle;

    public ActionOnCloseDrawerListener(WeakReference<DrawerFragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    /**
     * Sets the action to be performed when the drawer removes itself from view.
     */
    public void setCloseAction(@Nullable Runnable closeAction) {
        this.closeAction = closeAction;
    }

    /**
     * Set the drawer toggle, to which events will be forwarded.
     */
    public void setDrawerToggle(@Nullable ActionBarDrawerToggle drawerToggle) {
        this.drawerToggle = drawerToggle;
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
        // Every callback forwards only when a toggle is set, so the listener works without one.
        if (null != drawerToggle) {
            drawerToggle.onDrawerSlide(view, slideOffset);
        }
    }

    @Override
    public void onDrawerOpened(View view) {
        if (null != drawerToggle) {
            drawerToggle.onDrawerOpened(view);
        }
    }

    /**
     * On close, the toggle is told first, then the one-shot close action runs, then the fragment
     * advances its image.
     */
    @Override
    public void onDrawerClosed(View view) {
        if (null != drawerToggle) {
            drawerToggle.onDrawerClosed(view);
        }

        if (null != closeAction) {
            closeAction.run();
            // Cleared after running so each set action fires for one close only; a later close
            // without a new action runs nothing.
            closeAction = null;
        }

        DrawerFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.showNextImage();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (null != drawerToggle) {
            drawerToggle.onDrawerStateChanged(newState);
        }
    }

}
