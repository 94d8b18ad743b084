package com.draravan.app.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * @class WrapContentViewPager
 * @brief ViewPager whose height wraps the view of the current fragment
 */
public class WrapContentViewPager extends ViewPager
{
    /**
     * @method WrapContentViewPager
     * @brief public class constructor
     * @param context
     * @return
     */
    public WrapContentViewPager(Context context) {
        super(context);
    }

    /**
     * @method WrapContentViewPager
     * @brief public class constructor
     * @param context
     * @param attrs
     * @return
     */
    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @method getMeasureExactly
     * @brief method to get MeasureSpec
     * @param child
     * @param widthMeasureSpec
     * @return int
     */
    private int getMeasureExactly(View child, int widthMeasureSpec) {
        // Measuring with an UNSPECIFIED height lets the page report its natural height, which is
        // then pinned as an EXACTLY spec.
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = child.getMeasuredHeight();
        return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }

    /**
     * @method onMeasure
     * @brief measures the pager with the height of the current fragment's view
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     * @return void
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // This first pass sets the measured width that is reused below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only an AT_MOST parent (wrap_content) fixes the width to the measured width. Otherwise
        // the incoming width spec is passed on.
        boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;

        View tab = getChildAt(0);
        // With no pages, the first measurement stands.
        if (tab != null) {
            int w = getMeasuredWidth();
            if (wrapHeight) {
                // Keep the current measured width.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            }


            // The adapter must return a Fragment whose view already exists, otherwise getView() is
            // null. The height follows only the current page.
            Fragment fragment = (Fragment)this.getAdapter().instantiateItem(this, this.getCurrentItem());
            heightMeasureSpec = getMeasureExactly(fragment.getView(), widthMeasureSpec);
            // This second pass applies the page's exact height to the pager.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
