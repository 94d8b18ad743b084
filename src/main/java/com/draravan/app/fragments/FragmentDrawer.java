/*
 * Builds the navigation drawer and reports each tap to a host listener as a view and a position.
 * onCreateView builds the row list from getData() once, fills the profile header and gives each
 * row a click listener as it attaches. selectItem closes the drawer through the static
 * mDrawerLayout and then forwards the tap. setUp must run before any tap, because selectItem needs
 * containerView and mDrawerLayout, and only setUp assigns them. The toggle and the DrawerLayout
 * are public statics, so every instance shares the last pair setUp stored.
 */
package com.draravan.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.adapters.NavigationDrawerAdapter;
import com.draravan.app.datamodels.NavigationItem;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: a profile header and one row per screen the user may open. The host
 * routes a row by its visible title; the header reports position getData().size().
 */
public class FragmentDrawer extends Fragment {

    /**
     * Static, so a second setUp call on any instance replaces the toggle for all of them.
     */
    public static ActionBarDrawerToggle mDrawerToggle;
    /**
     * Null until setUp runs, so a tap that reaches selectItem before then throws a
     * NullPointerException.
     */
    public static DrawerLayout mDrawerLayout;

    /**
     * The drawer's own view in the activity, looked up from the fragment id given to setUp;
     * selectItem closes the drawer by passing this view.
     */
    private View containerView;
    private NavigationDrawerAdapter adapter;
    /**
     * Stays null until setDrawerListener is called, and while it is null a tap only closes the
     * drawer.
     */
    private FragmentDrawerListener drawerListener;

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * The rows for the signed-in user, filtered by the company's features and the user's roles.
     * Built afresh on each call from the same session state, so its size matches the shown rows.
     */
    public static List<NavigationItem> getData() {
        // Rows are added in the order of the positions the host receives, so adding, removing or
        // moving a row shifts every later position. Example: with the feed and surveys on, rewards
        // and behavior bonus off, and a plain user, the rows are feed 0, send recognition 1,
        // survey 2, people 3, notifications 4, settings 5 and sign out 6, and the header reports
        // 7.
        List<NavigationItem> data = new ArrayList<>();
        // A null user only drops the admin and dashboard rows; every other row is still added.
        UserDataModel user = YeiSessionData.getUserData();

        if (YeiSessionData.isCompanyFeedEnabled()) {
            data.add(new NavigationItem(Utils.getStringResource(R.string.smf_activity_feed), R.drawable.high_five));
        }
        data.add(new NavigationItem(Utils.getStringResource(R.string.smf_send_recognition), R.drawable.app_shortcut_giving));
        if (YeiSessionData.isSurveyV2Enabled()) {
            data.add(new NavigationItem(Utils.getStringResource(R.string.smf_survey), R.drawable.view_results));
        }
        if (YeiSessionData.isRewardsEnabled()) {
            data.add(new NavigationItem(Utils.getStringResource(R.string.smf_rewards), R.drawable.app_shortcut_rewards));
        }
        if (YeiSessionData.isBehaviorBonusEnabled()) {
            data.add(new NavigationItem(Utils.getStringResource(R.string.rf_rtt_behavior_bonus), R.drawable.app_shortcut_rewards));
        }
        // The directory replaces the plain people search when the company has it.
        if (YeiSessionData.isDirectoryEnabled()) {
            data.add(new NavigationItem(Utils.getStringResource(R.string.smf_people), R.drawable.ic_multi_user));
        } else {
            data.add(new NavigationItem(Utils.getStringResource(R.string.smf_search_people), R.drawable.ic_menu_search));
        }
        data.add(new NavigationItem(Utils.getStringResource(R.string.smf_notifications), R.drawable.notification_white_icon));
        if (user != null) {
            // At most one of the admin and dashboard rows is added, and admin wins when both could
            // apply.
            if (user.isAdmin() || user.isGroupAdmin()) {
                data.add(new NavigationItem(Utils.getStringResource(R.string.smf_admin), R.drawable.view_selections));
            } else if ((user.isManager() && YeiSessionData.isManagerDashBoardEnabled()) || user.isAnalyst()) {
                data.add(new NavigationItem(Utils.getStringResource(R.string.smf_dashboard), R.drawable.view_selections));
            }
        }
        data.add(new NavigationItem(Utils.getStringResource(R.string.smf_settings), R.drawable.ic_menu_settings));
        // Sign out is added last in every case, so its position is always the row count minus one.
        data.add(new NavigationItem(Utils.getStringResource(R.string.smf_sign_out), R.drawable.ic_more));
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        layout.setBackgroundColor(Theming.getColor("menu_view_separator"));

        // The header listener captures this list, so the header's position is fixed at the row
        // count when the view is built. That count is one past the last row and never equals a
        // row's position.
        final List<NavigationItem> data = getData();
        View header = layout.findViewById(R.id.nav_header);
        header.setBackgroundColor(Theming.getColor("action_bar_active"));
        setProfileHeader(header);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v, data.size());
            }
        });

        final RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.rv_drawer_list);
        // Along with the rows, the adapter gets the notifications title, the same string getData
        // uses for that row.
        adapter = new NavigationDrawerAdapter(getActivity(), data, Utils.getStringResource(R.string.smf_notifications));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The adapter has no click handling, so each row gets its listener when it is attached.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the row's adapter position, which matches the index in data.
                        // Volley aside, RecyclerView returns NO_POSITION (-1) while an adapter
                        // change is pending, and that value is forwarded as it is.
                        selectItem(v, recyclerView.getChildAdapterPosition(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Removing the listener on detach means a recycled row view gets a fresh listener
                // the next time it attaches.
                view.setOnClickListener(null);
            }
        });
        return layout;
    }

    private void setProfileHeader(View header) {
        UserDataModel user = YeiSessionData.getUserData();
        // With no signed-in user, the header keeps its layout defaults: no name, initials or
        // picture.
        if (user == null) {
            return;
        }
        TextView name = (TextView) header.findViewById(R.id.tv_nav_user_name);
        TextView initials = (TextView) header.findViewById(R.id.tv_nav_user_initials);
        ImageView picture = (ImageView) header.findViewById(R.id.iv_nav_user_pic);
        name.setText(Utils.getUserName(user.getFirstName(), user.getLastName()));
        name.setTextColor(Theming.getColor("action_bar_text"));
        initials.setText(Utils.getProfileInitials(user.getFirstName(), user.getLastName()));
        initials.setTextColor(Theming.getColor("user_name_initials"));
        // The initials show only when there is no picture URL. The initials view is also handed to
        // the image loader together with a colour.
        initials.setVisibility(user.getProfilePicUrl() == null ? View.VISIBLE : View.GONE);
        Utils.loadImage(getActivity(), Utils.setImageData(Theming.getColor("shipping_address_separator"), true,
                initials, true, user.getProfilePicUrl()), picture, false);
    }

    private void selectItem(View view, int position) {
        // The drawer closes before the listener runs, so the host handles the tap with the drawer
        // already closing.
        mDrawerLayout.closeDrawer(containerView);
        if (drawerListener != null) {
            drawerListener.onDrawerItemSelected(view, position);
        }
    }

    /**
     * Redraws the rows, e.g. after the pending-notification count changed.
     */
    public void notifyFragmentDrawer() {
        // The adapter is null until onCreateView has run, so an earlier call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The toolbar's navigation icon opens and closes the drawer. The drawer indicator is off, so
     * the host's setHomeAsUpIndicator icon (menu, with or without the survey dot) is what shows.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // fragmentId must be the id of this drawer's view in the activity layout, because
        // closeDrawer in selectItem acts on this view.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Redrawing the rows on every open keeps what they show in step with the current
                // session data.
                notifyFragmentDrawer();
                // The options menu is rebuilt on each open and close so the host can change it to
                // match the drawer's state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        // With the indicator off, the toggle does not open the drawer on a navigation tap by
        // itself, which is why the click listener below is set.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the START edge, so the drawer view has to sit on that side of the
                // layout.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Posting to the layout delays syncState until the DrawerLayout has finished its pending
        // work, so the toggle reads the drawer's settled open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }
}
