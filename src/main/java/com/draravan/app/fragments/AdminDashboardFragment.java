/*
 * Shows an admin dashboard made of a day, week or month filter spinner, a swipeable slider of stat
 * totals with pagination dots, and four expandable lists: top receivers, top senders, company tags
 * and skill tags. Choosing a filter reads that window's cached summaries from YeiSessionData. If
 * the stats summary is cached it is rendered through updateDashBoardFragmentData; otherwise the
 * hosting AdminActivity is asked to fetch it. Each list is rebuilt from inflated header, row and
 * footer views, and the footer link switches between 3 rows and up to 25. The slider has 4 pages
 * for admins and group admins and 2 for managers and analysts.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.AdminActivity;
import com.draravan.app.activities.TagsActivity;
import com.draravan.app.adapters.FiltersAdapter;
import com.draravan.app.adapters.ScreenSlidePagerAdapter;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.RecognitionOverview;
import com.draravan.app.datamodels.RedemptionsStatsSummaryData;
import com.draravan.app.datamodels.StatsData;
import com.draravan.app.datamodels.StatsSummary;
import com.draravan.app.datamodels.Tag;
import com.draravan.app.datamodels.TopCompanyOrSkillTag;
import com.draravan.app.datamodels.TopSendersOrReceiversData;
import com.draravan.app.datamodels.User;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;
import com.draravan.app.utils.WrapContentViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Dashboard screen for the admin login
 */
public class AdminDashboardFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener{

	private static final String TAG = "AdminDashboardFragment";
	
	/**
	 * Lists from the latest summary, kept so a footer view-more or view-less click can re-render a
	 * list without new data.
	 */
	private ArrayList<TopSendersOrReceiversData> topReceiversList;
	private ArrayList<TopSendersOrReceiversData> topSendersList;
	private ArrayList<TopCompanyOrSkillTag> al_company_tags, al_skill_tags;
	/**
	 * Shared binder for people rows: each row is bound through it right after inflation, so it
	 * only points at the row built most recently.
	 */
	private RecognationViewHolder holder;
	private TagViewHolder tagViewHolder;
	/**
	 * Taken in onCreate and used for resources and drawables while building rows and dots.
	 */
	private Context context;
	/**
	 * Slider page index, restored from saved state; the auto-scroll runnable keeps it one ahead of
	 * the page it last showed.
	 */
	private int currentPage;
	/**
	 * One dot per slider page, so 4 or 2 depending on role, matching the pager adapter's page
	 * count.
	 */
	private TextView[] paginationDotsTextViews;
	/**
	 * Last summaries rendered; the slider's page-change listener reads both to fill the selected
	 * slide.
	 */
	private StatsSummary statsSummaryData;
	private RedemptionsStatsSummaryData redemptionsStatsSummaryData;
	private WrapContentViewPager sliderViewPager;
	private ScreenSlidePagerAdapter pagerAdapter;
	private LinearLayout topReceiversLayout, topSendersLayout, companyTagsLayout, skillTagsLayout, rlSlider;
	/**
	 * Auto-scroll parts: the Timer runs on its own thread and posts the runnable through the
	 * handler, so the ViewPager is changed on the thread that created the handler.
	 */
	private Runnable runnable;
	private Timer swipeTimer;
	private Handler handler;
	/**
	 * Role flags on this model decide the slider page count and the number of dots.
	 */
	private UserDataModel userDataModel;
	
	public static AdminDashboardFragment newInstance() {
		return new AdminDashboardFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_admin_dashboard, container, false);
		// Must be loaded before initialiseControls, which reads the role flags to size the slider
		// and dots.
		userDataModel = YeiSessionData.getUserData();
		// With no saved state the page stays at its default of 0.
		if(savedInstanceState !=null){
			currentPage = savedInstanceState.getInt("CURRENTPAGE", 0);
		}
		initialiseControls(rootView);
		return rootView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
			int sortDay;
			
			// The selected label is mapped to a window in days: daily SORT_BY_DAY, weekly SORT_BY_WEEK. Monthly and any
			// unmatched label give SORT_BY_MONTH.
			if (parent.getItemAtPosition(position).equals(getStringResource(R.string.af_dsi_daily))) {
				sortDay = AppConstants.SORT_BY_DAY;
			} else if (parent.getItemAtPosition(position).equals(getStringResource(R.string.af_dsi_weekly))) {
				sortDay = AppConstants.SORT_BY_WEEK;
			} else {
				sortDay = AppConstants.SORT_BY_MONTH;
			}
			
			// Either summary may be null when that window has not been fetched yet.
			StatsSummary statsSummary = YeiSessionData.getStatsSummaryData(sortDay);
			RedemptionsStatsSummaryData redemptionsStatsSummaryData = YeiSessionData.getRedemptionsStatsSummaryData(sortDay);
			
			// getActivity() returns null once the fragment is detached, so the activity casts run
			// only while attached.
			if(isAdded()){
				// Only the stats summary is checked here; a null redemptions summary is tolerated,
				// and the slider's page listener checks it before use.
				if (statsSummary!= null) {
					updateDashBoardFragmentData(statsSummary, redemptionsStatsSummaryData);
					((AdminActivity) getActivity()).setSortDay(sortDay);
				} else {
					((AdminActivity) getActivity()).sortStatsInfo(sortDay);
				}
			}
	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	private void initialiseControls(View rootView){
		
		Spinner spinner = (Spinner)rootView.findViewById(R.id.spn_filter);
		View separatorView = rootView.findViewById(R.id.admin_seperatorLine);
		separatorView.setBackgroundColor(Theming.getColor("filters_separator"));
		// The listener is attached before setSelection(2), so the spinner reports Monthly through
		// onItemSelected, which loads the first data.
		spinner.setOnItemSelectedListener(this);
		// The order and labels here must match the strings compared in onItemSelected; index 2 is
		// the monthly entry.
		String[] dbSpinnerItems = new String[]{
				getStringResource(R.string.af_dsi_daily),
                getStringResource(R.string.af_dsi_weekly),
                getStringResource(R.string.af_dsi_monthly),
	};
		
		FiltersAdapter filtersAdapter = new FiltersAdapter(getActivity(), dbSpinnerItems);
		spinner.setAdapter(filtersAdapter);
		spinner.setSelection(2);
		
		sliderViewPager = (WrapContentViewPager) rootView.findViewById(R.id.slider_viewpager);
		rlSlider = (LinearLayout)rootView.findViewById(R.id.rl_slider);
		
		// Needs sliderViewPager and userDataModel to be set already, since it attaches the
		// role-sized adapter to the pager.
		initializeStatsSlider();
		
		topReceiversLayout = (LinearLayout)rootView.findViewById(R.id.topreceivers_list);
		topSendersLayout = (LinearLayout)rootView.findViewById(R.id.topsenders_list);
		companyTagsLayout = (LinearLayout)rootView.findViewById(R.id.companytags_list);
		skillTagsLayout = (LinearLayout)rootView.findViewById(R.id.skilltags_list);
		rootView.setBackgroundColor(Theming.getColor("screen_bg"));

		LinearLayout paginationDotsLayout = (LinearLayout)rootView.findViewById(R.id.paginationdots_layout);
		
		// Dot counts mirror the page counts chosen in initializeStatsSlider: 4 for admin and group
		// admin, 2 for manager and analyst.
		if(userDataModel.isAdmin() || userDataModel.isGroupAdmin()){
			paginationDotsTextViews = new TextView[4];
		}else if(userDataModel.isManager() || userDataModel.isAnalyst()){
			paginationDotsTextViews = new TextView[2];
		}
		
		for(int i = 0; i<paginationDotsTextViews.length; i++){
			TextView dotTextView = (TextView)inflater.inflate(R.layout.admin_db_pagedot, null, false);
			// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
			// avoid scaling it twice.
			dotTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.admindb_pagination_dot_textsize));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 15 px right margin spaces the dots.
			params.setMargins(0, 0, 15, 0);
			dotTextView.setLayoutParams(params);
			paginationDotsLayout.addView(dotTextView);
			paginationDotsTextViews[i] = dotTextView;
		}
		View sliderSeperatorLine = rootView.findViewById(R.id.admin_slider_seperatorLine);
		sliderSeperatorLine.setBackgroundColor(Theming.getColor("admin_slide_separator"));
	}
	
	/**
	 * Clears the container, then adds a header, exactly displayCount rows taken from the top of
	 * the list, and a footer. Callers clamp displayCount to the list size, so get(i) stays in
	 * range.
	 */
	private void loadRecognationsList(int displayCount, RecognitionType recognationType, LinearLayout container, List<TopSendersOrReceiversData> recognationsList) {
		container.removeAllViews();
		View headerView = getView(R.layout.admin_db_list_header);
		setHeaderViewText(headerView, recognationType);
		container.addView(headerView);
		
		View itemView;
		// A fresh holder is used per rebuild; initRecognitionView must run before
		// setdataToRecognationView because the setter writes through the holder's view fields.
		holder = new RecognationViewHolder();
		
		for(int i=0; i < displayCount; i++) {
			itemView = getView(R.layout.admin_db_list_item_layout);
			initRecognitionView(itemView);
			setdataToRecognationView(recognationsList.get(i));
			itemView.setBackgroundColor(Theming.getColor("post_default"));
			container.addView(itemView);
		}
		View footerView = getView(R.layout.admin_db_list_footer);
		// The footer gets both the shown count and the full size, so it can pick the link label
		// and the total label.
		setFooterViewText(footerView, recognationType, displayCount, recognationsList.size());
		container.addView(footerView);
		container.setBackground(context.getResources().getDrawable(R.drawable.border_with_shadow));
	}

	/**
	 * Same structure as the people list, but each row stores its own tag data as the view tag and
	 * opens TagsActivity with it when tapped.
	 */
	private void loadTagsList(int displayCount, RecognitionType recognationType, LinearLayout container, List<TopCompanyOrSkillTag> recognationsList) {
		container.removeAllViews();
		View headerView = getView(R.layout.admin_db_list_header);
		setHeaderViewText(headerView, recognationType);
		container.addView(headerView);
		
		View itemView;
		tagViewHolder = new TagViewHolder();
		
		for(int i=0; i < displayCount; i++) {
			itemView = getView(R.layout.admin_db_list_item_tags);
			initTagView(itemView);
			setdataToTagsView(recognationsList.get(i));
			itemView.setBackgroundColor(Theming.getColor("post_default"));
			itemView.setTag(recognationsList.get(i));
			itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					redirectToTagsActivity((TopCompanyOrSkillTag) v.getTag());
				}
			});
			container.addView(itemView);
		}
		View footerView = getView(R.layout.admin_db_list_footer);
		setFooterViewText(footerView, recognationType, displayCount, recognationsList.size());
		container.addView(footerView);
		container.setBackground(context.getResources().getDrawable(R.drawable.border_with_shadow));
	}
	
	/**
	 * Inflates with no parent, so layout params are set here explicitly: full width, content
	 * height, no margins.
	 */
	private View getView(int layoutId) {
		View view = inflater.inflate(layoutId, null, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		view.setLayoutParams(lp);

		return view;
	}
	
	private void initTagView(View view) {
		tagViewHolder.tagName = (TextView)view.findViewById(R.id.tagname);
		tagViewHolder.count = (TextView)view.findViewById(R.id.tags_count);
		tagViewHolder.tags_count_bg = (TextView)view.findViewById(R.id.floating_circle);
		tagViewHolder.seperatorLine = view.findViewById(R.id.ritem_seperator_line_tags);
	}

	private void initRecognitionView(View view) {
		holder.userName = (TextView)view.findViewById(R.id.username);
		holder.userProfilePic = (ImageView)view.findViewById(R.id.user_pic);
		holder.recognitionPosts = (TextView)view.findViewById(R.id.recognation_posts);
		holder.recognitionPoints = (TextView)view.findViewById(R.id.recognation_points);
		holder.userProfileInitials = (TextView)view.findViewById(R.id.userProfileInitials);
		holder.seperatorLine = view.findViewById(R.id.ritem_seperator_line);
	}
	
	/**
	 * The name comes from getName, or else from first and last name joined by a space; if neither
	 * is available, the inflated text is left unchanged. Both the name and the picture carry the
	 * user id for onClick.
	 */
	private void setdataToRecognationView(TopSendersOrReceiversData topSendersOrReceiversData) {
		User user = topSendersOrReceiversData.getUser();
		if(user.getName() !=null){
			holder.userName.setText(user.getName());
		}else if(user.getFirstName()!=null && user.getLastName() !=null){
			holder.userName.setText(user.getFirstName() + " " + user.getLastName());
		}		
		holder.userName.setTag(user.getId());
		holder.userName.setOnClickListener(this);
		holder.recognitionPosts.setText(String.valueOf(topSendersOrReceiversData.getTotalRecognitions()));
		holder.recognitionPoints.setText(Utils.getInstance().format(topSendersOrReceiversData.getTotalPoints()) + " " + getStringResource(R.string.af_dashboard_pts_text));
		// Image data is built for every row but loaded only when the user has a 50px image.
		ImageData imgData = Utils.setImageData(Theming.getColor("shipping_address_separator"), true, holder.userProfileInitials, true, user.getImage50());
		// The id is stored under the key R.id.user_pic, which onClick reads back with
		// getTag(v.getId()).
		holder.userProfilePic.setTag(R.id.user_pic,user.getId());
		TextView[]  itemTexviews = {holder.userName,holder.recognitionPosts,holder.recognitionPoints};
		Utils.applyColorToTextViewsArray(itemTexviews, Theming.getColor("message_text"));
		// Initials are always set but shown only when there is no image; otherwise they are hidden
		// and the picture is loaded.
		holder.userProfileInitials.setText(Utils.getProfileInitials(user.getFirstName(), user.getLastName()));
		if(user.getImage50() == null){
			holder.userProfileInitials.setVisibility(View.VISIBLE);
			holder.userProfilePic.setImageResource(R.drawable.default_profilepic);			
		}else{
			holder.userProfileInitials.setVisibility(View.GONE);
			Utils.loadImage(getActivity(),imgData, holder.userProfilePic, false);
		}
		
		holder.userProfilePic.setOnClickListener(this);
		holder.seperatorLine.setBackgroundColor(Theming.getColor("admin_redeemed_separator"));
	}
	
	/**
	 * The name is set only when non-null and the count only when above 0; otherwise the inflated
	 * text stays.
	 */
	private void setdataToTagsView(TopCompanyOrSkillTag topCompanyOrSkillTag) {
		Tag tag = topCompanyOrSkillTag.getTag();
		
		if(tag.getName() !=null){
			tagViewHolder.tagName.setText(tag.getName());
		}		
		if(topCompanyOrSkillTag.getCount() > 0) {
			int tagsCount = topCompanyOrSkillTag.getCount();
			tagViewHolder.count.setText(Utils.getTagCount(tagsCount));
		}
		tagViewHolder.tagName.setTextColor(Theming.getColor("icon_active"));
		tagViewHolder.seperatorLine.setBackgroundColor(Theming.getColor("admin_redeemed_separator"));
		tagViewHolder.count.setTextColor(Theming.getColor("title_text"));
		tagViewHolder.tags_count_bg.setTextColor(Theming.getColor("icon_active"));
	}
	
	/**
	 * Picks the title by type, with skillTags as the fallback branch. The column sub-header (name,
	 * points, posts) is shown only for the two people lists and hidden for tag lists.
	 */
	private void setHeaderViewText(View headerView, RecognitionType recognationType) {
		RelativeLayout topHeaderLayout = (RelativeLayout)headerView.findViewById(R.id.topheader_layout);
		LinearLayout subHeaderLayout = (LinearLayout)headerView.findViewById(R.id.sub_header_layout);
		TextView topReceiverText = (TextView)headerView.findViewById(R.id.topreceivers_text);
		TextView mostRecognitionsText = (TextView)headerView.findViewById(R.id.most_recognition_text);
		View firstSeperator = headerView.findViewById(R.id.header_first_seperator);
		View secondSeperator = headerView.findViewById(R.id.header_sec_seperator);
		TextView nameText = (TextView)headerView.findViewById(R.id.name_text);
		TextView postsText = (TextView)headerView.findViewById(R.id.posts_text);
		TextView pointsText = (TextView)headerView.findViewById(R.id.points_text);
		topHeaderLayout.setBackgroundColor(Theming.getColor("admin_list_header_footer_bg"));
		subHeaderLayout.setVisibility(View.VISIBLE);
		subHeaderLayout.setBackgroundColor(Theming.getColor("admin_list_sub_header_bg"));
		
		if(recognationType == RecognitionType.topReceivers) {
			topReceiverText.setText(getStringResource(R.string.af_dashboard_top_receivers_text));
		} else if (recognationType == RecognitionType.topSenders) {
			topReceiverText.setText(getStringResource(R.string.af_dashboard_top_Senders_text));
		} else if (recognationType == RecognitionType.companyTags) {
			topReceiverText.setText(getStringResource(R.string.adm_dash_bd_frag_cmpy_tags));
		} else {
			topReceiverText.setText(getStringResource(R.string.adm_dash_bd_frag_skill_tags));
		}			
		topReceiverText.setTextColor(Theming.getColor("admin_top_receivers_text"));
		firstSeperator.setBackgroundColor(Theming.getColor("admin_list_separator"));
		secondSeperator.setBackgroundColor(Theming.getColor("settings_screen_bg"));
		
		if (recognationType == RecognitionType.topSenders || recognationType == RecognitionType.topReceivers) {
			mostRecognitionsText.setText(String.format(getStringResource(R.string.most_recoginition_text),getStringResource(R.string.af_dashboard_most_recognations_text)));
			mostRecognitionsText.setTextColor(Theming.getColor("active_text"));
			nameText.setText(getStringResource(R.string.af_dashboard_name_text));
			pointsText.setText(getStringResource(R.string.af_dashboard_points_text));
			postsText.setText(getStringResource(R.string.af_dashboard_posts_text));
			TextView[]  headerTextViewsArray = {nameText,pointsText,postsText};
			Utils.applyColorToTextViewsArray(headerTextViewsArray, Theming.getColor("message_text"));
		} else if (recognationType == RecognitionType.companyTags || recognationType == RecognitionType.skillTags) {
			subHeaderLayout.setVisibility(View.GONE);
		} 
	}
	
	/**
	 * The link's label and tag both hold the action a click will request: a count of 3 or less
	 * shows view-more, a larger count shows view-less. A click passes that tag to the list
	 * refresher. Example: 10 receivers shown as 3 give view-more; a click shows 10 with view-less;
	 * another click goes back to 3.
	 */
	private void setFooterViewText(View footerView, final RecognitionType recognationType, final int displayCount, int listSize) {
		TextView peopleText = (TextView)footerView.findViewById(R.id.people_text);
		TextView viewText = (TextView)footerView.findViewById(R.id.viewmore_text);
		footerView.setBackgroundColor(Theming.getColor("admin_list_header_footer_bg"));
		
		if(displayCount <=3 ) {
			viewText.setText(getStringResource(R.string.af_dashboard_viwemore_text));
			viewText.setTag(getStringResource(R.string.af_dashboard_viwemore_text));
		} else if (displayCount >= 3 ) {
			viewText.setText(getStringResource(R.string.af_dashboard_viewless_text));
			viewText.setTag(getStringResource(R.string.af_dashboard_viewless_text));
		}
		
		// With 3 or fewer items expanding changes nothing, so the link is made INVISIBLE, which
		// keeps its space in the footer.
		if(listSize <=3) {
			if(viewText.getVisibility() == View.VISIBLE){
				viewText.setVisibility(View.INVISIBLE);
			}
			
		} else  {
			if(viewText.getVisibility() == View.INVISIBLE){
				viewText.setVisibility(View.VISIBLE);
			}
		}
		// The total label is capped at 25, matching the largest number of rows an expanded list
		// shows.
		if(listSize > 25 ) {
			peopleText.setText(getMaxRecognitionsText(25,recognationType));		
		} else {
			peopleText.setText(getMaxRecognitionsText(listSize,recognationType));
		}
		peopleText.setTextColor(Theming.getColor("message_text"));
		viewText.setTextColor(Theming.getColor("active_text"));
		viewText.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (recognationType == RecognitionType.topSenders || recognationType == RecognitionType.topReceivers) {
					getUpdatedRecognitionsList(recognationType,v.getTag().toString());
				} else if (recognationType == RecognitionType.companyTags || recognationType == RecognitionType.skillTags) {
					getUpdatedTagsList(recognationType, v.getTag().toString());
				}
			}
		});
	}
	
	/**
	 * Receiver and tag lists are cached even when detached, but the senders list only while
	 * attached. Each list is rendered collapsed, because passing the view-less text selects the
	 * 3-row mode.
	 */
	public void updateDashBoardFragmentData(StatsSummary statsSummaryData,RedemptionsStatsSummaryData redemptionsStatsSummaryData) {
		topReceiversList = statsSummaryData.getTopReceivers();
		al_company_tags = statsSummaryData.getTopCompanyTags();
        al_skill_tags = statsSummaryData.getTopCompanySkills();

		if(isAdded()){
			//Recognition - Top Receivers
			getUpdatedRecognitionsList(RecognitionType.topReceivers,getStringResource(R.string.af_dashboard_viewless_text));

			//Recognition - Top Senders
			topSendersList = statsSummaryData.getTopSenders();
			getUpdatedRecognitionsList(RecognitionType.topSenders,getStringResource(R.string.af_dashboard_viewless_text));
			
			//Tags info
			getUpdatedTagsList(RecognitionType.companyTags, getStringResource(R.string.af_dashboard_viewless_text));

			// Skill tags are rendered only when the session has them enabled.
			if (YeiSessionData.isSkillTagEnabled()){
				//Company Skill Tags info
				getUpdatedTagsList(RecognitionType.skillTags, getStringResource(R.string.af_dashboard_viewless_text));
			}

			this.statsSummaryData = statsSummaryData;
			this.redemptionsStatsSummaryData = redemptionsStatsSummaryData;
			// Resets the slider to the first page, cancels any running auto-scroll timer and fills
			// page 0 with recognition totals.
			currentPage = 0;
			stopTimer();
			updateCurrentSliderPage(currentPage);
		}
	}

	@Override
	public void onClick(View v) {
		// The picture keeps the user id under a keyed tag and the name keeps it as the plain tag,
		// so the two cases read the tag differently.
		switch (v.getId()) {
		case R.id.user_pic:
			redirectToUserProfile((String) v.getTag(v.getId()));
			break;

		case R.id.username:
			redirectToUserProfile((String) v.getTag());
			break;
		}
	}
	
	/**
	 * The tag object is put in a Bundle under "tags_object", and that bundle is passed as the
	 * "taglist_data" extra; putSerializable needs TopCompanyOrSkillTag to be Serializable.
	 */
	private void redirectToTagsActivity(TopCompanyOrSkillTag tag){
		Intent tagsintent = new Intent(getActivity(), TagsActivity.class);
		Bundle args = new Bundle();
		args.putSerializable("tags_object", tag);
		tagsintent.putExtra("taglist_data",args);
		startActivity(tagsintent);
	}
	
	/**
	 * Every type other than topReceivers maps to the senders list and container. A null or empty
	 * list hides the container. Otherwise the row count is clamped: a list of 40 gives 25 rows for
	 * view-more, and a list of 2 gives 2 rows for view-less.
	 */
	private void getUpdatedRecognitionsList(RecognitionType recognitionType,String moreOrLessindicationText){
		ArrayList<TopSendersOrReceiversData> listData; 
		LinearLayout containerLayout;
		if(recognitionType == RecognitionType.topReceivers){
			listData = topReceiversList;
			containerLayout=topReceiversLayout;
		}else{
			listData = topSendersList;
			containerLayout=topSendersLayout;
		}
		if (listData != null && listData.size() > 0) {
			
			if(containerLayout.getVisibility() == View.GONE){
				containerLayout.setVisibility(View.VISIBLE);
			}
			int displayCount;
			if (moreOrLessindicationText.equals(getStringResource(R.string.af_dashboard_viwemore_text))){
				if (listData.size() < 25) {
					displayCount = listData.size();
				} else {
					displayCount = 25;
				}
			} else {
				if (listData.size() < 3) {
					displayCount = listData.size();
				} else {
					displayCount = 3;
				}
			}
			loadRecognationsList(displayCount, recognitionType, containerLayout,listData);
		} else {
			if(containerLayout.getVisibility() == View.VISIBLE){
				containerLayout.setVisibility(View.GONE);
			}
		}
	} 
	
	/**
	 * When skill tags are disabled the skill list stays null, so its container is hidden rather
	 * than filled.
	 */
	private void getUpdatedTagsList(RecognitionType recognitionType,String moreOrLessindicationText){
		ArrayList<TopCompanyOrSkillTag> listData = null;
		LinearLayout containerLayout;
		if(recognitionType == RecognitionType.companyTags){
			listData = al_company_tags;
			containerLayout=companyTagsLayout;
		}else{
			if (YeiSessionData.isSkillTagEnabled()){
				listData = al_skill_tags;
			}
			containerLayout= skillTagsLayout;
		}
		if (listData != null && listData.size() > 0) {
			if(containerLayout.getVisibility() == View.GONE){
				containerLayout.setVisibility(View.VISIBLE);
			}
			int displayCount;
			if (moreOrLessindicationText.equals(getStringResource(R.string.af_dashboard_viwemore_text))){
				if (listData.size() < 25) {
					displayCount = listData.size();
				} else {
					displayCount = 25;
				}
			} else {
				if (listData.size() < 3) {
					displayCount = listData.size();
				} else {
					displayCount = 3;
				}
			}
			loadTagsList(displayCount, recognitionType, containerLayout,listData);
		} else {
			if(containerLayout.getVisibility() == View.VISIBLE){
				containerLayout.setVisibility(View.GONE);
			}
		}
	} 
	
	/**
	 * Builds labels like "12 people" or "12 tags" from the count and a string resource; the enum's
	 * four values are all covered by the two branches.
	 */
	private String getMaxRecognitionsText(int displayCount, RecognitionType recognitionType) {
		String people_tag = "";
		if(recognitionType == RecognitionType.topSenders || recognitionType == RecognitionType.topReceivers){
			people_tag = String.valueOf(displayCount) + " " + getStringResource(R.string.adm_dash_bd_frag_ppl);
		}else if(recognitionType == RecognitionType.companyTags || recognitionType == RecognitionType.skillTags){
			people_tag = String.valueOf(displayCount) + " " + getStringResource(R.string.adm_dash_bd_frag_tags);
		}		
		return people_tag;
	}

	/**
	 * Selects which list, container, header title and footer label a render uses.
	 */
	public enum RecognitionType{
		topReceivers,topSenders,companyTags,skillTags
	}
	
	/**
	 * Views of the people row currently being bound.
	 */
	class RecognationViewHolder {
		private ImageView userProfilePic;
		private TextView userName;
		private TextView recognitionPosts;
		private TextView recognitionPoints;
		private TextView userProfileInitials;
		private View seperatorLine;
	}
	
	/**
	 * Views of the tag row currently being bound.
	 */
	class TagViewHolder {
		private TextView tagName;
		private TextView count;
		private TextView tags_count_bg;
		private View seperatorLine;		
	}
	
	private void autoScrollPages(){
		startTimer();
	}
	
	/**
	 * The task runs at once and then every 5 s. Each tick shows currentPage and then increments
	 * it, and a value of 4 wraps to 1. Starting from 0, it shows 0, 1, 2, 3, then 1, 2, 3 again,
	 * so page 0 appears only on the first tick. Each call creates a new Timer.
	 */
	private void startTimer(){
		final long DELAY_MS = 0;
		final long PERIOD_MS = 5000;
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				if(currentPage == 4){
					currentPage = 1;
				}
				sliderViewPager.setCurrentItem(currentPage++, true);
			}
		};

		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				handler.post(runnable);

			}
		}, DELAY_MS, PERIOD_MS);
	}
	
	/**
	 * Cancelling stops future ticks only; a runnable already posted to the handler still runs.
	 */
	private void stopTimer(){
		if(swipeTimer != null){
			swipeTimer.cancel();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Because the runnable post-increments, currentPage is one ahead of the page it last
		// showed, so saving currentPage-1 records that page. Example: after showing page 2,
		// currentPage is 3 and 2 is saved.
		savedInstanceState.putInt("CURRENTPAGE", currentPage-1);
	}
	
	/**
	 * Every dot gets the same glyph string; only the colour marks the dot at pos as active.
	 */
	private void highLightCurrentPaginationDot(int pos){
		for(int i = 0; i <  paginationDotsTextViews.length; i++){
			paginationDotsTextViews[i].setText(getStringResource(R.string.notification_bg_icon));
			if(pos == i){
				paginationDotsTextViews[i].setTextColor(Theming.getColor("icon_active"));
			}else{
				paginationDotsTextViews[i].setTextColor(Theming.getColor("admin_slider_indicator_inactive"));
			}
		}
	}
	
	/**
	 * The parameter shadows the field. The slide always gets the recognition points and count. If
	 * the adapter has no fragment at that index yet, a new role-sized adapter is set on the pager
	 * and the fragment is looked up again.
	 */
	private void updateCurrentSliderPage(int currentPage){
		AdminDBScreenSlidePageFragment sliderFragment = pagerAdapter.getFragment(currentPage);
		StatsData statsData = new StatsData();
		if(statsSummaryData !=null){
			RecognitionOverview recognitionOverView = statsSummaryData.getRecognitionOverview();
			if(recognitionOverView != null){
				statsData.setTotal(recognitionOverView.getPointsSent());
				statsData.setCount(recognitionOverView.getRecognitionsSent());
			}
		}

		if(sliderFragment == null){
			if(userDataModel.isAdmin() || userDataModel.isGroupAdmin()){
				pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), 4);
			}else if(userDataModel.isManager() || userDataModel.isAnalyst()){
				pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), 2);
			}
			sliderViewPager.setAdapter(pagerAdapter);			
			sliderFragment = pagerAdapter.getFragment(currentPage);
		}
		
		if(sliderFragment != null && statsData != null){
			rlSlider.setVisibility(View.VISIBLE);
			sliderFragment.updateSliderData(statsData);
			highLightCurrentPaginationDot(currentPage);
		}
	}
	
	/**
	 * Creates the role-sized adapter and maps each selected page to its figures: page 0 shows
	 * recognition points and count sent, page 1 points and rewards redeemed, page 2 points
	 * available to send, and page 3 points available to redeem. Pages 2 and 3 set no count, and
	 * the two-page role only reaches pages 0 and 1.
	 */
	private void initializeStatsSlider(){
		if(userDataModel.isAdmin() || userDataModel.isGroupAdmin()){
			pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), 4);
		}else if(userDataModel.isManager() || userDataModel.isAnalyst()){
			pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), 2);
		}
		
		sliderViewPager.setAdapter(pagerAdapter);
		sliderViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				Log.d(TAG, "Slider page changed ");
				// Page changes without both overviews (before the first data load, or after a stats
				// error, which hands empty summaries) do not update any slide.
				if(statsSummaryData !=null && statsSummaryData.getRecognitionOverview() != null && redemptionsStatsSummaryData != null
						&& redemptionsStatsSummaryData.getRedemptionsOverview() != null){	
					AdminDBScreenSlidePageFragment dbSliderFragment;
					StatsData currentStatData = new StatsData();
					// The adapter may not have created the fragment for this page yet, so the
					// fragment can be null and is checked before updating.
					dbSliderFragment = pagerAdapter.getFragment(position);
					highLightCurrentPaginationDot(position);
					
					switch (position) {
					case 0:
						currentStatData.setTotal(statsSummaryData.getRecognitionOverview().getPointsSent());
						currentStatData.setCount(statsSummaryData.getRecognitionOverview().getRecognitionsSent());
						break;
					case 1:
						// A null redeemed-points value is shown as 0 instead of being passed on.
						if(redemptionsStatsSummaryData.getRedemptionsOverview().getPointsRedeemed() !=null){
							currentStatData.setTotal(redemptionsStatsSummaryData.getRedemptionsOverview().getPointsRedeemed());
						}else{
							currentStatData.setTotal(0L);
						}
						currentStatData.setCount(redemptionsStatsSummaryData.getRedemptionsOverview().getRewardsRedeemed());
						break;
					case 2:
						currentStatData.setTotal(statsSummaryData.getRecognitionOverview().getPointsAvailableToSend());
						sliderViewPager.requestLayout(); //to set slider height dynamically on orientation change
						break;
					case 3:
						currentStatData.setTotal(redemptionsStatsSummaryData.getRedemptionsOverview().getPointsAvailable());
						break;
					default:
						break;
					}
					if(dbSliderFragment !=null && currentStatData != null){
						dbSliderFragment.updateSliderData(currentStatData);
					}
				}
				
			}			
		});
	}
}
