package com.draravan.app.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.draravan.app.utils.CustomLog.Log;

/**
 * LinearLayoutManager for lists whose adapters are changed without a matching notify call: the
 * IndexOutOfBoundsException ("Inconsistency detected") that a layout pass then throws is logged
 * instead of crashing the screen.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = WrapContentLinearLayoutManager.class.getSimpleName();

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e);
        }
    }
}
