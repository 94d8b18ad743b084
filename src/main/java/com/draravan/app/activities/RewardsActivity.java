/*
 * Hosts one RewardsFragment for either spend-point or earn-point rewards and serves as its
 * RewardsListener, turning each fragment request into a RewardsService call plus a
 * LocalBroadcastManager receiver registered for the matching action. onCreate clears locally
 * cached rewards and categories older than 30 minutes, then picks the fragment type by comparing
 * the "title" extra with a string resource. Network results arrive as broadcasts: the receivers
 * dismiss the shared progress dialog, take the rewards list out of YeiSessionData (clearing it) or
 * reread categories from yeiDataSource, and push the data into the fragment. Search and category
 * receivers are dropped on delivery or in onPause, and onResume replays any list left in
 * YeiSessionData while the screen was paused.
 */
package com.draravan.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draravan.app.R;
import com.draravan.app.custom.CustomViewPager;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.RewardsFragment;
import com.draravan.app.interfaces.RewardsListener;
import com.draravan.app.network.RewardsService;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * This class contains views and widgets for main rewards functionality Such as
 * rewards category listing, rewards listing, rewards search
 * functionality.
 * </p>
 */
@SuppressWarnings("deprecation")
public class RewardsActivity extends BaseNavigationActivity implements RewardsListener, View.OnClickListener, TextView.OnEditorActionListener {

    private final static String TAG = "RewardsActivity";
    /**
     * Set to true by registerSearchRewardsService, even when no request goes out, and reset to
     * false by plain listing, cancel and back.
     */
    public boolean isSearchRequest;
    private RelativeLayout adminMainLayout;
    private TabLayout tabLayout;
    /**
     * Set in onPause and consumed once in onResume, which then applies any rewards list stored in
     * YeiSessionData while paused.
     */
    private boolean isBackground;
    /**
     * Holds the searching parameters
     */
    private HashMap<String, String> searchParams;
    /**
     * Holds the instance of RewardsSearchReceiver class
     */
    private RewardsSearchReceiver rewardsSearchReceiver;
    /**
     * Holds the instance of BehaviourBonusRewardsReceiver
     */
    private BehaviourBonusRewardsReceiver behaviourBonusRewardsReceiver;
    /**
     * Holds the instance of RewardsCategoriesReceiver
     */
    private RewardsCategoriesReceiver rewardsCategoriesReceiver;
    /**
     * Taken from the "title" intent extra; checkLastUpdatedRewardsTime compares it with the
     * smf_rewards string to choose spend or earn rewards.
     */
    private String title;
    private RewardsFragment rewardsFragment;
    private CustomViewPager rewardsViewPager;
    /**
     * Starts as "SPEND_POINTS" or "EARN_POINTS", then follows whatever type the fragment last
     * passed to sendAllRewards; loadRewards and onResume rely on it.
     */
    private String rewardType;
    /**
     * Default contstructor
     */
    public RewardsActivity() {
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenInfo("Rewards Screen");
        Intent rewardsIntent = getIntent();
        // The title is only set when the extra is present, and checkLastUpdatedRewardsTime reads
        // it straight afterwards.
        if (rewardsIntent.hasExtra("title")) {
            title = rewardsIntent.getStringExtra("title");
            mTitle.setText(title);
        }
        // These views are looked up before the cache check and fragment load because
        // initialiseControls, hideBehaviourBonusTab and the paging helpers work on them.
        adminMainLayout = (RelativeLayout) adminRootlayout.findViewById(R.id.rel_tab_layout);
        tabLayout = (TabLayout) adminRootlayout.findViewById(R.id.tab_layout);
        rewardsViewPager = (CustomViewPager) adminRootlayout.findViewById(R.id.view_pager);
        checkLastUpdatedRewardsTime();
    }

    /**
     * Reads both refresh timestamps, sets up the toolbar controls, invalidates each cache on its
     * own timer, and only then creates the fragment, so the fragment starts against an
     * already-cleared cache.
     */
    private void checkLastUpdatedRewardsTime() {
        long rewardRefreshTime = YeiSessionData.retrieveRewardRefreshTime();
        long spendRewardRefreshTime = YeiSessionData.retrieveSpendRewardRefreshTime();
        initialiseControls();
        // Cached rewards and categories are cleared when never refreshed or older than 30 minutes
        if (rewardRefreshTime == 0 || System.currentTimeMillis() - rewardRefreshTime > (30 * 60 * 1000)) {
            // Example: a timestamp 40 minutes old gives 2,400,000 ms, which is over 1,800,000, so
            // earn rewards and categories are deleted and the timestamp is reset to now; one 10
            // minutes old (600,000 ms) keeps the cache.
            yeiDataSource.deleteRewardsByCategoryType("EARN_POINTS");
            yeiDataSource.deleteCategories();
            YeiSessionData.storeRewardRefreshTime(System.currentTimeMillis());
        }
        // Spend points keep a separate timestamp, so one cache can be cleared while the other is
        // kept.
        if (spendRewardRefreshTime == 0 || System.currentTimeMillis() - spendRewardRefreshTime > (30 * 60 * 1000)) {
            yeiDataSource.deleteRewardsByCategoryType("SPEND_POINTS");
            yeiDataSource.deleteSpendPointCategories();
            YeiSessionData.storeSpendRewardRefreshTime(System.currentTimeMillis());
        }
        // Matching is case-insensitive; any title other than smf_rewards, including a different
        // wording, falls through to earn points.
        if (title.equalsIgnoreCase(getString(R.string.smf_rewards))) {
            rewardsFragment = RewardsFragment.newInstance("SPEND_POINTS");
            rewardType = "SPEND_POINTS";
        } else {
            rewardsFragment = RewardsFragment.newInstance("EARN_POINTS");
            rewardType = "EARN_POINTS";
        }
        loadFragment(rewardsFragment, R.id.container_body, "");
    }

    private void getAllBehaviourBonusRewards() {
        isSearchRequest = false;
        progressDlg.show();
        behaviourBonusRewardsReceiver = new BehaviourBonusRewardsReceiver();
        IntentFilter intentFilter = new IntentFilter("Get_All_Rewards");
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(behaviourBonusRewardsReceiver, intentFilter);
        new RewardsService(getBaseContext()).getAllRewards("BEHAVIOR_BONUS", 1, "EARN_POINTS", false);
    }

    /**
     * Nulling the field after unregistering lets this run more than once without unregistering
     * twice.
     */
    private void unregisterBehaviourBonusRewardsReceiver() {
        if (behaviourBonusRewardsReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(behaviourBonusRewardsReceiver);
            behaviourBonusRewardsReceiver = null;
        }
    }

    /**
     * Hides the tab strip and its container and turns off pager swiping, so the user stays on the
     * current page.
     */
    private void hideBehaviourBonusTab() {
        adminMainLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        disableViewPagerScrolling();
    }

    /**
     * Sets the navigation selection from the title, shows the search icon wired to onClick and
     * hides the loading layout; the behaviour bonus receiver calls this again after its result.
     */
    private void initialiseControls() {
        setnavigationSelectionLayout(title);
        searchImage.setVisibility(View.VISIBLE);
        searchImage.setOnClickListener(this);
        ((RelativeLayout) adminRootlayout.findViewById(R.id.lyt_gls_loading)).setVisibility(View.GONE);
    }

    /**
     * This method is responsible for retrieve all earn point categories.
     *
     * @return List of Categories
     */
    private ArrayList<TagsDataModel> retrieveEarnPointCategories() {
        return yeiDataSource.getAllCategories();
    }

    /**
     * This method is responsible for retrieve all spend point categories.
     *
     * @return List of Categories
     */
    private ArrayList<TagsDataModel> retrieveSpendPointCategories() {
        return yeiDataSource.getSpendPointCategories();
    }


    private void applyColorsToTabLayout(final TabLayout tabLayout) {
        String[] rewardsTabTitles = {getStringResource(R.string.rf_rtt_spend_points), getStringResource(R.string.rf_rtt_behavior_bonus)};
        tabLayout.setBackgroundColor(Theming.getColor("tabs_bg"));
        tabLayout.addTab(tabLayout.newTab().setText(rewardsTabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(rewardsTabTitles[1]));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Theming.getColor("inactive_text"), Theming.getColor("active_text"));
        tabLayout.setSelectedTabIndicatorColor(Theming.getColor("active_text"));
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.selected_tab_indicator_height));
    }

    /**
     * This method is responsible for register the broadcast receiver for the
     * rewards listing and requesting the rewards.
     *
     * @param selectedCategoryId Gives id of the selected category
     * @param pageNumber    Gives page number of rewards
     * @param rewardType    Gives type of rewards
     */
    private void registerRewardsReceiver(String selectedCategoryId, int pageNumber, String rewardType, boolean isPullToRefresh) {
        // Stores the requested type so loadRewards and onResume later use the type last asked for;
        // the progress dialog stays up until RewardsSearchReceiver dismisses it.
        hideKeyBoard(searchImage);
        this.rewardType = rewardType;
        isSearchRequest = false;
        progressDlg.show();
        rewardsSearchReceiver = new RewardsSearchReceiver();
        IntentFilter intentFilter = new IntentFilter("Get_All_Rewards");
        // The receiver is registered before the request is sent, so the "Get_All_Rewards" reply
        // always has a listener.
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(rewardsSearchReceiver, intentFilter);
        RewardsService rewardsService = new RewardsService(getBaseContext());
        rewardsService.getAllRewards(selectedCategoryId, pageNumber, rewardType, isPullToRefresh);

    }

    /**
     * The listener callbacks below only forward fragment requests to the matching register method.
     */
    @Override
    public void sendAllRewards(String categoryId, int pageNumber, String rewardType, boolean isPullToRefresh) {
        registerRewardsReceiver(categoryId, pageNumber, rewardType, isPullToRefresh);
    }

    @Override
    public void sendGetAllEarnedPointsCategories() {
        registerEarnPointsCategoriesRewards();
    }

    @Override
    public void sendGetAllSpendPointsCategories() {
        registerSpendPointsCategoriesRewards();
    }

    /**
     * This method is responsible for register the broadcast receiver for the
     * performing Rewards search functionality.
     *
     * @param selectedCategoryId Gives id of the selected category
     * @param pageNumber    Gives page number of rewards
     */
    @Override
    public void searchRewards(String selectedCategoryId, int pageNumber, String rewardType) {
        // Empty text sends nothing; text of only spaces passes this check, is trimmed to "" and
        // then makes registerSearchRewardsService show the enter-a-letter toast, provided the
        // category id is not null.
        String serachString = searchTextValue();
        if (serachString.length() > 0) {
            registerSearchRewardsService(selectedCategoryId, pageNumber, rewardType, serachString.trim());
        }
    }
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.admin_layout:
                hideKeyBoard(v);
                break;
            case R.id.action_serach:
                // The fragment's current category, page and type are captured when search opens,
                // and onEditorAction reads them again before sending.
                searchParams = rewardsFragment.getSearchRequestParams();
                showCustomActionBar(this, this);
                break;
            // Cancel and back behave the same way: clear the search flag, close the search bar and
            // reload the fragment's normal listing.
            case R.id.cancel_search_text:
                hideKeyBoard(v);
                isSearchRequest = false;
                hideCustomActionBar();
                loadRewards();
                break;
            case R.id.reward_back_icon:
                hideKeyBoard(v);
                isSearchRequest = false;
                hideCustomActionBar();
                loadRewards();
                break;
            default:
                break;
        }

    }

    /**
     * This method is responsible for retrieving rewards based on the search
     * operation.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled, and it is reported as consumed even when no
        // request is sent.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchParams = rewardsFragment.getSearchRequestParams();
            String searchString = super.searchTextValue();
            if (searchString.length() > 0 && searchParams != null) {
                hideKeyBoard(super.getSearchText());
                // pageNumber must be a numeric string such as "1"; Integer.parseInt throws
                // NumberFormatException on anything else, including a missing value.
                registerSearchRewardsService(searchParams.get("categoryId"), Integer.parseInt(searchParams.get("pageNumber")),
                        searchParams.get("reward_type"), searchString);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * This method is responsible for unregistering RewardsSearchReceiver
     * receiver
     */
    private void unregisterRewardsSearchReceiver() {
        if (rewardsSearchReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(rewardsSearchReceiver);
            rewardsSearchReceiver = null;
        }
    }

    /**
     * This method is responsible for register the broadcast receiver for the
     * rewards categories functionality.
     */
    private void registerEarnPointsCategoriesRewards() {
        // Earn and spend categories share one receiver field and one receiver class; only the
        // broadcast action differs, and the receiver decides which list to refresh from the
        // "categories" extra.
        progressDlg.show();
        RewardsService rewardsService = new RewardsService(getBaseContext());
        rewardsCategoriesReceiver = new RewardsCategoriesReceiver();
        IntentFilter intentFilter = new IntentFilter("Get_All_Earn_Points_Categories");
        rewardsService.getAllEarnPointsCategories();
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(rewardsCategoriesReceiver, intentFilter);
    }

    /**
     * This method is responsible for register the broadcast receiver for the spend points categories.
     */
    private void registerSpendPointsCategoriesRewards() {
        progressDlg.show();
        RewardsService rewardsService = new RewardsService(getBaseContext());
        rewardsCategoriesReceiver = new RewardsCategoriesReceiver();
        IntentFilter intentFilter = new IntentFilter("Get_All_Spend_Points_Categories");
        rewardsService.getAllSpendPointsCategories();
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(rewardsCategoriesReceiver, intentFilter);
    }

    /**
     * This method is responsible for unregistering RewardsCategoriesReceiver
     * receiver
     */
    private void unregisterRewardsEarnPointsCategoriesReceiver() {
        // Despite its name, this drops the shared categories receiver, so it covers spend-point
        // category requests as well.
        if (rewardsCategoriesReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(rewardsCategoriesReceiver);
            rewardsCategoriesReceiver = null;
        }
    }

    /**
     * This method is responsible for unregistering the search and categories
     * receivers
     */
    @Override
    protected void onPause() {
        // Dropping the search and category receivers here means their broadcasts are not handled
        // while paused; the rewards list they would deliver stays in YeiSessionData for onResume.
        super.onPause();
        progressDlg.dismiss();
        isBackground = true;
        unregisterRewardsSearchReceiver();
        unregisterRewardsEarnPointsCategoriesReceiver();
    }

    /**
     * When the session flag is on, only the tab strip is shown and swiping re-enabled; the
     * container's visibility is left as it is.
     */
    private void isEarnPointsFeatureEnabled() {
        if (YeiSessionData.isBehaviorBonusEnabled()) {
            tabLayout.setVisibility(View.VISIBLE);
            enableViewPagerScrolling();
        } else {
            hideBehaviourBonusTab();
        }
    }

    private void disableViewPagerScrolling() {
        rewardsViewPager.setPagingEnabled(false);
    }

    private void enableViewPagerScrolling() {
        rewardsViewPager.setPagingEnabled(true);
    }

    /**
     * This method is responsible for register the broadcast receiver for the
     * performing Rewards search functionality.
     *
     * @param selectedCategoryId Gives id of the selected category
     * @param pageNumber    Gives page number of rewards
     * @param searchString  Gives search string
     */
    public void registerSearchRewardsService(String selectedCategoryId, int pageNumber, String rewardType, String searchString) {

        // A null category id sends nothing, shows no toast and no progress dialog, but still
        // leaves isSearchRequest set to true.
        isSearchRequest = true;
        RewardsService rewardsService = new RewardsService(getBaseContext());
        if (selectedCategoryId != null) {
            progressDlg.show();
            if (searchString != null && searchString.trim().length() > 0) {
                // A first-page search resets the fragment first, so the new results do not follow
                // an earlier listing.
                if (pageNumber == 1) {
                    rewardsFragment.resetFields();
                }
                // The receiver is registered only for a request that is sent.
                rewardsSearchReceiver = new RewardsSearchReceiver();
                IntentFilter intentFilter = new IntentFilter("Get_All_Rewards");
                LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(rewardsSearchReceiver, intentFilter);
                rewardsService.searchRewards(selectedCategoryId, pageNumber, searchString.trim(), rewardType);
            } else {
                Toast.makeText(this, getStringResource(R.string.enter_letter_to_search_reward), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Resets the fragment and lets it request rewards again for the stored rewardType, which ends
     * the search view's results.
     */
    private void loadRewards() {
        rewardsFragment.resetFields();
        rewardsFragment.sendSearchRewardRequest(rewardType);
        hideKeyBoard(getSearchText());
    }

    /**
     * Sets the soft input mode and, when returning from background, updates
     * the fragment with the stored rewards list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the keyboard hidden on entry and stops the window from resizing when it does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (isBackground) {
            isBackground = false;
            // The list is taken and cleared in one step, so a stored result is applied at most
            // once.
            List<RewardsDataModel> rewardsList = YeiSessionData.getRewardsList();
            YeiSessionData.setRewardsList(null);
            if (rewardType != null && rewardsList != null) {
                // "Get_Specific_Paged_Rewards" selects updateReward; any other non-null type
                // replaces the list through updateRewardsList.
                if (!rewardType.equals("Get_Specific_Paged_Rewards")) {
                    rewardsFragment.updateRewardsList(rewardsList);
                } else {
                    rewardsFragment.updateReward(rewardsList);
                }
            }
        }
    }

    @Override
    public void getSpecificPageRewards(String categoryId, int pageNumber, String rewardType, int perPage) {
        registerSpecificPageRewardsReceiver(categoryId, pageNumber, rewardType, perPage);
    }

    /**
     * This method is responsible for register the broadcast receiver for the
     * getting specific page rewards.
     */
    private void registerSpecificPageRewardsReceiver(String selectedCategoryId, int pageNumber, String rewardType, int perPage) {
        // Reuses the RewardsSearchReceiver class and field under a different action, and does not
        // change rewardType or isSearchRequest.
        progressDlg.show();
        rewardsSearchReceiver = new RewardsSearchReceiver();
        IntentFilter intentFilter = new IntentFilter("Get_Specific_Paged_Rewards");
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(rewardsSearchReceiver, intentFilter);
        RewardsService rewardsService = new RewardsService(getBaseContext());
        rewardsService.getSpecificPagedRewards(selectedCategoryId, pageNumber, rewardType, perPage);
    }

    /**
     * This class is responsible for receiving result for the rewards categories
     * and updating the categories of the fragment.
     *
     */
    private class RewardsCategoriesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is dismissed first and the receiver is always unregistered at the end, so
            // each registration handles one broadcast.
            progressDlg.dismiss();
            if (intent != null && intent.getBooleanExtra("SUCCESS", false)) {
                // The network call only signals completion; the categories themselves are reread
                // from yeiDataSource, earn when "categories" is "BEHAVIOR_BONUS" and spend for any
                // other value.
                if ((intent.getStringExtra("categories")).equals("BEHAVIOR_BONUS")) {
                    rewardsFragment.updateCategories("EARN_POINTS", retrieveEarnPointCategories());
                } else {
                    rewardsFragment.updateCategories("SPEND_POINTS", retrieveSpendPointCategories());
                }
            } else {
                // A failed or absent success flag passes the "ERROR" extra to handleError.
                handleError(intent.getStringExtra("ERROR"));
            }
            unregisterRewardsEarnPointsCategoriesReceiver();
        }
    }

    /**
     * This class is responsible for receiving result for the rewards
     * and updating the list layout.
     * Whenever we call "Get_All_Rewards" service retrieve rewards from
     * YeiSession update list layout based on response type.
     *
     */
    private class RewardsSearchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering before handling means one broadcast per registration, whether the
            // request was a listing, a search or a specific page.
            progressDlg.dismiss();
            unregisterRewardsSearchReceiver();
            if (intent != null && intent.getBooleanExtra("SUCCESS", false)) {
                // The rewards travel through YeiSessionData rather than the intent, and are
                // cleared so onResume does not apply them again.
                List<RewardsDataModel> rewardsList = YeiSessionData.getRewardsList();
                YeiSessionData.setRewardsList(null);
                intent.getAction();
                String rewardType = null;
                if (intent.hasExtra("reward_type")) {
                    rewardType = intent.getStringExtra("reward_type");
                }
                Log.d(TAG, " reward type " + rewardType);
                // The fragment is only updated when the broadcast carries a "reward_type" extra;
                // its value is logged but does not change which update runs.
                if (rewardType != null) {
                    rewardsFragment.updateRewardsList(rewardsList);
                }
            } else {
                // Errors are not shown once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }


    private class BehaviourBonusRewardsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A non-empty list leaves the decision to the session's behaviour bonus flag; an empty
            // or null list or a failed call hides the tab, and in every case the controls are set
            // up again.
            try {
                unregisterBehaviourBonusRewardsReceiver();
                boolean success = intent.getBooleanExtra("SUCCESS", false);
                if (success) {
                    List<RewardsDataModel> rewardsList = YeiSessionData.getRewardsList();
                    YeiSessionData.setRewardsList(null);
                    if (null != rewardsList && rewardsList.size() > 0) {
                        isEarnPointsFeatureEnabled();
                    } else {
                        hideBehaviourBonusTab();
                    }
                    initialiseControls();
                } else {
                    hideBehaviourBonusTab();
                    initialiseControls();
                }
                progressDlg.dismiss();
            } catch (Exception e) {
                // Exceptions are logged here instead of leaving onReceive.
                Log.e(TAG, e);
            }
        }
    }
}
