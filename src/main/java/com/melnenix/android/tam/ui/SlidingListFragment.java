/*
 * Base for fragments whose whole view is one list that coordinates scrolling with an enclosing
 * sliding panel over the event bus. The list posts panel-targeted events on scroll-state changes
 * saying whether the panel may scroll, and onSlidingListScrollingChanged applies list-targeted
 * events to switch the list's own scrolling on or off. While scrolling is off every drag is
 * consumed, and at the top downward drags are consumed too, so the list itself does not move.
 */
package com.melnenix.android.tam.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melnenix.android.tam.ui.utility.SlidingListHolder.OnSlidingListScrollingChangedEvent;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class SlidingListFragment extends BaseFragment {

    @Inject protected Bus eventBus;

    protected SlidingListFragment() {}

    private OnOffListView listView;

    protected ListView getListView() {
        return listView;
    }

    public void onSlidingListScrollingChanged(OnSlidingListScrollingChangedEvent event) {
        // Events for the panel are ignored here, as are events that arrive before onCreateView has
        // created the list.
        if (event.target == OnSlidingListScrollingChangedEvent.Target.LIST && listView != null) {
            listView.setScrollEnabled(event.scrollingEnabled);
            if (!event.scrollingEnabled) {
                // Turning scrolling off also resets the list's own scroll offset to the origin.
                listView.scrollTo(0, 0);
            }
        }
    }

    private final static String ARGS_SCROLL_ENABLED = "ARGS_SCROLL_ENABLED";

    public static Bundle createArguments(final boolean scrollEnabled) {
        final Bundle args = new Bundle();

        args.putBoolean(ARGS_SCROLL_ENABLED, scrollEnabled);

        return args;
    }

    @Override public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        listView = new OnOffListView(getActivity());
        listView.setId(android.R.id.list);

        final Bundle args = getArguments();
        if (args != null) {
            // Without arguments, or without the key, scrolling stays enabled.
            listView.setScrollEnabled(args.getBoolean(ARGS_SCROLL_ENABLED, true));
        }

        return listView;
    }

    private class OnOffListView extends ListView {

        private boolean scrollEnabled = true;
        private float lastTouchY;

        public OnOffListView(Context context) {
            super(context);
            initListeners();
        }

        private void initListeners() {
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE: {
                            // Consuming the move stops the list from scrolling: every drag while
                            // disabled, and at the top any drag whose finger is below its
                            // ACTION_DOWN point; e.g. down at y=100 and now at y=130 gives 30 > 0,
                            // so it is consumed.
                            if (!scrollEnabled) return true;
                            if (isAtTop() && (event.getY() - lastTouchY > 0)) return true;
                            break;
                        }
                        case MotionEvent.ACTION_DOWN: {
                            lastTouchY = event.getY();
                            break;
                        }
                    }
                    return false;
                }
            });

            setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When the list settles, the panel may scroll only if the list is at its top;
                    // while the list is moving the panel is told not to scroll.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        eventBus.post(new OnSlidingListScrollingChangedEvent(OnSlidingListScrollingChangedEvent.Target.PANEL, isAtTop()));
                    } else {
                        eventBus.post(new OnSlidingListScrollingChangedEvent(OnSlidingListScrollingChangedEvent.Target.PANEL, false));
                    }
                }

                @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
            });
        }

        private boolean isAtTop() {
            View firstChild = getChildAt(0);
            // An empty list has no child and counts as not at the top.
            return firstChild != null && firstChild.getTop() == 0;
        }

        /**
         * Enable or disable scrolling
         */
        public void setScrollEnabled(boolean enabled) {
            scrollEnabled = enabled;
        }
    }
}
