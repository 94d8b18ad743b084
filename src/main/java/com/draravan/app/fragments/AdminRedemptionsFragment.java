/*
 * Shows admin users a paged list of redemptions filtered by status, lets them select items and
 * approve, deny, complete or cancel them with a note. Picking a filter or searching resets to page
 * 1 and asks the hosting AdminActivity to fetch; the activity hands each page back through
 * updateRedemptionsFragmentData, which appends it to allRedemptionsList and rebuilds the two
 * action labels for the current status. Scrolling to the end requests the next page. The selected
 * ids in redemptionIdList are shared with the adapter for highlighting and passed as-is to the
 * approve, deny, complete and cancel requests. Every request goes through getActivity() cast to
 * AdminActivity, so the fragment must be hosted by that activity.
 */
package com.draravan.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.AdminActivity;
import com.draravan.app.activities.RedemptionNotesActivity;
import com.draravan.app.adapters.AdminRedemptionAdapter;
import com.draravan.app.adapters.FiltersAdapter;
import com.draravan.app.datamodels.AdminRedemptionExtraDataModel;
import com.draravan.app.datamodels.RedemptionData;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utility;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents the components and behavior of the Admin Redemptions
 * Screen.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdminRedemptionsFragment extends BaseFragment implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnLongClickListener
{

	/**
	 * Log tag used by this fragment's log calls.
	 */
	private static final String TAG = "RedemptionsFragment";

	/**
	 * Server status key for the current filter. It is sent with every page request and decides
	 * which two action labels availableStaus returns.
	 */
	private String status = "";

	/**
	 * Name of the operation the open dialog will perform, for example "Deny Redemption". It is set
	 * when the dialog is built and read back through getAction.
	 */
	private String action = "";

	/**
	 * One-based number of the page last requested. Page 1 results replace the list; later pages
	 * are appended to it.
	 */
	private int pageNumber = 1;

	/**
	 * Counts taken from the layout manager on each downward scroll. previousTotal is the item
	 * count at which the last page load was seen to finish.
	 */
	private int pastVisibleItems, visibleItemCount, totalItemCount, previousTotal = 0;

	/**
	 * sendRedemptionService blocks a second page request while one is outstanding.
	 * isApproveOrDenyAll marks a bulk action, so that resetting the checkbox keeps the selected
	 * ids for the request. highLightAllPosts is pushed to the adapter in updateList.
	 */
	private boolean sendRedemptionService, isSelectAllCheckBoxChecked, highLightAllPosts,
			isApproveOrDenyAll;

	/**
	 * Layout manager the scroll listener queries for visible and total item counts.
	 */
	private LinearLayoutManager mLayoutManager;

	private AdminRedemptionAdapter adapter;

	/**
	 * Every loaded page, accumulated in order. The adapter is given this same list instance.
	 */
	private List<RedemptionData> allRedemptionsList = new ArrayList<>();

	/**
	 * Ids of the selected redemptions, with no duplicates added by this class. It doubles as the
	 * adapter's selection and as the payload of every approve, deny, complete or cancel request.
	 */
	private ArrayList<String> redemptionIdList = new ArrayList<>();

	/**
	 * Two labels for the current status. Index 0 is the deny or cancel side and index 1 is the
	 * approve or complete side. Empty for statuses that have no actions.
	 */
	private String[] actions;

	/**
	 * Bulk-action toolbar view, or null while it is hidden.
	 */
	private View customToolBarView;

	/**
	 * True while waiting for the item count to grow past previousTotal. The scroll listener only
	 * requests another page while this is false.
	 */
	private boolean loading=true;
	
	/**
	 * Web view and close button used to show an attached document. Both start hidden.
	 */
	private WebView doc_webView;

	private TextView close_btn,selectAllCheckBoxText;

	private LinearLayout selectAllLayout;

	/**
	 * Note field of the currently open approve/deny dialog. onClick reads it when the confirm
	 * button is pressed.
	 */
	private EditText approveDenyReason;

	/**
	 * Dialog being shown, kept so it can be dismissed from onClick.
	 */
	private AlertDialog approveDenyDialog;

	private UserDataModel userDataModel;

	/**
	 * Null parent for inflating views that have no container.
	 */
	private ViewGroup parent = null;

	public AdminRedemptionsFragment()
	{
	}

	public static AdminRedemptionsFragment newInstance()
	{
		return new AdminRedemptionsFragment();
	}

	/**
	 * Lets the host reset the scroll threshold, for example after it reloads the list.
	 */
	public void setPreviousTotal(int previousTotal)
	{
		this.previousTotal = previousTotal;
	}

	public String getStatus()
	{
		return status;
	}

	private void setStatus(String status)
	{
		this.status = status;
	}

	public String getAction()
	{
		return action;
	}
	
	private void setAction(String action)
	{
		this.action = action;
	}

	/**
	 * Inflates the screen layout and wires every control before returning it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.fragment_admin_redemptions,
				container, false);

		initialiseControls(rootView);
			
		return rootView;

	}

	/**
	 * Maps the spinner position to a server status. The order must match the labels built in
	 * initialiseControls: position 3, for example, is "paid". A position outside 0–8 keeps the
	 * previous status.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{

		switch (position)
		{
			case 0 :
				status = "pending";
			break;

			case 1 :
				status = "approved";
			break;

			case 2 :
				status = "payment_failure";
			break;

			case 3 :
				status = "paid";
			break;

			case 4 :
				status = "order_failure";
			break;

			case 5 :
				status = "ordered";
			break;

			case 6 :
				status = "delivered";
			break;

			case 7 :
				status = "disapproved";
			break;

			case 8 :
				status = "canceled";
			break;

			default :
			break;

		}

		setStatus(status);
		
		// A new filter starts from page 1 with an empty list, and clears loading so that scrolling
		// may page again.
		pageNumber = 1;
		clearRedemptionsList();
		loading = false;
		
		userDataModel = YeiSessionData.getUserData();
		
		// Only admins and group admins trigger the fetch; for other users the list stays cleared.
		if(userDataModel.isAdmin() || userDataModel.isGroupAdmin())
		{
			((AdminActivity) getActivity())
			.registerGetAllRedemptionsService(status, pageNumber);
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	/**
	 * Finds and themes the views, fills the filter spinner, creates the adapter and attaches the
	 * paging scroll listener.
	 */
	private void initialiseControls(View rootView)
	{
		Spinner redemptionSpinner = (Spinner) rootView
				.findViewById(R.id.spn_filter);
		
		View separatorView = rootView.findViewById(R.id.spinner_seperatorLine);
		
		separatorView.setBackgroundColor(Theming.getColor("filters_separator"));

		redemptionSpinner.setOnItemSelectedListener(this);

		// Label order defines the spinner positions that onItemSelected turns into status keys.
		String redemptionSpinnerItems[] = getStringResourceArray(new int[]{R.string.af_arsi_pending_approval,
				R.string.af_arsi_awaiting_custom_fulfillment,
				R.string.af_arsi_failed_payment,
				R.string.af_arsi_paid_order_held_up,
				R.string.af_arsi_order_failed,
				R.string.af_arsi_awaiting_shipment,
				R.string.af_arsi_delivered,
				R.string.af_arsi_disapproved,
				R.string.af_arsi_cancelled});
		
		
	    FiltersAdapter filtersAdapter = new FiltersAdapter(getActivity(), redemptionSpinnerItems);	    
	    redemptionSpinner.setAdapter(filtersAdapter);
	    // Starts on the first filter, pending approval.
	    redemptionSpinner.setSelection(0);
		
	    selectAllCheckBoxText = (TextView) rootView
				.findViewById(R.id.checkbox_text);

		// The tag "unchecked" or "checked" holds the select-all state. onClick and
		// checkOrUncheckCheckBox read it.
		selectAllCheckBoxText.setTag("unchecked");

		TextView selectAllText = (TextView) rootView.findViewById(R.id.selectall_text);
		
		selectAllText.setText(getStringResource(R.string.af_select_all_text));
		
		selectAllText.setTextColor(Theming.getColor("admin_redemption_select_all_text"));

		selectAllLayout = (LinearLayout) rootView
				.findViewById(R.id.selectall_checkbox_layout);
		
		selectAllLayout.setBackgroundColor(Theming.getColor("post_default"));

		selectAllCheckBoxText.setOnClickListener(this);
		
		RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.redemption_recyclerview);

		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(llm);	
		
		// The adapter shares allRedemptionsList and redemptionIdList, so changes made here appear
		// after a notifyDataSetChanged.
		adapter = new AdminRedemptionAdapter(allRedemptionsList, getActivity(),status,false,redemptionIdList,actions);		
		// Item clicks and long clicks from the rows come back to onClick and onLongClick in this
		// fragment.
		adapter.setListener(this);
		adapter.setLongClickListener(this);
		mRecyclerView.setAdapter(adapter);
		
		RelativeLayout redemptionsLayout = (RelativeLayout) rootView
				.findViewById(R.id.redemptions_layout);

		redemptionsLayout.setBackgroundColor(Theming.getColor("screen_bg"));
		
		doc_webView=(WebView)rootView.findViewById(R.id.redemption_doc_webView);
		doc_webView.setVisibility(View.GONE);
		
		close_btn=(TextView)rootView.findViewById(R.id.close_btn);
		close_btn.setTextColor(Theming.getColor("active_text"));
		close_btn.setOnClickListener(this);
		close_btn.setVisibility(View.GONE);
		
			

		// This manager replaces the one set above and is the one the scroll listener reads.
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);

		// Loads the next page once the list has been scrolled to its end
		mRecyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener()
				{

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy)
					{
						super.onScrolled(recyclerView, dx, dy);

						Log.v("on scroll", dx + " " + dy);

						// Only downward scrolls can reach the end, so upward scrolls are ignored.
						if (dy > 0)
						{
							visibleItemCount = mLayoutManager.getChildCount();
							totalItemCount = mLayoutManager.getItemCount();
							pastVisibleItems = mLayoutManager
									.findFirstVisibleItemPosition();

							Log.v("v t p items count", visibleItemCount + " "
									+ totalItemCount + " " + pastVisibleItems);

							// When a new page has grown the count past the previous total, loading
							// ends. For example, with previousTotal 20 and a total of 40, loading
							// becomes false and previousTotal becomes 40.
							if (loading)
							{
								if (totalItemCount > previousTotal)
								{
									loading = false;
									setPreviousTotal(totalItemCount);
								}
							}

							// The end is reached when the first visible position plus the visible
							// count equals the total, for example 35 + 5 = 40.
							if (!loading
									&& (totalItemCount == (pastVisibleItems + visibleItemCount)))
							{

								Log.i(TAG, "No more items to scroll");

								loading = true;

								// Guard against double requests. updateRedemptionsFragmentData
								// resets it when the page arrives.
								if (!sendRedemptionService)
								{
									sendRedemptionService = true;
									pageNumber++;

									((AdminActivity) getActivity())
									.registerGetAllRedemptionsService(status, pageNumber);
									
									// Newly loaded items are not part of the earlier select-all,
									// so blanket highlighting is switched off.
									if(pageNumber>1 && isSelectAllCheckBoxChecked)
									{
										highLightAllPosts=false;
									}
								
								}

							}
						}

					}
				});

	}

	/**
	 * Reloads page 1 of the current status for admins, discarding the list already loaded.
	 */
	public void searchRedemptions()
	{
		pageNumber = 1;
		clearRedemptionsList();
		loading = false;
		userDataModel = YeiSessionData.getUserData();
		
		if(userDataModel.isAdmin() || userDataModel.isGroupAdmin())
		{
			((AdminActivity) getActivity())
			.registerGetAllRedemptionsService(status, pageNumber);
		}
		
	}

	/**
	 * Inflates the bulk-action toolbar and labels its buttons from actions, deny side from index 0
	 * and approve side from index 1. It then hands the view to the activity; clicks on it come
	 * back to onClick.
	 */
	private void showCustomActionBar(String[] actions)
	{	
		customToolBarView = inflater.inflate(R.layout.admin_redemption_custom_actionbar_layout, parent, false);	
		customToolBarView.setBackgroundColor(Theming.getColor("action_bar_inactive"));
		customToolBarView.setTag("redeem_points");		

		((AdminActivity)getActivity()).setCustomView(customToolBarView, true);

		LinearLayout approveAllRedemptions = (LinearLayout) customToolBarView
				.findViewById(R.id.approve_all_redemptions);
		LinearLayout denyAllRedemptions = (LinearLayout) customToolBarView
				.findViewById(R.id.deny_all_redemptions);

		TextView backIcon = (TextView) customToolBarView
				.findViewById(R.id.redemption_back_icon);

		TextView approveIcon = (TextView) customToolBarView
				.findViewById(R.id.approve_icon);
		TextView approveText = (TextView) customToolBarView
				.findViewById(R.id.approve_text);

		TextView denyIcon = (TextView) customToolBarView
				.findViewById(R.id.deny_icon);
		TextView denyText = (TextView) customToolBarView
				.findViewById(R.id.deny_text);
		
		denyText.setText(actions[0]);
		
		approveText.setText(actions[1]);


		TextView[] applyTextColors =
				{backIcon,approveIcon,approveText,denyIcon,denyText};



		Utils.applyColorToTextViewsArray(applyTextColors,Theming.getColor("action_bar_text"));


		approveAllRedemptions.setOnClickListener(this);
		denyAllRedemptions.setOnClickListener(this);
		backIcon.setOnClickListener(this);

		((AdminActivity) getActivity())
		.addCustomViewToToolBar(customToolBarView);

	}

	/**
	 * Removes the toolbar and passes null to setCustomView. Does nothing if the toolbar is not
	 * shown.
	 */
	private void hideCustomActionBar()
	{
		if (customToolBarView != null)
		{
			((AdminActivity) getActivity())
			.removeCustomView(customToolBarView);
			customToolBarView = null;
			((AdminActivity) getActivity())
			.setCustomView(customToolBarView, true);
		}

	}

	/**
	 * Builds and shows the confirmation dialog. A null redemptionObj means a bulk action on every
	 * selected id. SelectedTextTag is "Approve", "Deny", "Complete" or "Cancel"; it becomes the
	 * confirm button's tag, which onClick uses to choose the request.
	 */
	private void showApproveOrDenyRedemptionDialog(RedemptionData redemptionObj,
												   String SelectedTextTag)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

		View redemptionDialogView = inflater.inflate(
				R.layout.dialog_approve_or_deny_redemption, parent);
		builder.setView(redemptionDialogView);

		RelativeLayout rlRootLayout = (RelativeLayout) redemptionDialogView
				.findViewById(R.id.rl_root_layout);

		TextView redemeedItemdetails = (TextView) redemptionDialogView
				.findViewById(R.id.redemeed_item_details);
		TextView redemeedMsgText = (TextView) redemptionDialogView
				.findViewById(R.id.redemption_msg);
		TextView approveDenyText = (TextView) redemptionDialogView
				.findViewById(R.id.approve_or_deny_txt);
		TextView cancelText = (TextView) redemptionDialogView
				.findViewById(R.id.cancel_text);
		approveDenyReason = (EditText) redemptionDialogView.findViewById(R.id.user_entered_text);
		approveDenyReason.setTextColor(Theming.getColor("message_text"));

		LinearLayout redemptionItemDetailslayout = (LinearLayout) redemptionDialogView
				.findViewById(R.id.redemeed_item_details_layout);
		LinearLayout redemptionSublayout = (LinearLayout) redemptionDialogView
				.findViewById(R.id.redemption_subLayout);
		LinearLayout redemptionBottomlayout = (LinearLayout) redemptionDialogView
				.findViewById(R.id.bottom_layout);

		rlRootLayout.setOnClickListener(this);
		approveDenyText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		// The cancel button carries the redemption the dialog was opened for.
		cancelText.setTag(redemptionObj);
		redemeedItemdetails.setText(getSpannedApproveOrDenyItemInfoText(
				redemptionObj,SelectedTextTag));
		redemeedMsgText.setText(getStringResource(R.string.arf_include_msg));

		// Any other tag leaves the button unlabelled and action unchanged.
		switch (SelectedTextTag) {

			case "Approve":
				action = "Approve Redemption";
				approveDenyText.setText(getStringResource(R.string.af_approve_text));
				approveDenyText.setTag("Approve");
				approveDenyReason.setVisibility(View.VISIBLE);
			break;
			case "Deny":
				action = "Deny Redemption";
				approveDenyText.setText(getStringResource(R.string.af_deny_text));
				approveDenyText.setTag("Deny");
				approveDenyReason.setVisibility(View.VISIBLE);
			break;
			case "Complete":
				action = "Complete Redemption";
				approveDenyText.setText(getStringResource(R.string.af_of_complete));
				approveDenyText.setTag("Complete");
				approveDenyReason.setVisibility(View.VISIBLE);
			break;
			case "Cancel":
				action = "Cancel Redemption";
				approveDenyText.setText(getStringResource(R.string.af_ok_tag));
				approveDenyText.setTag("Cancel");
				approveDenyReason.setVisibility(View.VISIBLE);
			break;

		}

		setAction(action);

		cancelText.setText(getStringResource(R.string.af_cancel_text));
		
		// Clears a "note required" error as soon as the user types anything.
		approveDenyReason.addTextChangedListener(new TextWatcher()
		{
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				
				
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
				
				
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				
				if(s.toString().length()>0)
				{
					approveDenyReason.setError(null);
				}
				
				

			}
		});	

		approveDenyReason.setBackgroundColor(Theming
				.getColor("settings_screen_bg"));

		redemptionSublayout.setBackgroundColor(Theming
				.getColor("post_comments_bg"));
		redemptionBottomlayout.setBackgroundColor(Theming
				.getColor("post_comments_bg"));
		approveDenyText.setBackgroundColor(Theming.getColor("active_text"));
		redemptionItemDetailslayout.setBackgroundColor(Theming
				.getColor("admin_redemption_dialogg_item_bg"));
		redemeedMsgText.setTextColor(Theming
				.getColor("admin_redemption_msg"));
		cancelText.setBackgroundColor(Theming.getColor("button_inactive"));

		TextView[] applyWhiteColor = {approveDenyText,cancelText};

		Utils.applyColorToTextViewsArray(applyWhiteColor,Theming.getColor("action_bar_text"));
		// Kept in a field so cancelApproveDenyDialog can dismiss this dialog.
		approveDenyDialog = builder.create();
		approveDenyDialog.show();

	}

	/**
	 * Builds the dialog's coloured summary. Without a redemption it holds only the verb for the
	 * action. With one it reads verb, "for", item name, "issued", user name, with the names in the
	 * active colour.
	 */
	private SpannableStringBuilder getSpannedApproveOrDenyItemInfoText(
			RedemptionData redemptionObj, String selectedTextTag)
	{
		SpannableStringBuilder approveDenyItemText = new SpannableStringBuilder();

		if(redemptionObj==null)
		{
			// Unknown tags give index -1, which appends nothing.
			int index = -1;
			switch (selectedTextTag)
			{
				case "Approve":
					index = 0;
					break;
				case "Deny":
					index = 1;
					break;
				case "Complete":
					index = 2;
					break;
				case "Cancel":
					index = 3;
					break;
			}

			switch (index)
			{
				case 0:

					approveDenyItemText.append(applyColorToText(getStringResource(R.string.arf_apr_redm),
							Theming.getColor("message_text")));

					break;
				case 1:

					approveDenyItemText.append(applyColorToText(getStringResource(R.string.arf_den_redm),
							Theming.getColor("message_text")));

					break;

				case 2:

					approveDenyItemText.append(applyColorToText(getStringResource(R.string.arf_comp_redm),
							Theming.getColor("message_text")));

					break;
				case 3:

					approveDenyItemText.append(applyColorToText(getStringResource(R.string.arf_can_redm),
							Theming.getColor("message_text")));

					break;
			}
		}
		else
		{
			// Same tag-to-index mapping as the bulk branch, but each verb is followed by the "for"
			// string.
			int index = -1;
			switch (selectedTextTag)
			{
				case "Approve":
					index = 0;
					break;
				case "Deny":
					index = 1;
					break;
				case "Complete":
					index = 2;
					break;
				case "Cancel":
					index = 3;
					break;
			}
			switch (index)
			{
				case 0:
					approveDenyItemText.append(applyColorToText(getStringResource(R.string.arf_apr_redm) + " " + getStringResource(R.string.arf_for),
							Theming.getColor("message_text")));
					break;
				case 1:
					approveDenyItemText.append(applyColorToText(getStringResource(R.string.arf_den_redm) + " " + getStringResource(R.string.arf_for),
							Theming.getColor("message_text")));
					break;
				case 2:
					approveDenyItemText.append(applyColorToText(getStringResource(R.string.arf_comp_redm) + " " + getStringResource(R.string.arf_for),
							Theming.getColor("message_text")));
					break;
				case 3:
					approveDenyItemText.append(applyColorToText(getStringResource(R.string.arf_can_redm) + " " + getStringResource(R.string.arf_for),
							Theming.getColor("message_text")));
					break;
			}

			approveDenyItemText.append(" ");

			// Requires the redemption's item and user data to be present.
			approveDenyItemText.append(applyColorToText(redemptionObj.getItem()
							.getName(), Theming.getColor("active_text")));

			approveDenyItemText.append(" ");

			approveDenyItemText.append(applyColorToText(getStringResource(R.string.arf_issued),
					Theming.getColor("message_text")));

			approveDenyItemText.append(" ");

			UserDataModel userInfo = redemptionObj.getUserData();

			approveDenyItemText.append(applyColorToText(Utils.getUserName(
					userInfo.getFirstName(), userInfo.getLastName()),
					Theming.getColor("active_text")));
		}
		
		return approveDenyItemText;
	}

	/**
	 * Wraps the whole text in one foreground-colour span.
	 */
	private SpannableString applyColorToText(String text, int color)
	{
		SpannableString approveDenyItemInfoText = new SpannableString(text);
		approveDenyItemInfoText.setSpan(new ForegroundColorSpan(color), 0, text.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return approveDenyItemInfoText;
	}

	/**
	 * Safe to call when no dialog was ever shown.
	 */
	private void cancelApproveDenyDialog()
	{
		if (approveDenyDialog != null)
		{
			approveDenyDialog.cancel();
		}
	}

	/**
	 * Single click handler for list rows, the bulk toolbar, the dialog buttons, the select-all box
	 * and the document close button; it dispatches on view id.
	 */
	@Override
	public void onClick(View v)
	{
		String approveOrDenyReason;

		switch (v.getId())
		{

		// Views with ids 1 or 11 carry the profile key directly as their tag.
		case 1:
		case 11:

			redirectToUserProfile((String) v.getTag());

			break;

		// The picture stores its profile key under its own id as the tag key.
		case R.id.user_pic:

			redirectToUserProfile((String) v.getTag(v.getId()));

			break;

		case R.id.notes_text:

			launchRedemptionNotesScreen((RedemptionData) v.getTag());

			break;
			
		case R.id.added_file_name:
		
			// The tag holds the attachment path that AdminActivity loads into the hidden web view.
			String filePath=v.getTag().toString();
			
			if(filePath!=null)
			{
				((AdminActivity)getActivity()).loadWebView(filePath, doc_webView,close_btn,true);
			}
			
			break;
			
		case R.id.close_btn:
			doc_webView.setVisibility(View.GONE);
			close_btn.setVisibility(View.GONE);
		break;

		// Adds this row's id to the selection if missing. It then opens a Deny dialog when the
		// left label is the deny text, and a Cancel dialog otherwise.
		case R.id.deny_layout:
			RedemptionData denyRedemptionObj = (RedemptionData) v.getTag();

			if(!redemptionIdList.contains(denyRedemptionObj.getId()))
			{
				redemptionIdList.add(denyRedemptionObj.getId());
			}


			if (denyRedemptionObj.getId() != null)
			{

				if(actions[0].equals(getStringResource(R.string.af_deny_text)))
				{
					showApproveOrDenyRedemptionDialog(denyRedemptionObj,"Deny");

				}
				else
				{
					showApproveOrDenyRedemptionDialog(denyRedemptionObj,"Cancel");
				}


			}

			break;

		// Same as the deny row, but for the right label: Approve when it is the approve text,
		// Complete otherwise.
		case R.id.approve_layout:

			RedemptionData approveRedemptionObj = (RedemptionData) v.getTag();

			if(!redemptionIdList.contains(approveRedemptionObj.getId())) {
				redemptionIdList.add(approveRedemptionObj.getId());
			}

			if (approveRedemptionObj.getId() != null)
			{

				if(actions[1].equals(getStringResource(R.string.af_pa_approve)))
				{
					showApproveOrDenyRedemptionDialog(approveRedemptionObj,"Approve");

				}
				else
				{
					showApproveOrDenyRedemptionDialog(approveRedemptionObj,"Complete");
				}

			}


			break;

		// With isApproveOrDenyAll false, either checkbox state ends in the branch that clears the
		// selection and hides the toolbar.
		case R.id.redemption_back_icon:


			isApproveOrDenyAll = false;
			checkOrUncheckCheckBox(selectAllCheckBoxText.getTag().toString(),actions);
			
			break;

		// isApproveOrDenyAll is set first so the checkbox reset keeps the selected ids for the
		// bulk request the dialog will send.
		case R.id.deny_all_redemptions:


			isApproveOrDenyAll = true;



			checkOrUncheckCheckBox(selectAllCheckBoxText.getTag().toString(),actions);


			if (actions[0].equals(getStringResource(R.string.af_deny_text))) {
				showApproveOrDenyRedemptionDialog(null, "Deny");
			} else {
				showApproveOrDenyRedemptionDialog(null, "Cancel");
			}


			break;

		case R.id.approve_all_redemptions:
			
			isApproveOrDenyAll = true;
			
			
			checkOrUncheckCheckBox(selectAllCheckBoxText.getTag().toString(),actions);

			if(actions[1].equals(getStringResource(R.string.af_pa_approve)))
			{
				showApproveOrDenyRedemptionDialog(null,"Approve");

			}
			else
			{
				showApproveOrDenyRedemptionDialog(null,"Complete");
			}

			break;

		// Backing out discards the whole selection, including ids gathered for a bulk action.
		case R.id.cancel_text:
			
			redemptionIdList.clear();
			updateList();
			cancelApproveDenyDialog();
			isApproveOrDenyAll = false;

			break;

		// Approve and Complete close the dialog and send any note, even an empty one. Deny and
		// Cancel need a non-blank note: "  " trims to empty, so an error is shown and the dialog
		// stays open.
		case R.id.approve_or_deny_txt:

			approveOrDenyReason = approveDenyReason.getText().toString();

			if (v.getTag().equals("Approve"))
			{
				cancelApproveDenyDialog();
				

				if(approveOrDenyReason!=null)
				{
					sendApproveServiceCall(approveOrDenyReason);
				}
				else
				{
					sendApproveServiceCall("");

				}

			}
			else if (v.getTag().equals("Deny"))
			{

				if (approveOrDenyReason == null || approveOrDenyReason.trim().length() < 1)
				{

					approveDenyReason.setError(getStringResource(R.string.deny_alert_text));

				}
				else
				{
					cancelApproveDenyDialog();
					sendDenyServiceCall(approveOrDenyReason);
				}

			}
			else if (v.getTag().equals("Complete"))
			{

				cancelApproveDenyDialog();

				if(approveOrDenyReason!=null)
				{
					sendCompleteServiceCall(approveOrDenyReason);
				}
				else
				{
					sendCompleteServiceCall("");
				}

			}
			else if (v.getTag().equals("Cancel"))
			{
				if (approveOrDenyReason == null || approveOrDenyReason.trim().length() < 1)
				{

					approveDenyReason.setError(getStringResource(R.string.cancel_alert_text));

				}
				else
				{
					cancelApproveDenyDialog();
					sendCancelServiceCall(approveOrDenyReason);
				}
			}



			break;
			
		// The box becomes checked when its current tag is "unchecked". With items loaded, every
		// loaded id is selected and the box is toggled; an empty list leaves it unchanged.
		case R.id.checkbox_text:
			
			isSelectAllCheckBoxChecked = v.getTag().toString().equals("unchecked");


			if(allRedemptionsList.size() > 0)
			{
				getAllRedemptionIdsToApproveOrDeny();
				checkOrUncheckCheckBox(v.getTag().toString(),actions);
			}

			hideKeyBoard(v);
			
			break;
			
		default :

			hideKeyBoard(v);

			break;

		}

	}

	/**
	 * Toggles the pressed row's id in the selection. The toolbar is shown while any id is selected
	 * and hidden when the last one is removed. Returns true so the long press is consumed.
	 */
	@Override
	public boolean onLongClick(View itemView)
	{

		RedemptionData redemptionObj = (RedemptionData) itemView.getTag();		

		String selectedItemId = redemptionObj.getId();


		if (!redemptionIdList.contains(selectedItemId))
		{
			redemptionIdList.add(selectedItemId);

		} else
		{
			redemptionIdList.remove(selectedItemId);
		}




		if (redemptionIdList.size() > 0)
		{
			showCustomActionBar(actions);
		} else
		{
			hideCustomActionBar();
		}

		updateList();
		hideKeyBoard(itemView);

		return true;
	}
	
	/**
	 * Replaces the selection with the id of every loaded redemption, in list order.
	 */
	private void getAllRedemptionIdsToApproveOrDeny()
	{
		
		redemptionIdList.clear();
		
		for(int i=0;i<allRedemptionsList.size();i++)
		{
			redemptionIdList.add(allRedemptionsList.get(i).getId());
		}
	}


	/**
	 * Receives one fetched page. It computes each item's relative date and parses its
	 * self-reporting comment from HTML. It then merges the page into the list and refreshes the
	 * adapter if the fragment is still attached.
	 */
	public void updateRedemptionsFragmentData(ArrayList<RedemptionData> redemptionsList)
	{
		
		for(int i=0;i<redemptionsList.size();i++)
		{
			RedemptionData redemption = redemptionsList.get(i);
			redemption.setConvertedDate(Utility.getDateDifference(new Date(redemption.getCreatedDate().getTime())));
			
			AdminRedemptionExtraDataModel adminRedemptionExtraDataModel = redemption.getAdminRedemptionExtraDatamodel();
			
			if(adminRedemptionExtraDataModel!=null && adminRedemptionExtraDataModel.getSelf_reporting_comment()!= null)
			{
				Spanned plain = Html.fromHtml(adminRedemptionExtraDataModel.getSelf_reporting_comment().trim());
				
				redemption.getAdminRedemptionExtraDatamodel().setSpannedSelfReportingComment(plain);
			}
			
		}
		

		// Page 1 is a fresh result set, so select-all state, the selection and old items are
		// dropped before appending.
		if(pageNumber==1)
		{
			isSelectAllCheckBoxChecked = false;

			clearSelectedRedemptionsIdList();
			clearRedemptionsList();
			
		}
			
		isApproveOrDenyAll = false;	
		
		// Lets the scroll listener request the next page again.
		sendRedemptionService = false;
		
		allRedemptionsList.addAll(redemptionsList);
		
		if(isAdded())
		{
			adapter.setRedemptionsList(allRedemptionsList);
			adapter.setRedemptionItemStatus(status);
			// availableStaus also stores the labels in actions and sets the select-all visibility,
			// which depends on the list size. It must therefore run after addAll.
			adapter.setActions(availableStaus(status));

			// On later pages with select-all on, only the highlight is refreshed. Otherwise
			// passing "checked" drives the reset branch: the box is unticked, the selection
			// cleared and the toolbar hidden.
			if(isSelectAllCheckBoxChecked && pageNumber >1)
			{
				updateList();
			}
			else
			{
				checkOrUncheckCheckBox("checked",actions);
			}

		}
		
	}
	
	
	/**
	 * Returns and stores the two action labels for a status. The five actionable statuses get
	 * labels, and select-all is shown only when items exist. Ordered, delivered, disapproved and
	 * canceled get an empty array and a hidden select-all. An unknown status returns an empty
	 * array and leaves the visibility as it was.
	 */
	private String[] availableStaus(String redemptionItemStatus)
	{
		actions = new String[]{};

		switch (redemptionItemStatus)
		{
		case "pending":

			selectAllLayoutVisibility();
		
			String[] pendingActions = {getStringResource(R.string.af_pa_deny),getStringResource(R.string.af_pa_approve)};
			
			actions = pendingActions;
	
			break;		
		case "approved":
			
			selectAllLayoutVisibility();

			String[] fulfillmentActions = {getStringResource(R.string.af_acf_cancel),getStringResource(R.string.af_acf_complete)};
			
			actions = fulfillmentActions;
			
			break;
		case "payment_failure":

			selectAllLayoutVisibility();

			String[] paymentActions = {getStringResource(R.string.af_fp_cancel),getStringResource(R.string.af_fp_approve)};
			
			actions = paymentActions;
	
			break;
			
		case "paid":

			selectAllLayoutVisibility();

			String[] paidOrderActions = {getStringResource(R.string.af_po_cancel),getStringResource(R.string.af_po_complete)};
			
			actions = paidOrderActions;
	
			break;
			
		case "order_failure":

			selectAllLayoutVisibility();

			String[] failedActions = {getStringResource(R.string.af_of_cancel),getStringResource(R.string.af_of_complete)};
			
			actions = failedActions;
	
			break;
			
		case "ordered":

			selectAllLayout.setVisibility(View.GONE);
		break;
			
		case "delivered":
			
			selectAllLayout.setVisibility(View.GONE);
			
			break;
			
		case "disapproved":
			
			selectAllLayout.setVisibility(View.GONE);
			
			break;
		case "canceled":
			
			selectAllLayout.setVisibility(View.GONE);
			
			break;
			
			default:
				break;

		}
		
		return actions;
	}
	
	/**
	 * Shows select-all only when at least one redemption is loaded.
	 */
	private void selectAllLayoutVisibility()
	{
		if(allRedemptionsList.size() > 0)
		{
			selectAllLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			selectAllLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each of these four calls sends the shared selection list with the note to the matching
	 * AdminActivity request.
	 */
	private void sendApproveServiceCall(String approveDenyRedemptionNote)
	{
		((AdminActivity) getActivity()).registerAppoveRedemptionService(
				approveDenyRedemptionNote, redemptionIdList);

	}
	
	private void sendDenyServiceCall(String approveDenyRedemptionNote)
	{
		((AdminActivity) getActivity()).registerDenyRedemptionService(
				approveDenyRedemptionNote, redemptionIdList);

	}
	
	private void sendCompleteServiceCall(String approveDenyRedemptionNote)
	{
		((AdminActivity) getActivity()).registerCompleteRedemptionService(
				approveDenyRedemptionNote, redemptionIdList);

	}
	
	private void sendCancelServiceCall(String approveDenyRedemptionNote)
	{
		((AdminActivity) getActivity()).registerCancelRedemptionService(
				approveDenyRedemptionNote, redemptionIdList);

	}
	
	/**
	 * tag is the box state before the click. "unchecked" with the flag set ticks the box,
	 * highlights and shows the toolbar. Every other case unticks it and hides the toolbar. Those
	 * cases keep the selection only during a bulk action.
	 */
	private void checkOrUncheckCheckBox(String tag,String[] actions)
	{
		if(tag.equals("unchecked"))
		{

			if (isSelectAllCheckBoxChecked)
			{
				selectAllCheckBoxText.setText(getStringResource(R.string.redemption_approve_tickmark_text));
				selectAllCheckBoxText.setTextColor(Theming.getColor("icon_active"));
				selectAllCheckBoxText.setTag("checked");

				updateList();
				showCustomActionBar(actions);

			}
			else

			{

				if (!isApproveOrDenyAll)
				{
					clearSelectedRedemptionsIdList();
				}
				
				updateList();
				hideCustomActionBar();
			}
			
		}
		else
		{

			selectAllCheckBoxText.setText("");
			selectAllCheckBoxText.setTag("unchecked");
			
			if (!isApproveOrDenyAll)
			{
				clearSelectedRedemptionsIdList();
			}		
				
			updateList();
			hideCustomActionBar();
			
			isSelectAllCheckBoxChecked = false;

		}
	}

	/**
	 * Also tells the adapter so cleared highlights disappear. The null check covers calls made
	 * before onCreateView.
	 */
	public void clearSelectedRedemptionsIdList()
	{
		redemptionIdList.clear();
		if(adapter != null)
		{
			adapter.setSelectedItemsList(redemptionIdList);
			adapter.notifyDataSetChanged();
		}
	}

	private void clearRedemptionsList()
	{
		allRedemptionsList.clear();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		Log.d(TAG, "on start method called");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG, "on resume method called");
	}
	
	/**
	 * Opens the notes screen with the redemption as an extra. Errors while starting it are logged,
	 * not thrown.
	 */
	private void launchRedemptionNotesScreen(
			RedemptionData currentRedemptionItem) {
		try {
			Intent redemptionNotesIntent = new Intent(
					getActivity(), RedemptionNotesActivity.class);
			redemptionNotesIntent.putExtra("redemption notes",
					currentRedemptionItem);
			// ADMIN_REDEMPTION_NOTES_REQ_ID must match the check in onActivityResult.
			startActivityForResult(redemptionNotesIntent, AppConstants.ADMIN_REDEMPTION_NOTES_REQ_ID);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Pushes the current highlight flag and selection to the adapter and redraws every row.
	 */
	private void updateList()
	{
		adapter.setHighLightAllItem(highLightAllPosts);
		adapter.setSelectedItemsList(redemptionIdList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Lets the host restart paging from page 1.
	 */
	public void resetPageNumer()
	{
		pageNumber = 1;
	}
	
	/**
	 * When the notes screen reports a changed count, sets that count as a string on the first
	 * loaded redemption with the returned id, then redraws the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == AppConstants.ADMIN_REDEMPTION_NOTES_REQ_ID && resultCode == Activity.RESULT_OK)
				&& data != null) {
			final boolean isNotesCountUpdated = data.getBooleanExtra(
					"isNotesCountUpdated", false);

			if (isNotesCountUpdated) {

				String updatedRedemptionId = data
						.getStringExtra("redemptionId");

				int notesCount = data.getIntExtra(
						"notesCount", 0);

				for (RedemptionData redemptionData : allRedemptionsList) {

					if (updatedRedemptionId.equals(redemptionData
							.getId()))
					{
						redemptionData.setNotes_count(String.valueOf(notesCount));
						break;
					}
				}
					
				adapter.setRedemptionsList(allRedemptionsList);
				adapter.notifyDataSetChanged();
			}

		}
	}
	
	
}
