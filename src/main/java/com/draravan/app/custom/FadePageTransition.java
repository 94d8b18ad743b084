/*
 * Fades pager pages while scrolling: pages fully off screen are hidden, the page leaving to the
 * left fades from 0.8 opacity downward, and the entering page stays opaque.
 */
package com.draravan.app.custom;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Custom transition of the pager view
 */
public class FadePageTransition implements ViewPager.PageTransformer {

    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();

        if (position <= -1 || position >= 1) {
            view.setAlpha(0f);

        } else if (position == 0) {
            view.setAlpha(1f);
            // At exactly 0 the product is zero, which clears any horizontal offset on the settled
            // page.
            view.setTranslationX(pageWidth / 2 * -position);

        } else if (position < 0 && position > -1) {
            // A page at -0.3 gets 0.8 - 0.3 = 0.5 opacity.
            view.setAlpha(0.8f - Math.abs(position));

        } else {
            view.setAlpha(1f);
        }
    }
}
