/*
 * Replaces the pager's private Scroller, found by reflection, with a subclass that multiplies
 * every duration it is given by a factor. The factor starts at 1, so page changes keep their usual
 * speed until it is set.
 */
package com.draravan.app.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.draravan.app.utils.CustomLog.Log;

import java.lang.reflect.Field;

/**
 * Pager whose animated page changes take setScrollDurationFactor times their usual time. The
 * ViewPager's private scroller is swapped for one that stretches every scroll.
 */
public class ViewPagerCustomDuration extends CustomViewPager {

    private static final String TAG = ViewPagerCustomDuration.class.getSimpleName();

    private ScrollerCustomDuration scroller;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    private void installScroller() {
        try {
            // The ViewPager's own static interpolator is reused, so only the timing changes and
            // the easing curve stays the same.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * 2 makes page changes twice as slow.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.scrollFactor = scrollFactor;
        }
    }

    private static class ScrollerCustomDuration extends Scroller {

        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The product is cut to an int; for example, 250 ms at factor 1.5 gives 375 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
