/*
 * Lays out a row of two stacked children and lets ViewDragHelper drag the top one sideways to
 * uncover the one underneath at the right edge. Drags, releases, and the open and close calls all
 * bring the main view to rest at one of two lefts: the padding left (closed) or openLeft() (open).
 * While a slide runs, computeScroll moves it on frame by frame. The open flag is written only
 * through setOpen, which also tells the listener, and onLayout places the main view from that flag
 * whenever no drag or slide runs. onLayout, moveTo and the drag callbacks all use the two children
 * read in onFinishInflate.
 */
package com.draravan.app.SwipeUtils;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row with two children: the first is the secondary view, fixed at the right edge; the
 * second is the main view, drawn over it. Swiping the main view to the left reveals the secondary
 * view; released past half way (or flung left) it stays open, otherwise it slides back closed.
 */
public class SwipeRevealLayout extends ViewGroup {

    /**
     * setOpen calls this each time the row comes to rest or is set open or closed without a slide,
     * even when the state did not change.
     */
    interface SwipeListener {
        void onOpenChanged(SwipeRevealLayout layout, boolean open);
    }

    private final ViewDragHelper dragHelper;
    private final float minFlingVelocity;
    private View secondaryView;
    private View mainView;
    /**
     * State at rest. While a drag or slide runs, mainOffset holds where the main view is.
     */
    private boolean open;
    /**
     * The main view's left minus the padding left: 0 when closed, minus the secondary view's width
     * when fully open, and in between while it moves.
     */
    private int mainOffset;
    private boolean lockDrag;
    private SwipeListener swipeListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        // The fling threshold is 300 dp per second in pixels, for example 600 px/s on a density-2
        // screen.
        minFlingVelocity = 300 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: index 0 is drawn first, so the main view at index 1 covers it.
        secondaryView = getChildAt(0);
        mainView = getChildAt(1);
    }

    /**
     * When true the row can't be swiped.
     */
    public void setLockDrag(boolean lockDrag) {
        this.lockDrag = lockDrag;
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    void open(boolean animation) {
        moveTo(true, animation);
    }

    void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * With animation, smoothSlideViewTo starts a slide and returns true unless the view is already
     * there; the flag and listener then wait for the idle state in the drag callback. Otherwise
     * the flag is set at once and a new layout places the main view from it.
     */
    private void moveTo(boolean toOpen, boolean animation) {
        if (animation && dragHelper.smoothSlideViewTo(mainView, toOpen ? openLeft() : getPaddingLeft(), mainView.getTop())) {
            // Starts the frame loop that computeScroll keeps going until the slide ends.
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        // Leaves the helper idle, which onLayout checks before taking mainOffset from the flag.
        dragHelper.abort();
        setOpen(toOpen);
        requestLayout();
    }

    private void setOpen(boolean open) {
        this.open = open;
        if (swipeListener != null) {
            swipeListener.onOpenChanged(this, open);
        }
    }

    private int openLeft() {
        // Open position of the main view, for example padding left 16 and secondary width 200 give
        // -184.
        return getPaddingLeft() - secondaryView.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The row wraps the widest and tallest child plus padding, then resolveSize fits that to
        // the parent's spec; for example, children 300 and 720 wide with no padding under an exact
        // 720 spec give 720.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        // Children that match the parent's height get the row's height.
        int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                // Only the height is forced here; the width stays what the first pass measured.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are local to this view, so r - l is the row's width.
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        secondaryView.layout(right - secondaryView.getMeasuredWidth(), top, right, top + secondaryView.getMeasuredHeight());
        // During a drag or slide, the offset kept by onViewPositionChanged is reused, so a layout
        // pass mid-gesture does not snap the view to its rest position.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            // For example, a secondary view 200 wide gives -200 when open and 0 when closed.
            mainOffset = open ? -secondaryView.getMeasuredWidth() : 0;
        }
        int left = getPaddingLeft() + mainOffset;
        mainView.layout(left, top, left + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // lockDrag keeps the helper from ever taking the gesture away from the children.
        return !lockDrag && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) {
            // Locked rows fall back to plain View touch handling.
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here for the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settling view one step, and another frame is requested until it
        // arrives.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the main view can be captured; touches on the uncovered secondary view reach it
            // normally.
            return !lockDrag && child == mainView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range tells the helper the main view can move sideways, which it needs
            // before capturing a drag that starts on a clickable child.
            return secondaryView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the main view between open and closed; with padding 0 and a secondary width of
            // 200, left 50 becomes 0 and left -260 becomes -200.
            return Math.max(openLeft(), Math.min(left, getPaddingLeft()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top blocks any vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Kept so that a layout pass during the drag puts the main view where the finger has
            // it.
            mainOffset = left - getPaddingLeft();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fast left fling opens and a fast right fling closes; otherwise position decides,
            // so with width 200 and padding 0, left -120 is past -100 and opens.
            boolean toOpen = xvel < -minFlingVelocity
                    || (xvel <= minFlingVelocity && releasedChild.getLeft() < getPaddingLeft() - secondaryView.getWidth() / 2);
            // Slides to the chosen end, and the posted invalidate starts computeScroll's frames.
            dragHelper.settleCapturedViewAt(toOpen ? openLeft() : getPaddingLeft(), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // The list must not take over the gesture while the row is being swiped.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (state == ViewDragHelper.STATE_IDLE) {
                // Any left other than the closed one counts as open; after a settle the view sits
                // at one of the two ends.
                setOpen(mainView.getLeft() != getPaddingLeft());
            }
        }
    }
}
