package com.draravan.app.admin;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.draravan.app.activities.AdminActivity;
import com.draravan.app.adapters.PagerAdapter;

import static org.junit.Assert.fail;

/** Helpers of the admin screens' tests: tabs and rows. */
public abstract class AdminTest extends AppTest {

    /** The view of the admin screen's tab (0 dashboard, 1 redemptions, 2 flagged posts), after selecting it. */
    protected static View tab(AdminActivity admin, int position) {
        ViewPager pager = (ViewPager) admin.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        waitUntil("tab " + position, () -> fragment(admin, position).getView() != null);
        return fragment(admin, position).getView();
    }

    protected static Fragment fragment(AdminActivity admin, int position) {
        return ((PagerAdapter) ((ViewPager) admin.findViewById(R.id.view_pager)).getAdapter()).getFragment(position);
    }

    /** The row of a list whose text view (by id) shows the text, or null. */
    protected static View findRow(RecyclerView list, int textId, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(textId);
            if (label != null && label.getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static View row(RecyclerView list, int textId, String text) {
        View row = findRow(list, textId, text);
        if (row == null) {
            fail("No row showing " + text);
        }
        return row;
    }
}
