/*
 * Runs an admin screen with three swipeable tabs for dashboard statistics, redemption requests and
 * flagged posts, each backed by a fragment held in a PagerAdapter. Server calls follow one
 * pattern: register a LocalBroadcastManager receiver for an action name, start an AdminService,
 * RewardsService or CoWorkerService request, then in onReceive unregister, refresh the matching
 * fragment from YeiSessionData and dismiss the shared progress dialog. Tab position, page number,
 * sort period and the loaded flags are fields read by both the tab listener and the receivers.
 * Some receivers are dropped in onPause, and onResume pushes whatever data the session store then
 * holds into the fragments.
 */
package com.draravan.app.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.adapters.HighFiveAdapter;
import com.draravan.app.adapters.PagerAdapter;
import com.draravan.app.custom.CustomViewPager;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.RedemptionData;
import com.draravan.app.datamodels.RedemptionsStatsSummaryData;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.StatsSummary;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.AdminDashboardFragment;
import com.draravan.app.fragments.AdminFlaggedPostsFragment;
import com.draravan.app.fragments.AdminRedemptionsFragment;
import com.draravan.app.interfaces.FragmentCommunicationListener;
import com.draravan.app.network.AdminService;
import com.draravan.app.network.CoWorkerService;
import com.draravan.app.network.RewardsService;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** Admin activity. */
public class AdminActivity extends BaseFeedsActivity implements View.OnClickListener, TextView.OnEditorActionListener, FragmentCommunicationListener {

	/**
	 * Period used by both stats requests. It starts at the month constant and is overwritten by
	 * each sort call, so the chained redemption stats request reuses the period chosen for
	 * recognitions.
	 */
	private int sortDay = AppConstants.SORT_BY_MONTH;
	/**
	 * Each receiver field is null while nothing is registered; the matching un... method
	 * unregisters and nulls it, so a second call does nothing.
	 */
	private StatsServiceResultReceiver statsServiceResultReceiver;
	private RedemptionStatsServiceResultReceiver redemptionStatsServiceResultReceiver;
	private TabLayout tabLayout;
	private CustomViewPager viewPager;
	private RelativeLayout loadingLayout ;
	private PagerAdapter adapter;
	private AdminFlaggedReviewCountServiceResultReceiver adminFlaggedReviewCountServiceResultReceiver;
	private AdminFlaggedPostsServiceResultReceiver flaggedPostsServiceResultReceiver;
	/**
	 * Shared by the approve, deny, complete and cancel requests, which all listen for the same
	 * POST_STATUS action.
	 */
	private ApproveORDenyServiceResultReceiver allowORDenyServiceResultReceiver = null;
	private DismissORHideServiceResultReceiver dismissORHideServiceResultReceiver = null;
	private AdminRedemptionServiceResultReceiver redemptionReceiver;
	private GetRewardResultReceiver getRewardResultReceiver;
	private AdminActivity.CoworkerFollowStatusReceiver coworkerFollowStatusReceiver;
	/**
	 * Set in onPause and cleared in onResume, so the session data push on resume only runs after
	 * the activity was actually paused.
	 */
	private boolean isBackground ;
	private UserDataModel userDataModel;
	/**
	 * Index of the selected tab (0 dashboard, 1 redemptions, 2 flagged posts). List receivers use
	 * it to show server errors only when their tab is visible, and search uses it to pick the
	 * fragment.
	 */
	private int tabPos =0;
	/**
	 * Passed as the inflation root in setupTabIcons; because it is null, each inflated tab view is
	 * returned unattached so the TabLayout can take it as a custom view.
	 */
	private ViewGroup parent = null;
	private FrameLayout flTopHeader;
	/**
	 * Parent layout of the follow icon last tapped, saved in onClick so
	 * CoworkerFollowStatusReceiver can find the label and icon to flip when the answer arrives.
	 */
	private LinearLayout toggleLayout;
	/**
	 * Page number of the latest redemptions or flagged posts request. Receivers compare it with 1
	 * to choose between hiding the inline loading layout and dismissing the dialog. It starts at
	 * 0.
	 */
	private int pageNo;
	/**
	 * Set to true by both list receivers, on success or failure; together with the session's
	 * dashboard flag it gates dismissal of the first-page progress dialog.
	 */
	private boolean isRedemptionsLoaded;
	private String title; 
	/**
	 * Toolbar views handed over by the flagged posts and redemptions fragments through
	 * setCustomView. While both are null, the tab listener only shows or hides the search icon and
	 * custom toolbar.
	 */
	private View flaggedPostsToolbarView ;
	private View redemptionsToolbarView ;
	/**
	 * Ids and status from the latest hide, show or dismiss call, kept so the receiver can pass
	 * them to the fragment once every response is in; the status is null for a dismiss.
	 */
	private ArrayList<String> hiddenOrShowingIdList;
	private String hideOrShowStatus;
	/**
	 * Number of hide/show answers still expected from a bulk request; the shared receiver
	 * decrements it and only unregisters and refreshes at zero.
	 */
	private int bulkServiceCount;
	private TextView tvPeopleRecognized;
	private TextView tvCancelIcon;
	private RecyclerView rvPropleRecognized;
	private Dialog dialog;
	private TextView highFiveConfirmationText;
	private View tabsDivider;
	private RelativeLayout tabsRootLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendScreenInfo("Admin Screen");
		// Read once here; isOnlyManager and setAdminTitle branch on its roles.
		userDataModel = YeiSessionData.getUserData();
		
		Intent adminIntent = getIntent();
		// A title extra equal to the dashboard string picks the role-based heading (-1), and any
		// other title gets the "title: tab name" form for tab 0. With no extra, title stays null
		// and no heading is set here.
		if(adminIntent.hasExtra("title")) {
			title = adminIntent.getStringExtra("title");
			if(title.equals(getStringResource(R.string.smf_dashboard)))
				setAdminTitle(-1);
			else
				setAdminTitle(0);
		}
		// Decides the session's dashboard-loaded flag before the pager and its fragments are
		// built.
		checkLastUpdatedStatsTime();
		initialiseControls();
		// Needs the tab strip, divider and pager found in initialiseControls, so it must run after
		// that call.
		isOnlyManager();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resize mode shrinks the window content when the soft keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// After a pause, results that arrived while the receivers were unregistered never reached
		// the fragments. Pushing the session's redemptions, flagged posts and stats again fills
		// them in, and the inline loading layout left from a paged request is hidden.
		if(isBackground) {
			hideLoadingProgressBar();
			isBackground = false;	
			updateRedemptions();
			updateFlaggedPosts();
			updateStats();
		}
	}
	/**
	 * Admins and group admins get the tab strip, swiping and a flagged-count request. Managers and
	 * analysts lose the strip and swiping, which leaves them on page 0. Any other role changes
	 * neither.
	 */
	private void isOnlyManager(){

    	if (userDataModel.isAdmin() || userDataModel.isGroupAdmin()) {
    		tabsRootLayout.setVisibility(View.VISIBLE);
    		tabsDivider.setVisibility(View.VISIBLE);
    		registerFlagsReviewCount();
    		enableViewPagerScrolling();
    	} else if (userDataModel.isManager()||userDataModel.isAnalyst()) {
    		tabsDivider.setVisibility(View.GONE);
    		tabsRootLayout.setVisibility(View.GONE);
    		disableViewPagerScrolling();
		}
		
	}

	private void disableViewPagerScrolling() {
		viewPager.setPagingEnabled(false);
		
	}
	private void enableViewPagerScrolling() {
		viewPager.setPagingEnabled(true);
	}
	/**
	 * Order matters here. The adapter must be set before setupWithViewPager creates the three
	 * tabs, and setupTabIcons fills tabs 0 to 2 with the custom views that the selection listener
	 * and count badge read later.
	 */
	private void initialiseControls() {
		setSortDay(sortDay);
		setnavigationSelectionLayout(title);
		tabLayout = (TabLayout) adminRootlayout.findViewById(R.id.tab_layout);
		viewPager = (CustomViewPager) findViewById(R.id.view_pager);
		setupViewPager(viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabsDivider = findViewById(R.id.separatorLine);
		tabsRootLayout = (RelativeLayout) findViewById(R.id.rel_tab_layout);
		tabLayout.setupWithViewPager(viewPager);
		setupTabIcons();
		// Keeps the tab indicator in step when the page changes by swipe rather than by a tab tap.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				tabPos = tab.getPosition();
				setAdminTitle(tabPos);
				setSelectedTabColor(tab);
				// Tab 2 hands its fragment to the base class each time it is selected, as the
				// dismiss/hide and reward receivers also do.
				if(tabPos == 2) {
					setAdminFlaggedPostsFragment((AdminFlaggedPostsFragment)adapter.getFragment(2));
				}
				viewPager.setCurrentItem(tabPos);
				// Until a fragment has supplied a toolbar view, only the search icon and custom
				// toolbar are toggled, and tab 0 hides them because it has no list to search.
				// After that, the selected tab's view is swapped into the toolbar and the other
				// one is removed.
				if(redemptionsToolbarView == null && flaggedPostsToolbarView == null) {
					if(!isHideCustomToolBar()) {
						if(tabPos == 0) {
							hideCustomToolbar();
							hideSearchIcon();
						} else {
							showCustomToolBar();
						}
					} else {
						if(tabPos == 0){
							hideSearchIcon();
						} else {
							showSearchIcon();
						}

					}
				} else if(tabPos == 1){
					removeCustomView(flaggedPostsToolbarView);
					
					if(redemptionsToolbarView != null) {
						addCustomViewToToolBar(redemptionsToolbarView);
					}
				} else if(tabPos == 2){
					removeCustomView(redemptionsToolbarView);
					if(flaggedPostsToolbarView != null) {
						addCustomViewToToolBar(flaggedPostsToolbarView);
					}
				} else {
					removeCustomView(redemptionsToolbarView);
					removeCustomView(flaggedPostsToolbarView);
					hideSearchIcon();
				} 
				
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				setUnselectedTabColor(tab);
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		loadingLayout = (RelativeLayout) findViewById(R.id.lyt_gls_loading);
		loadingLayout.setVisibility(View.GONE);
		
		
	}
	

	/**
	 * Restores the inactive colours. It relies on the custom view set in setupTabIcons, which
	 * holds both the tab and tabImage ids.
	 */
	private void setUnselectedTabColor(TabLayout.Tab tab) {
		View view = tab.getCustomView();
		TextView textViewOne = (TextView) view.findViewById(R.id.tab);
		TextView textViewImage = (TextView) view.findViewById(R.id.tabImage);
		textViewOne.setTextColor(getResources().getColor(R.color.new_posts_bg_color));
		textViewImage.setTextColor(getResources().getColor(R.color.new_posts_bg_color));
		view.setBackgroundColor(getResources().getColor(R.color.reward_dtls_edt_pts_bg_color));
		
	}
	/**
	 * Active tab text takes the theme colour rather than a fixed resource, matching tab 0's
	 * initial look.
	 */
	private void setSelectedTabColor(TabLayout.Tab tab) {
		View view = tab.getCustomView();
		TextView textViewOne = (TextView) view.findViewById(R.id.tab);
		TextView textViewImage = (TextView) view.findViewById(R.id.tabImage);

		textViewOne.setTextColor(Theming.getColor("active_text"));
		textViewImage.setTextColor(Theming.getColor("active_text"));
		view.setBackgroundColor(getResources().getColor(R.color.bday_line_color));
	}
	/**
	 * Registers before starting the request so the count broadcast has a listener. The receiver
	 * unregisters itself and updates the badge on tab 2. This is also called after a successful
	 * hide, show or dismiss to refresh the badge.
	 */
	private void registerFlagsReviewCount() {

		IntentFilter intentFilter=new IntentFilter("GET_ALL_ADMIN_FLAGGED_POSTS_COUNT");
		adminFlaggedReviewCountServiceResultReceiver = new AdminFlaggedReviewCountServiceResultReceiver();
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(adminFlaggedReviewCountServiceResultReceiver, intentFilter);
		progressDlg.show();
		AdminService adminService =new AdminService(getBaseContext());
		adminService.getAllAdminFlagsCount();
	}
	
	private void showSearchIcon() {
		searchImage.setVisibility(View.VISIBLE);
		searchImage.setOnClickListener(this);
	}

	/**
	 * INVISIBLE keeps the icon's space in the layout, and removing the listener stops taps on the
	 * hidden icon.
	 */
	private void hideSearchIcon() {
		searchImage.setVisibility(View.INVISIBLE);
		searchImage.setOnClickListener(null);
	}

	/**
	 * Serves the search buttons and the clickable user views that use this activity as their
	 * listener. Most of those views keep the user id in a tag keyed by their own id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_serach:
			showCustomActionBar(this,this);
			break;

		// Closing search reloads the current tab's list, as the search action does.
		case R.id.cancel_search_text:
			hideKeyBoard(v);
			hideCustomActionBar();
			searchCallsBasedOnTabPosition();
			break;
		case R.id.reward_back_icon:
			hideKeyBoard(v);
			hideCustomActionBar();
			searchCallsBasedOnTabPosition();
			break;
		case R.id.i_feed_sender:
			redirectToUserProfile((String)v.getTag(v.getId()));
			break;
		case R.id.i_feed_recipient:
			redirectToUserProfile((String)v.getTag(v.getId()));
			break;
		case R.id.tv_follow_unfollow_icon:
			// The parent is saved because the follow result arrives later by broadcast and must
			// update the sibling label.
			toggleLayout = (LinearLayout)v.getParent();
			toggleFollowStatus(v);
			break;
		// Views whose id is 1 or 2 carry the user id in the plain tag, unlike the keyed tags
		// above.
		case 1:
			redirectToUserProfile((String)v.getTag());
			break;
		case 2:
			redirectToUserProfile((String)v.getTag());
			break;
       case R.id.i_high_five_user:
			redirectToUserProfile((String) v.getTag(v.getId()));
        	break;
		case R.id.tv_user_name:
			redirectToUserProfile((String) v.getTag());
			break;
		}
	}
	/**
	 * Clears the fragment's previous total before searching, so its paging count starts from zero.
	 * Tab 0 has no searchable list and does nothing.
	 */
	private void searchCallsBasedOnTabPosition() {
		if(tabPos == 1) {
			((AdminRedemptionsFragment)adapter.getFragment(1)).setPreviousTotal(0);
			((AdminRedemptionsFragment)adapter.getFragment(1)).searchRedemptions();
		} else if(tabPos == 2) {
			((AdminFlaggedPostsFragment)adapter.getFragment(2)).setPreviousTotal(0);
			((AdminFlaggedPostsFragment)adapter.getFragment(2)).searchFlaggedPosts();
		}
	}
	
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchString = searchTextValue();
			if(searchString.length()>0) {
				hideKeyBoard(textView);
				searchCallsBasedOnTabPosition();
			}
			handled = true;
		}
		return handled;
	}
	/**
	 * Tabs 0 to 2 each get the same custom_tab layout. Only tab 0 starts with the active colours.
	 * Tab 2 hides its divider and tints its count badge background with the theme's active colour.
	 */
	private void setupTabIcons() {
		tabLayout.setBackgroundColor(Theming.getColor("tabs_bg"));
		View viewOne = LayoutInflater.from(this).inflate(R.layout.custom_tab, parent);
		TextView tabOne = (TextView) viewOne.findViewById(R.id.tab);
		TextView tabOneImage = (TextView) viewOne.findViewById(R.id.tabImage);
		View tabDividerOne = viewOne.findViewById(R.id.tabDivider);
		tabOne.setText(getStringResource(R.string.af_att_dashboard));
		tabOneImage.setText(getStringResource(R.string.admin_dashbord));
		tabOne.setTextColor(Theming.getColor("active_text"));
		tabOneImage.setTextColor(Theming.getColor("active_text"));
		tabLayout.getTabAt(0).setCustomView(viewOne);
		tabDividerOne.setBackgroundColor(getResources().getColor(R.color.border_color));
		viewOne.setBackgroundColor(getResources().getColor(R.color.bday_line_color));

		View viewTwo = LayoutInflater.from(this).inflate(R.layout.custom_tab, parent);
		TextView tabTwo = (TextView) viewTwo.findViewById(R.id.tab);
		TextView tabTwoImage = (TextView) viewTwo.findViewById(R.id.tabImage);
		View tabDividerTwo = viewTwo.findViewById(R.id.tabDivider);
		tabTwo.setText(getStringResource(R.string.af_att_redemptions));
		tabTwoImage.setText(getStringResource(R.string.admin_redemptions));
		tabTwo.setTextColor(getResources().getColor(R.color.new_posts_bg_color));
		tabTwoImage.setTextColor(getResources().getColor(R.color.new_posts_bg_color));
		tabLayout.getTabAt(1).setCustomView(viewTwo);
		tabDividerTwo.setBackgroundColor(getResources().getColor(R.color.border_color));
		viewTwo.setBackgroundColor(getResources().getColor(R.color.reward_dtls_edt_pts_bg_color));

		View viewThree = LayoutInflater.from(this).inflate(R.layout.custom_tab, parent);
		TextView tabThree = (TextView) viewThree.findViewById(R.id.tab);
		TextView tabThreeImage = (TextView) viewThree.findViewById(R.id.tabImage);
		View tabDividerThree = viewThree.findViewById(R.id.tabDivider);
		FrameLayout fl_flag_count = (FrameLayout) viewThree.findViewById(R.id.fl_flag_count);
		tabThree.setText(getStringResource(R.string.af_att_flagged_posts));
		tabThreeImage.setText(getStringResource(R.string.admin_flagged));
		tabThree.setTextColor(getResources().getColor(R.color.new_posts_bg_color));
		tabThreeImage.setTextColor(getResources().getColor(R.color.new_posts_bg_color));
		
		// getCurrent returns the drawable for the current state, which must be a GradientDrawable
		// for this cast to succeed.
		GradientDrawable gd1 = (GradientDrawable)fl_flag_count.getBackground().getCurrent();
		gd1.setColor(Theming.getColor("active_text"));
		tabLayout.getTabAt(2).setCustomView(viewThree);
		tabDividerThree.setVisibility(View.GONE);
		viewThree.setBackgroundColor(getResources().getColor(R.color.reward_dtls_edt_pts_bg_color));
	}
	/**
	 * Three fragments sit at fixed positions 0, 1 and 2. Every getFragment call in this class
	 * casts by these indices, so reordering here means changing those casts.
	 */
	private void setupViewPager(ViewPager viewPager) {
		adapter = new PagerAdapter(getSupportFragmentManager(), 3);
		adapter.addFrag(new AdminDashboardFragment(), 0);
		adapter.addFrag(new AdminRedemptionsFragment(), 1);
		adapter.addFrag(new AdminFlaggedPostsFragment(), 2);
		viewPager.setAdapter(adapter);
	}
	/**
	 * Reads the cached summaries for the current period. The dashboard is updated only when the
	 * recognition summary exists; a null redemption summary is passed on as it is.
	 */
	private void updateStats(){

		AdminDashboardFragment dbFragment =(AdminDashboardFragment) adapter.getFragment(0);

		StatsSummary statsSummaryData = YeiSessionData.getStatsSummaryData(sortDay);
		RedemptionsStatsSummaryData redemptionsStatsSummaryData = YeiSessionData.getRedemptionsStatsSummaryData(sortDay);
		if ( dbFragment != null && statsSummaryData != null ) {
			dbFragment.updateDashBoardFragmentData(statsSummaryData, redemptionsStatsSummaryData);
		}
	}
	private void unStatsServiceResultReceiver() {
		if( statsServiceResultReceiver != null ) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(statsServiceResultReceiver);
			statsServiceResultReceiver = null;
		}
	}
	private void unRedemptionStatsServiceResultReceiver() {
		if(redemptionStatsServiceResultReceiver != null ) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(redemptionStatsServiceResultReceiver);
			redemptionStatsServiceResultReceiver = null;
		}
	}
	/**
	 * First of two chained requests: its receiver asks for redemption stats next. The dialog shown
	 * here stays up until the second receiver, or a failure, dismisses it.
	 */
	public void sortStatsInfo(int sortDay) {
		this.sortDay =sortDay;
		progressDlg.show();
		IntentFilter intentFilter=new IntentFilter("GET_STATS");
		statsServiceResultReceiver = new StatsServiceResultReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(statsServiceResultReceiver, intentFilter);
		AdminService adminService =new AdminService(this);
		adminService.sortRecognitions(sortDay);
	}
	private void sortStatsRedemptionInfo(int sortDay) {
		this.sortDay =sortDay;
		progressDlg.show();
		IntentFilter intentFilter=new IntentFilter("GET_REDEMPTION_STATS");
		redemptionStatsServiceResultReceiver = new RedemptionStatsServiceResultReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(redemptionStatsServiceResultReceiver, intentFilter);
		AdminService adminService =new AdminService(this);
		adminService.sortRedemptionStats(sortDay);
	}
	/**
	 * Cached stats count as fresh for one hour (60*60*1000 = 3,600,000 ms). A time stored 20
	 * minutes ago gives a difference of 1,200,000, so the dashboard counts as loaded. A stored 0,
	 * or a time over an hour old, clears the stats and marks the dashboard unloaded.
	 */
	private void checkLastUpdatedStatsTime(){
		long statsRefreshTime = YeiSessionData.retrieveStatsRefreshTime();
		if (statsRefreshTime != 0 && System.currentTimeMillis() - statsRefreshTime <= 60 * 60 * 1000) {
			YeiSessionData.setIsDashboardLoaded(true);
		} else {
			YeiSessionData.getSessionDataInstance().clearStatsData();
			YeiSessionData.setIsDashboardLoaded(false);
		}
	}
	/**
	 * Any receiver left from an earlier page is removed first, so only one
	 * GET_ALL_ADMIN_REDEMPTIONS receiver is live. Page 1 shows the blocking dialog and later pages
	 * show only the inline loading layout. The query text is sent only when the search field
	 * exists; otherwise it is null.
	 */
	public void registerGetAllRedemptionsService(String status, int pageNumber) {
		pageNo = pageNumber;
		IntentFilter intentFilter=new IntentFilter("GET_ALL_ADMIN_REDEMPTIONS");
		unAdminRedemptionServiceResultReceiver();
		redemptionReceiver = new AdminRedemptionServiceResultReceiver();
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(redemptionReceiver, intentFilter);
		if(pageNumber > 1) { 
			showLoadingProgressBar();
		} else {
			progressDlg.show();
		}
		AdminService adminService =new AdminService(getBaseContext());
		String searchString = null;
		if(getSearchText()!=null) {
			searchString = searchTextValue();
		}
		adminService.getAllAdminRedemptions(status, pageNumber,searchString);
	}
	/**
	 * Same pattern as the redemptions request, for flagged posts: one live receiver, the dialog
	 * for page 1, the loading layout for later pages, and a null search when the field is absent.
	 */
	public void registerGetAllFlaggedPostsService(int pageNumber) {
		pageNo = pageNumber;
		IntentFilter intentFilter=new IntentFilter("GET_ALL_ADMIN_FLAGGED_POSTS");
		unAdminFlaggedPostsServiceResultReceiver();
		flaggedPostsServiceResultReceiver = new AdminFlaggedPostsServiceResultReceiver();
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(flaggedPostsServiceResultReceiver, intentFilter);
		
		if(pageNumber > 1) {
			showLoadingProgressBar();
		} else {
			progressDlg.show();
		}
		AdminService adminService =new AdminService(getBaseContext());
		String searchString = null;
		if(getSearchText()!=null) {
			searchString = searchTextValue();
		}
		adminService.getAllAdminFlaggedPosts(pageNumber,searchString);
	}
	
	/**
	 * Badge on tab 2: a count of 0 or less hides it, 1 to 9 shows the number, and anything higher
	 * shows "9+". For example, 12 flagged posts show "9+" and 4 show "4".
	 */
	private void updateFlaggedReviewCount() {
		View tab2 = tabLayout.getTabAt(2).getCustomView();
		FrameLayout fl_flagCount = (FrameLayout) tab2.findViewById(R.id.fl_flag_count);
		TextView txt_flag_count = (TextView) tab2.findViewById(R.id.flagCount);

		int flaggedPostCount = YeiSessionData.getAdminFlaggedCount();
		if(flaggedPostCount > 0 ) { 
			fl_flagCount.setVisibility(View.VISIBLE);
			if(flaggedPostCount <= 9) {
				txt_flag_count.setText(String.valueOf(flaggedPostCount));
			} else {
				txt_flag_count.setText("9+");
			}
		} else {
			fl_flagCount.setVisibility(View.GONE);
		}
	}
	/**
	 * Takes the list and clears it in the session, so each result reaches the fragment once. A
	 * later call with nothing new finds null and leaves the fragment unchanged.
	 */
	private void updateFlaggedPosts(){

		ArrayList<ActivityFeedsData> flaggedPostsList = YeiSessionData.getFlaggedPostsData();
		YeiSessionData.setFlaggedPostsData(null);
		AdminFlaggedPostsFragment flaggedPostsFragment =(AdminFlaggedPostsFragment) adapter.getFragment(2);

		if (flaggedPostsFragment != null && flaggedPostsList != null) {
			flaggedPostsFragment.updateFlaggedPostsData(flaggedPostsList);
		}
	}
	
	/**
	 * Same one-shot hand-off as updateFlaggedPosts, for redemptions.
	 */
	private void updateRedemptions(){
		
		ArrayList<RedemptionData> allRedemptionsList = YeiSessionData.getRedemptionData();
		YeiSessionData.setRedemptionData(null);
		AdminRedemptionsFragment dbRedemptionFragment =(AdminRedemptionsFragment) adapter.getFragment(1);
		
		if (dbRedemptionFragment != null && allRedemptionsList != null) {
			dbRedemptionFragment.updateRedemptionsFragmentData(allRedemptionsList);
		} 
	}
	private void unAdminFlaggedPostsServiceResultReceiver() {
		if( flaggedPostsServiceResultReceiver != null ) {
			LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(flaggedPostsServiceResultReceiver);
			flaggedPostsServiceResultReceiver = null;
		}
	}
	private void unAdminFlaggedReviewCountServiceResultReceiver() {
		if( adminFlaggedReviewCountServiceResultReceiver != null ) {
			LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(adminFlaggedReviewCountServiceResultReceiver);
			adminFlaggedReviewCountServiceResultReceiver = null;
		}
	}
	private void unAdminRedemptionServiceResultReceiver() {
		if( redemptionReceiver != null ) {
			LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(redemptionReceiver);
			redemptionReceiver = null;
		}
	}
	/**
	 * Handles one page of redemptions. A host-lookup failure always shows the no-internet message,
	 * other server errors show only while tab 1 is visible, and a missing error shows the generic
	 * network message. For page 1 the dialog closes only once the dashboard is also loaded, since
	 * both share it.
	 */
	public class AdminRedemptionServiceResultReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			unAdminRedemptionServiceResultReceiver();
			isRedemptionsLoaded = true;
			if(intent.getBooleanExtra("SUCCESS", false)) {
				updateRedemptions();
			} else {
				String error = intent.getStringExtra("ERROR");
				if (error != null) {
					if (error.contains("UnknownHost")) {
						showErrorDialog(getStringResource(R.string.e_no_internet_access), getStringResource(R.string.error_dialog_title));
					} else {
						if(tabPos == 1)
						showErrorDialog(error, getStringResource(R.string.error_dialog_title));
					}
				}else {
					showErrorDialog(getStringResource(R.string.e_net_error), getStringResource(R.string.error_dialog_title));
				}
			}
			if(pageNo>1) {
				hideLoadingProgressBar();
			}else {
				if(YeiSessionData.isDashboardLoaded() && isRedemptionsLoaded) {
					progressDlg.dismiss();
				}
			}
		}
	}
	private void unApproveORDenyServiceResultReceiver() {
		if( allowORDenyServiceResultReceiver != null ) {
			LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(allowORDenyServiceResultReceiver);
			allowORDenyServiceResultReceiver = null;
		}
	}
	/**
	 * The four redemption actions differ only in the AdminService call. Each registers a new
	 * POST_STATUS receiver and passes the note, an empty string and the selected ids.
	 */
	public void registerAppoveRedemptionService(String ApproveOrDenyNote, ArrayList<String> approveDenyRedemptionIdList) {
		IntentFilter intentFilter=new IntentFilter("POST_STATUS");
		allowORDenyServiceResultReceiver = new ApproveORDenyServiceResultReceiver();
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(allowORDenyServiceResultReceiver, intentFilter);
		progressDlg.show();
		AdminService adminService =new AdminService(getBaseContext());
		adminService.approveItem(ApproveOrDenyNote, "", approveDenyRedemptionIdList);
	}
	public void registerDenyRedemptionService(String ApproveOrDenyNote, ArrayList<String> approveDenyRedemptionIdList) {
		IntentFilter intentFilter=new IntentFilter("POST_STATUS");
		allowORDenyServiceResultReceiver = new ApproveORDenyServiceResultReceiver();
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(allowORDenyServiceResultReceiver, intentFilter);
		progressDlg.show();
		
		AdminService adminService =new AdminService(getBaseContext());
		adminService.denyItem(ApproveOrDenyNote, "", approveDenyRedemptionIdList);
	}
	
	public void registerCompleteRedemptionService(String ApproveOrDenyNote, ArrayList<String> approveDenyRedemptionIdList) {
		IntentFilter intentFilter=new IntentFilter("POST_STATUS");
		allowORDenyServiceResultReceiver = new ApproveORDenyServiceResultReceiver();
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(allowORDenyServiceResultReceiver, intentFilter);
		progressDlg.show();
		AdminService adminService =new AdminService(getBaseContext());
		adminService.completeItem(ApproveOrDenyNote, "", approveDenyRedemptionIdList);
	}
	
	public void registerCancelRedemptionService(String ApproveOrDenyNote, ArrayList<String> approveDenyRedemptionIdList) {
		IntentFilter intentFilter=new IntentFilter("POST_STATUS");
		allowORDenyServiceResultReceiver = new ApproveORDenyServiceResultReceiver();
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(allowORDenyServiceResultReceiver, intentFilter);
		progressDlg.show();
		AdminService adminService =new AdminService(getBaseContext());
		adminService.cancelItem(ApproveOrDenyNote, "", approveDenyRedemptionIdList);
	}
	
	/**
	 * On success, clears the selection, logs the fragment's action and reloads redemptions from
	 * page 1 with the fragment's status filter. That reload shows the dialog again after it is
	 * dismissed here.
	 */
	public class ApproveORDenyServiceResultReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			unApproveORDenyServiceResultReceiver();
			AdminRedemptionsFragment dbRedemptionFragment =(AdminRedemptionsFragment) adapter.getFragment(1);
			progressDlg.dismiss();
			if(intent.getBooleanExtra("SUCCESS", false)) {
				if (dbRedemptionFragment != null)
				dbRedemptionFragment.clearSelectedRedemptionsIdList();
				sendEventInfo(dbRedemptionFragment.getAction());
				dbRedemptionFragment.resetPageNumer();
				((AdminRedemptionsFragment)adapter.getFragment(1)).setPreviousTotal(0);
				registerGetAllRedemptionsService(dbRedemptionFragment.getStatus(),1);
			} else {
				String error = intent.getStringExtra("ERROR");
				handleError(error);
			}
		}
	}
	
	/**
	 * Mirrors the redemptions receiver for tab 2, including setting isRedemptionsLoaded, so
	 * whichever list arrives satisfies the dialog condition.
	 */
	public class AdminFlaggedPostsServiceResultReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			unAdminFlaggedPostsServiceResultReceiver();
			isRedemptionsLoaded = true;
			if(intent.getBooleanExtra("SUCCESS", false)) {
				updateFlaggedPosts();
			} else {
				String error = intent.getStringExtra("ERROR");
				if (error != null) {
					if (error.contains("UnknownHost")) {
						showErrorDialog(getStringResource(R.string.e_no_internet_access), getStringResource(R.string.error_dialog_title));
					} else {
						if(tabPos == 2)
						showErrorDialog(error, getStringResource(R.string.error_dialog_title));
					}
				}else {
					showErrorDialog(getStringResource(R.string.e_net_error), getStringResource(R.string.error_dialog_title));
				}
			}
			if(pageNo>1) {
				hideLoadingProgressBar();
			}else {
				if(YeiSessionData.isDashboardLoaded()&& isRedemptionsLoaded) {
					progressDlg.dismiss();
				}
			}
		}
	}
	
	/**
	 * A dismiss uses the same action and receiver as hide and show. The status is set to null so
	 * the fragment update receives a null status for it.
	 */
	public void registerDismissFlagService(ArrayList<String> recognitionIdList) {
		hideOrShowStatus = null;
		hiddenOrShowingIdList = recognitionIdList;
		IntentFilter intentFilter=new IntentFilter("RECOGNITION_FLAGGEDPOST");
		dismissORHideServiceResultReceiver = new DismissORHideServiceResultReceiver();
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(dismissORHideServiceResultReceiver, intentFilter);
		progressDlg.show();
		

		AdminService adminService =new AdminService(getBaseContext());
		adminService.dismissFlag(recognitionIdList);
	}
	/**
	 * Registers only; the request is sent separately so a bulk call can register once and send
	 * several.
	 */
	private void registerHidePostService() {
		IntentFilter intentFilter=new IntentFilter("RECOGNITION_FLAGGEDPOST");
		dismissORHideServiceResultReceiver = new DismissORHideServiceResultReceiver();
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(dismissORHideServiceResultReceiver, intentFilter);
		progressDlg.show();
	}
	private void sendHidePostService(String hidden, ArrayList<String> recognitionIdList) {
		AdminService adminService =new AdminService(getBaseContext());
		adminService.hidePost(hidden, recognitionIdList);
	}
	/**
	 * Registers before sending so a receiver exists when the answer is broadcast. bulkServiceCount
	 * is left as it is, normally 0, so the first answer unregisters.
	 */
	public void registerHidePostRequest(String hidden, ArrayList<String> recognitionIdList) {
		hiddenOrShowingIdList = recognitionIdList;
		hideOrShowStatus = hidden;
		registerHidePostService();
		sendHidePostService(hidden, recognitionIdList);
	}
	
	private void unDismissOrHideServiceResultReceiver() {
		if( dismissORHideServiceResultReceiver != null ) {
			LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(dismissORHideServiceResultReceiver);
			dismissORHideServiceResultReceiver = null;
		}
	}
	/**
	 * For a bulk request of 3 ids the count goes 3, 2, 1, 0. The first two successful answers only
	 * reset paging. The third unregisters, reloads the flag count, closes the dialog and passes
	 * the saved ids and status to the fragment. Each failed answer reports its error and closes
	 * the dialog.
	 */
	public class DismissORHideServiceResultReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if(bulkServiceCount > 0) {
				bulkServiceCount--;
			}
			if(bulkServiceCount == 0) {
				unDismissOrHideServiceResultReceiver();
			}
			AdminFlaggedPostsFragment adminFlaggedPostsFragment  = ((AdminFlaggedPostsFragment)adapter.getFragment(2));
			setAdminFlaggedPostsFragment(adminFlaggedPostsFragment);
			if(intent.getBooleanExtra("SUCCESS", false)) {
				adminFlaggedPostsFragment.resetPageNumer();
				if(bulkServiceCount == 0) {
					registerFlagsReviewCount();
					progressDlg.dismiss();
					((AdminFlaggedPostsFragment)adapter.getFragment(2)).setPreviousTotal(0);
					if (adminFlaggedPostsFragment != null) {
						adminFlaggedPostsFragment.updateHiddedOrShowStatus(hiddenOrShowingIdList, hideOrShowStatus);
					}
				}
			} else {
				String error = intent.getStringExtra("ERROR");
				handleError(error);
				progressDlg.dismiss();
			}
		}
	}
	
	/**
	 * Called by the redemptions or flagged posts fragment to supply its toolbar view. If the
	 * custom toolbar is showing, it is rebuilt, and the search text read before the rebuild is put
	 * back.
	 */
	public void setCustomView(View view, boolean isFromRedemptions) {
		if(isFromRedemptions) {
			redemptionsToolbarView = view;
		} else {
			flaggedPostsToolbarView = view;
		}
		
		if(!isHideCustomToolBar()) {
			String searchString = searchTextValue();
			showCustomActionBar(this, this);
			getSearchText().setText(searchString);	
		}
	}
	
	/**
	 * Only the stats, redemption stats, redemption list and redemption action receivers are
	 * dropped here. The flagged posts, flag count, dismiss/hide, reward and follow receivers stay
	 * registered across the pause.
	 */
	protected void onPause() {
		progressDlg.dismiss();
		isBackground = true;
		unStatsServiceResultReceiver();
		unRedemptionStatsServiceResultReceiver();
		unAdminRedemptionServiceResultReceiver();
		unApproveORDenyServiceResultReceiver();
		super.onPause();
	}
	/**
	 * Closes the activity with finish rather than the inherited back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	public int getSortDay() {
		return sortDay;
	}

	public void setSortDay(int sortDay) {
		this.sortDay = sortDay;
	}

	/**
	 * Set before a bulk request; sendBulkShowOrHideRequests also sets it from the list size.
	 */
	public void setBulkServiceCount(int bulkServiceCount) {
		this.bulkServiceCount = bulkServiceCount;
	}
	/**
	 * Position -1 means the title extra named the dashboard: analysts see the admin label followed
	 * by the title, and other roles see the direct reports label. Positions 0 and 1 add the
	 * dashboard or redemptions name after the title; any other position adds the flagged posts
	 * name.
	 */
	private void setAdminTitle(int seletedTabPosition) {
		if ( seletedTabPosition != - 1){

			int resourceId;
			if(seletedTabPosition == 0)
				resourceId = R.string.smf_dashboard;
			else if (seletedTabPosition == 1)
				resourceId = R.string.aff_filters_redemptions;
			else
				resourceId = R.string.af_att_flagged_posts;

			mTitle.setText(title+ ": " + getStringResource(resourceId));
		} else {
			if (userDataModel.isAnalyst())
				mTitle.setText(getStringResource(R.string.smf_admin) + ": " + title);
			else
				mTitle.setText(getStringResource(R.string.direct_reports));
		}

	}


	/**
	 * Finds the dialog's header, list and close views, hides its progress bar and fills the list.
	 * setColorsForRecognitions and the close listener use the fields set here, so this must run
	 * first.
	 */
	@Override
	protected void initializeAndSetPostData(Dialog popUpView, ActivityFeedsData activityFeedsData) {
		flTopHeader = (FrameLayout)popUpView.findViewById(R.id.fl_high_fived);
		rvPropleRecognized = (RecyclerView)popUpView.findViewById(R.id.rv_high_fived_users);
		tvPeopleRecognized = (TextView) popUpView.findViewById(R.id.tv_high_fived);
		tvCancelIcon = (TextView) popUpView.findViewById(R.id.tv_cancel_icon);
		ProgressBar pgrBar = (ProgressBar) popUpView.findViewById(R.id.pgr_bar);
		pgrBar.setVisibility(View.GONE);

		tvPeopleRecognized.setText(getStringResource(R.string.bfa_ppl_rec_by_post));
		setColorsForRecognitions();
		setPeopleRecognizedUsers(activityFeedsData);

	}

	private void setColorsForRecognitions(){
		flTopHeader.setBackgroundColor(Theming.getColor("filters_bg"));
		tvPeopleRecognized.setTextColor(Theming.getColor("message_text"));
		tvCancelIcon.setTextColor(Theming.getColor("message_text"));
	}

	private void setPeopleRecognizedUsers(ActivityFeedsData activityFeedsData){
		HighFiveAdapter peopleRecognizedAdapter = new HighFiveAdapter(this, getList(activityFeedsData), false);
		peopleRecognizedAdapter.setListener(this);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		rvPropleRecognized.setLayoutManager(mLayoutManager);
		rvPropleRecognized.setAdapter(peopleRecognizedAdapter);
	}

	/**
	 * The post itself is the first item, followed by its recipients. With two or more recipients
	 * and the current user among them, a helper returns the list reordered with that user first. A
	 * null or empty recipient list leaves only the post.
	 */
	private List<Object> getList(ActivityFeedsData activityFeed){
		List<Object> list = new ArrayList<>();
		list.add(activityFeed);
		List<SenderDataModel> sendersList = activityFeed.getRecipients();
		if(sendersList != null && sendersList.size() > 0 ){
			if(sendersList.size() > 1){
				if (Utils.isCurrentUserPresentInList(activityFeed.getRecipientsIds()))
					list.addAll(Utils.getUpdatedListWithCurrentUserInFirstPosition(sendersList));
				else
					list.addAll(sendersList);
			} else {
				list.addAll(sendersList);
			}
		}
		return list;
	}


	@Override
	public void onFragmentInteraction(String postType, int pageNumber, boolean isPullToRefresh) {

	}

	/**
	 * Shows the recognized-people list as a full-width dialog anchored top-end and offset 350
	 * pixels down. initializeAndSetPostData must run before the close listener is set, because it
	 * assigns tvCancelIcon.
	 */
	@Override
	public void showPeopleRecognizedDialog(ActivityFeedsData activityFeedsData) {
		Utils.setRecognitionFeedRenderingData(this ,activityFeedsData, this);

		dialog = new Dialog(this, R.style.Theme_CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_high_fived_users_layout);
		dialog.setCancelable(true);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);

		dialog.getWindow().setGravity(Gravity.TOP|Gravity.END);

		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.y=350;

		dialog.getWindow().setAttributes(layoutParams);

		initializeAndSetPostData(dialog, activityFeedsData);
		tvCancelIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		});
		dialog.show();
	}

	@Override
	public void flagPost(String postId, String flagCommentMsg) {

	}

	@Override
	public void privacyPost(String postId) {

	}

	@Override
	public void userIndividualPosts(String userId, String postType, int pageNumber, String filter_type) {

	}

	@Override
	public void userTagPosts(String userId, String tagId, int pageNumber, String filter_type, String tagType) {

	}

	@Override
	public void searchPosts(String postType, String searchStr, int pageNumber) {

	}

	/**
	 * Fetches one reward; its receiver passes the result to the flagged posts fragment, which
	 * opens the reward's details.
	 */
	@Override
	public void getReward(String rewardId) {
		progressDlg.show();
		getRewardResultReceiver = new GetRewardResultReceiver();
		IntentFilter rewardFilter = new IntentFilter("GET_SINGLE_REWARD");
		LocalBroadcastManager.getInstance(this).registerReceiver(getRewardResultReceiver, rewardFilter);
		RewardsService rewardsService = new RewardsService(this);
		rewardsService.getSingleReward(rewardId);
	}
	
	/**
	 * Unregisters first, then skips all UI work if the activity is finishing, so no dialog or
	 * navigation runs on a closing screen.
	 */
	class GetRewardResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			unRegisterGetRewardResultReceiver();
			if (!isFinishing()) {
				progressDlg.dismiss();
				if (intent.getBooleanExtra("SUCCESS", false)) {
					RewardsDataModel rewardsDataModel = (RewardsDataModel) intent.getExtras().getSerializable("GET_SINGLE_REWARD");
					Log.d("reward name", rewardsDataModel.getName());
					AdminFlaggedPostsFragment adminFlaggedPostsFragment = ((AdminFlaggedPostsFragment) adapter.getFragment(2));
					setAdminFlaggedPostsFragment(adminFlaggedPostsFragment);
					if (adminFlaggedPostsFragment != null)
					adminFlaggedPostsFragment.redirectToRewardDetailsActivity(rewardsDataModel);

				} else {
					handleError(intent.getStringExtra("ERROR"));
				}
			}
		}
	}

	/**
	 * Dismisses the dialog only when a reward receiver was registered; a second call does nothing.
	 */
	@Override
	void unRegisterGetRewardResultReceiver() {
		if (getRewardResultReceiver != null) {
			progressDlg.dismiss();
			LocalBroadcastManager.getInstance(this).unregisterReceiver(getRewardResultReceiver);
			getRewardResultReceiver = null;
		}
	}


	/**
	 * Sends one request per id, each with a single-id list, all answered through one receiver
	 * registered beforehand, so bulkServiceCount equals the number of answers expected. For
	 * example, 4 ids send 4 requests and the receiver finishes on the fourth answer. An empty list
	 * sends nothing.
	 */
	public void sendBulkShowOrHideRequests(String showOrHide, ArrayList<String> recognitionIdList) {
		bulkServiceCount = recognitionIdList.size();
		hiddenOrShowingIdList = recognitionIdList;
		hideOrShowStatus = showOrHide;
		registerHidePostService();
		for (int i=0; i<recognitionIdList.size(); i++) {
			ArrayList<String> idsList = new ArrayList<String>();
			idsList.add(recognitionIdList.get(i));
			sendHidePostService(showOrHide, idsList);
		}
	}
	/**
	 * Inline loading layout used for pages after the first, instead of the blocking dialog.
	 */
	private void showLoadingProgressBar() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void hideLoadingProgressBar() {
		loadingLayout.setVisibility(View.GONE);
	}
	/**
	 * The tapped icon's tag holds the coworker id, and a fresh receiver listens for the
	 * FollowUnFollowUser answer.
	 */
	private void toggleFollowStatus(View v) {
		String coworkerId = (String) v.getTag();
		progressDlg.show();
		IntentFilter intentFilter = new IntentFilter("FollowUnFollowUser");
		coworkerFollowStatusReceiver=new AdminActivity.CoworkerFollowStatusReceiver();
		LocalBroadcastManager.getInstance(v.getContext()).registerReceiver(coworkerFollowStatusReceiver, intentFilter);
		CoWorkerService coWorkerService=new CoWorkerService(this);
		coWorkerService.toggleFollowStatus(coworkerId);
	}

	private void unregisterCoworkerService(){
		if(coworkerFollowStatusReceiver!=null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(coworkerFollowStatusReceiver);
			coworkerFollowStatusReceiver=null;
		}
	}

	/**
	 * Flips the label by comparing its current text with the follow string. The follow text
	 * becomes unfollow in the unfollow colour, and anything else becomes follow in the action bar
	 * colour. Unregisters after handling either result.
	 */
	private class CoworkerFollowStatusReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			progressDlg.dismiss();
			if (intent.getBooleanExtra("SUCCESS", false)) {
				TextView tvFollowStatus = (TextView) toggleLayout.findViewById(R.id.tv_follow_unfollow_text);
				TextView tvFollowIcon = (TextView) toggleLayout.findViewById(R.id.tv_follow_unfollow_icon);
				String followStatus = tvFollowStatus.getText().toString();
				if (followStatus.equals(getStringResource(R.string.bfa_follow))) {
					sendEventInfo("Follow");
					tvFollowStatus.setTextColor(Theming.getColor("unfollow_user"));
					tvFollowIcon.setTextColor(Theming.getColor("unfollow_user"));
					tvFollowStatus.setText(getStringResource(R.string.bfa_unfollow));
				} else {
					sendEventInfo("Unfollow");
					tvFollowStatus.setTextColor(Theming.getColor("action_bar_active"));
					tvFollowIcon.setTextColor(Theming.getColor("action_bar_active"));
					tvFollowStatus.setText(getStringResource(R.string.bfa_follow));
				}

			} else {
				handleError(intent.getStringExtra("ERROR"));
			}
			unregisterCoworkerService();
		}
	}

	/**
	 * End of the stats chain. It marks the dashboard loaded even on failure, so the list receivers
	 * can close the shared dialog; on failure it fills the dashboard with empty summaries.
	 */
	public class RedemptionStatsServiceResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			YeiSessionData.setIsDashboardLoaded(true);
			unRedemptionStatsServiceResultReceiver();
			AdminDashboardFragment dbFragment = (AdminDashboardFragment) adapter.getFragment(0);
			if (intent.getBooleanExtra("SUCCESS", false)) {
				updateStats();
			} else {
				if (dbFragment != null) {
					dbFragment.updateDashBoardFragmentData(new StatsSummary(), new RedemptionsStatsSummaryData());
				}
				String error = intent.getStringExtra("ERROR");
				if (!isFinishing()) {
					handleError(error);
				}
			}
			progressDlg.dismiss();
		}
	}

	/**
	 * On failure, ends the chain here with empty summaries and closes the dialog. On success, the
	 * dialog stays up for the redemption stats request.
	 */
	public class StatsServiceResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			YeiSessionData.setIsDashboardLoaded(true);
			unStatsServiceResultReceiver();
			AdminDashboardFragment dbFragment = (AdminDashboardFragment) adapter.getFragment(0);
			if (intent.getBooleanExtra("SUCCESS", false)) {
				// Recognition stats loaded; fetch the redemption stats for the same period next.
				sortStatsRedemptionInfo(sortDay);
			} else {
				if (dbFragment != null) {
					dbFragment.updateDashBoardFragmentData(new StatsSummary(), new RedemptionsStatsSummaryData());
				}
				String error = intent.getStringExtra("ERROR");
				if (!isFinishing()) {
					handleError(error);
				}
				progressDlg.dismiss();
			}
		}
	}

	public class AdminFlaggedReviewCountServiceResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			unAdminFlaggedReviewCountServiceResultReceiver();
			if (intent.getBooleanExtra("SUCCESS", false)) {
				updateFlaggedReviewCount();
			} else {
				String error = intent.getStringExtra("ERROR");
				handleError(error);
			}
			// pageNo starts at 0, so until a first-page list request has been made this receiver
			// leaves the dialog to the list and stats receivers.
			if (pageNo == 1 && YeiSessionData.isDashboardLoaded() && isRedemptionsLoaded) {
				progressDlg.dismiss();
			}
		}
	}

}
