/*
 * A small replacement, written for this project, of com.sothree.slidinguppanel.SlidingUpPanelLayout
 * (AndroidSlidingUpPanel 3.x by umano), on androidx. Only the members this app uses are provided;
 * the panel changes state through setPanelState only (no dragging, no animation) and no custom XML
 * attributes are read.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of two children: the main content, then the panel, which sits at the bottom showing
 * {@link #getPanelHeight()} pixels when collapsed, its full height when expanded, and nothing when
 * hidden. The main content takes the height left above the collapsed panel.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Default collapsed panel height, in dp.
     */
    private static final int DEFAULT_PANEL_HEIGHT = 68;

    /**
     * State of the panel.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        HIDDEN
    }

    /**
     * Listener for the panel position and state.
     */
    public interface PanelSlideListener {
        /**
         * Called when the panel moves; the offset is 0 when collapsed, 1 when expanded, below 0
         * when hidden.
         */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> panelSlideListeners = new ArrayList<>();
    private PanelState slideState = PanelState.COLLAPSED;
    private int panelHeight;
    /**
     * Kept for the callers; this replacement does not drag the panel by touch.
     */
    private boolean touchEnabled = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        panelHeight = Math.round(DEFAULT_PANEL_HEIGHT * context.getResources().getDisplayMetrics().density);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Sets the height in pixels the panel shows when collapsed.
     */
    public void setPanelHeight(int val) {
        if (panelHeight != val) {
            panelHeight = val;
            requestLayout();
        }
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    public PanelState getPanelState() {
        return slideState;
    }

    /**
     * Moves the panel straight to the given state and notifies the listeners.
     */
    public void setPanelState(PanelState state) {
        if (state == null) {
            throw new IllegalArgumentException("Panel state cannot be null.");
        }
        if (state == slideState || !isEnabled()) {
            return;
        }
        PanelState previousState = slideState;
        slideState = state;
        requestLayout();
        View panel = getPanel();
        if (panel != null) {
            // One slide call with the end offset; the real layout reports every step of its
            // animation or drag.
            for (PanelSlideListener l : new ArrayList<>(panelSlideListeners)) {
                l.onPanelSlide(panel, slideOffset(panel));
            }
        }
        for (PanelSlideListener l : new ArrayList<>(panelSlideListeners)) {
            l.onPanelStateChanged(this, previousState, state);
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private float slideOffset(View panel) {
        int slideRange = panel.getMeasuredHeight() - panelHeight;
        switch (slideState) {
            case EXPANDED:
                return 1f;
            case HIDDEN:
                return slideRange > 0 ? -(float) panelHeight / slideRange : -1f;
            default:
                return 0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int layoutWidth = width - getPaddingLeft() - getPaddingRight();
        int layoutHeight = height - getPaddingTop() - getPaddingBottom();
        // Children past the second are ignored and any measure spec is accepted; the real layout
        // throws unless it has exactly two children and an exact width and height.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = layoutWidth - lp.leftMargin - lp.rightMargin;
            int childHeight;
            if (i == 0) {
                childHeight = slideState == PanelState.HIDDEN ? layoutHeight : layoutHeight - panelHeight;
            } else {
                childHeight = layoutHeight - lp.topMargin;
            }
            child.measure(childSpec(lp.width, Math.max(childWidth, 0)), childSpec(lp.height, Math.max(childHeight, 0)));
        }
        setMeasuredDimension(width, height);
    }

    private static int childSpec(int size, int available) {
        if (size == LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(size == LayoutParams.MATCH_PARENT ? available : size, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int top;
            if (i == 0) {
                top = getPaddingTop();
            } else if (slideState == PanelState.EXPANDED) {
                top = bottom - child.getMeasuredHeight();
            } else if (slideState == PanelState.HIDDEN) {
                top = bottom;
            } else {
                top = bottom - panelHeight;
            }
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Layout parameters of the children, with margins.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
