package com.melnenix.android.tam.ui.utility;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.base.utils.ViewUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * This holder does two things:
 * <p>
 * - It catches and transmits scrolling events
 * - It sizes the sliding panel and its content.
 */
public class SlidingListHolder {

    private final SlidingListListener panelListener;

    private final Bus bus;

    /**
     * Tracks the bus registration so unregistering is skipped when the panel was never attached.
     */
    private boolean busRegistered;

    private boolean listScrollingEnabled;

    private SlidingUpPanelLayout slidingPanel;

    @Inject
    public SlidingListHolder(Bus bus) {
        this.bus = bus;
        panelListener = new SlidingListListener();
    }

    /**
     * Sets a sliding panel on the holder, registering to the bus and listening to the panel events.
     */
    public void attachPanel(SlidingUpPanelLayout panel) {
        this.slidingPanel = panel;
        // Registered before the panel listener is added, so slide events posted by that listener
        // reach this holder too.
        bus.register(this);

        // Customize sliding panel behavior
        panel.addPanelSlideListener(panelListener);
        panel.setTouchEnabled(true);
        busRegistered = true;
    }

    /**
     * Allows to unregister from the view bus, disconnecting scrolling events.
     */
    public void unregisterFromBus() {
        if (busRegistered) {
            try {
                // Otto throws IllegalArgumentException on a second unregister; it is logged, and
                // busRegistered stays true so repeat calls hit this path.
                bus.unregister(this);
            } catch (IllegalArgumentException iae) {
                Logger.d(iae.getMessage());
            }
        }
    }

    /**
     * Sizes the panel and the given content without an anchor view.
     */
    public void sizePanelBelow(View panelContent, int listBottomPadding) {
        sizePanelBelow(panelContent, null, listBottomPadding);
    }

    /**
     * Sizes the panel so that it fits below the given anchor view. Sets the given {@code panelContent}
     * layout parameters to a height of the bottom of the sliding panel minus the bottom of the
     * {@code anchor} view, and the panel height to that height minus the padding.
     *
     * @param panelContent     The content displayed in the panel, for which the layout parameters will be set
     * @param anchor           The anchor view, whose bottom is the beginning of the panel space, may be null
     * @param listBottomPadding Height subtracted from the content height to get the panel height
     */
    public void sizePanelBelow(View panelContent, View anchor, int listBottomPadding) {
        // Sizes are read only after layout, because getBottom and anchor position are zero before
        // it; attachPanel must have run first or slidingPanel is null.
        slidingPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on first callback so sizing runs once per call, not on every layout
                // pass.
                ViewUtils.removeOnGlobalLayoutListener(slidingPanel.getViewTreeObserver(), this);

                int maxPanelSize = slidingPanel.getBottom();
                //   - Bottom of the anchor.
                maxPanelSize -= (null != anchor ? Math.round(anchor.getY() + anchor.getHeight()) : 0);

                // The panel height is the available height minus the padding
                int panelHeight = maxPanelSize - listBottomPadding;
                slidingPanel.setPanelHeight(panelHeight);

                // Content takes the full width and the available height
                SlidingUpPanelLayout.LayoutParams lpHeader = new SlidingUpPanelLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxPanelSize);
                panelContent.setLayoutParams(lpHeader);
            }
        });

        panelContent.setBackgroundColor(Color.WHITE);
    }

    /**
     * Gives new subscribers the current list scrolling state as soon as they register.
     */
    @Produce
    public OnSlidingListScrollingChangedEvent produceLastSlidingListChangedEvent() {
        return new OnSlidingListScrollingChangedEvent(OnSlidingListScrollingChangedEvent.Target.LIST, listScrollingEnabled);
    }

    @Subscribe
    public void onSlidingListEventChanged(OnSlidingListScrollingChangedEvent event) {
        // Change state
        if (event.target == OnSlidingListScrollingChangedEvent.Target.LIST) {
            // LIST events only record state here; any other target switches panel touch.
            listScrollingEnabled = event.scrollingEnabled;
        } else {
            slidingPanel.setTouchEnabled(event.scrollingEnabled);
        }
    }

    /**
     * A listener for panel events.
     */
    private class SlidingListListener implements SlidingUpPanelLayout.PanelSlideListener {

        private boolean expandedSent = false;

        @Override
        public void onPanelSlide(View view, float slideOffset) {
            // Past the halfway point the list is enabled once; dropping back disables it once, so
            // events are sent on crossings only, not every slide frame.
            if (slideOffset > 0.5f) {
                if (!expandedSent) {
                    bus.post(new OnSlidingListScrollingChangedEvent(OnSlidingListScrollingChangedEvent.Target.LIST, true));
                    expandedSent = true;
                }
            } else if (expandedSent) {
                bus.post(new OnSlidingListScrollingChangedEvent(OnSlidingListScrollingChangedEvent.Target.LIST, false));
                expandedSent = false;
            }
        }

        @Override
        public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                // Currently empty
            } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                // Disables panel touch for a short delay after expanding
                slidingPanel.setTouchEnabled(false);
                slidingPanel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingPanel.setTouchEnabled(true);
                    }
                }, 200);
            }
        }
    }

    /**
     * Defines an event raised when the sliding list scrolling state changes.
     */
    public static final class OnSlidingListScrollingChangedEvent {

        /**
         * Targets of the event.
         */
        public enum Target {
            LIST,
            PANEL
        }

        /**
         * Fields are final, so an event cannot change after being posted.
         */
        public final Target target;
        public final boolean scrollingEnabled;

        public OnSlidingListScrollingChangedEvent(Target target, boolean scrollingEnabled) {
            this.target = target;
            this.scrollingEnabled = scrollingEnabled;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("OnSlidingListScrollingChangedEvent{");
            sb.append("target=");
            sb.append(target);
            sb.append(", scrollingEnabled=");
            sb.append(scrollingEnabled);
            sb.append('}');
            return sb.toString();
        }

    }

}
