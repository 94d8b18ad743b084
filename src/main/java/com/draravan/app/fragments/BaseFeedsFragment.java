/*
 * Supplies shared feed-screen behaviour: it renders tag rows into a layout, checks whether the
 * signed-in user's giving balance covers a high-five to a post's recipients, and runs a chain of
 * startup popups. The chain goes from the survey dialog to the company alert dialogs, one at a
 * time, and then to the birthday and anniversary dialog. Each step hands off to the next when it
 * is dismissed or has nothing to show. Progress lives in fields (postType, alertPosition, the
 * dialogs) and in YeiSessionData flags that record which dialogs were already shown. Callers set
 * context, listener, the feeds-screen flag, the notification list and currentDate before calling
 * showAllAlerts, because every later step reads them.
 */
package com.draravan.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.BaseFeedsActivity;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.activities.UsersSearchActivity;
import com.draravan.app.adapters.holders.TagsHolder;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.BirthdayOrAnniversaryItem;
import com.draravan.app.datamodels.CompanyWideAlertDataModel;
import com.draravan.app.datamodels.NotificationPopupDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.CompanyWideAlertsService;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @summary: This is the base class for all views which are commonly used across
 * feeds pipe line
 */


public class BaseFeedsFragment extends BaseFragment {

	/**
	 * Queue of company alerts, walked by alertPosition; when it is null or empty the chain skips
	 * straight to the birthday step.
	 */
	public ArrayList<NotificationPopupDataModel> notificationPopupDataModelArrayList;

	/**
	 * Injected context used to build the company and special-event dialogs and to start the
	 * birthdays list; setBackgroundValue casts it to BaseFeedsActivity.
	 */
	private Context context;
	UserDataModel userDataModel;
	/**
	 * Shared by every tag row and send-recognition button; each view carries its TagsDataModel as
	 * its tag so the listener can tell which tag was tapped.
	 */
	private View.OnClickListener listener;
	/**
	 * Picks which screen shows company alerts and birthdays, together with the session's
	 * company-feed setting.
	 */
	private boolean isFromFeedsScreen;
	/**
	 * Created on first use and reused, so later calls only rebind its views.
	 */
	private Dialog specialEventsDialog;
	/**
	 * Index of the next company alert to show; starts at 0 and only grows, through the dismiss and
	 * cancel handlers.
	 */
	private int alertPosition;
	private Dialog companyAlertDialog, surveyAlertDialog;
	/**
	 * Kept by showAllAlerts so the survey dialog's "not now" button can continue the chain with
	 * the same post type.
	 */
	private String postType;
	public CompanyWideAlertDataModel companyWideAlertDataModel;
	/**
	 * Compared with the session's stored date to reset the birthday and anniversary shown flags on
	 * a new day.
	 */
	public String currentDate;

	/**
	 * Common Constructor
	 */

	public BaseFeedsFragment() {
	}

	private View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the injected context rather than the host's, so it is null until setContext is
	 * called.
	 */
	@Override
	public Context getContext() {

		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isFromFeedsScreen() {
		return isFromFeedsScreen;
	}

	public void setFromFeedsScreen(boolean fromFeedsScreen) {
		isFromFeedsScreen = fromFeedsScreen;
	}

	/**
	 * Filled by calculatingPoints with the recipient count and point cost of the last check, and
	 * left readable afterwards.
	 */
	int highFivePoints = 0;
	int sizeOfRecipients = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caches the session user when the fragment is created.
		userDataModel = YeiSessionData.getUserData();
	}


	/**
	 * method for tags setData
	 * @param tagsDataModelArrayList - tags list
	 * @param llUserProfileTags -linear layout
	 * @param isFromTagsFragment - status
	 */

	public void setTagsData(ArrayList<TagsDataModel> tagsDataModelArrayList, LinearLayout llUserProfileTags, boolean isFromTagsFragment, String userStatus) {

		// One-based count of rows added; when not on the tags screen the loop stops before the
		// fourth, so 5 tags give 3 rows.
		int i = 1;

		// Ends up holding the divider of the last row added, so it can be hidden after the loop.
		View divider = null;

		for (TagsDataModel tagsDataModel : tagsDataModelArrayList) {

			// Limiting and displaying the first 3 tags in UserProfile Fragment

			if (i >= 4 && !isFromTagsFragment) {
				break;
			}
			// Inflated with no parent, which is why layout params are set on the row before it is
			// added.
			View fragmentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_tags_layout, null);

			TagsHolder tagsViewHolder = new TagsHolder(fragmentView);
			divider = tagsViewHolder.divider;
			tagsViewHolder.tagsCountBg.setTextColor(Theming.getColor("icon_active"));
			tagsViewHolder.tagsCount.setTextColor(Theming.getColor("title_text"));

			// The tag name colour depends on the screen: the profile preview uses the active icon
			// colour, the full tags screen a different theme key.
			if (!isFromTagsFragment) {
				tagsViewHolder.tagName.setTextColor(Theming.getColor("icon_active"));

			} else {

				tagsViewHolder.tagName.setTextColor(Theming.getColor("shipping_address_view_bg"));
			}

			int tagsCount = tagsDataModel.getCount();

			tagsViewHolder.tagsCount.setText(Utils.getTagCount(tagsCount));

			tagsViewHolder.tagName.setText(tagsDataModel.getName());

			if (isFromTagsFragment) {

				tagsViewHolder.tagArrow.setVisibility(View.INVISIBLE);
			}

			// The model rides on the row so the shared listener can read which tag was tapped.
			tagsViewHolder.rlTags.setTag(tagsDataModel);

			tagsViewHolder.rlTags.setOnClickListener(getListener());

			// The send-recognition button appears only for coworkers; userStatus must be non-null
			// because equalsIgnoreCase is called on it.
			if (userStatus.equalsIgnoreCase("Coworker")) {
				tagsViewHolder.tagSendRecogBg.setTextColor(Theming.getColor("icon_active"));
				tagsViewHolder.tagSendRecogIcon.setTextColor(Theming.getColor("title_text"));
				tagsViewHolder.flSendRecog.setTag(tagsDataModel);
				tagsViewHolder.flSendRecog.setVisibility(View.VISIBLE);
				tagsViewHolder.flSendRecog.setOnClickListener(getListener());
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			fragmentView.setLayoutParams(layoutParams);
			llUserProfileTags.addView(fragmentView);

			i++;
		}


		// Hides the last row's divider on the full tags screen always, and in the profile preview
		// only when there are three tags or fewer, so it stays when more tags exist than are
		// shown.
		if (!isFromTagsFragment) {

			if (tagsDataModelArrayList.size() <= 3) {

				if (divider != null) {
					divider.setVisibility(View.GONE);

				}
			}
		} else if (divider != null) {

			divider.setVisibility(View.GONE);
		}


	}

	/**
	 * Generic Implementation For Calculating Points
	 *
	 * @param activityFeedsData - activity feeds data object
	 * @return - boolean value
	 */

	public boolean calculatingPoints(ActivityFeedsData activityFeedsData) {

		// Returns true only when the cost is positive and within the giving balance; every other
		// case shows an error dialog and returns false, while a null recipient list returns false
		// with no dialog.
		boolean isEnoughExistingPts = false;
		UserDataModel userData = YeiSessionData.getUserData();
		if (activityFeedsData.getRecipients() != null) {
			List<SenderDataModel> recipientsList = activityFeedsData.getRecipients();
			int inactiveCount = 0;
			boolean isCurrentUserRecipient = false;
			// Each recipient's status and id must be non-null; the loop counts inactive recipients
			// and notes whether the current user is among them.
			for (SenderDataModel recipient : recipientsList) {
				if (!recipient.getStatus().equalsIgnoreCase("active")) {
					inactiveCount++;
				}
				if (recipient.getId().equals(userData.getId())) {
					isCurrentUserRecipient = true;
				}
			}
			// remove the sender from the recipient list
			highFivePoints = 0;
			sizeOfRecipients = 0;
			// The current user is not charged for. For example, 4 recipients including the user,
			// one of them inactive, give 4 - 1 - 1 = 2 recipients and a cost of 2 ×
			// HIGH_FIVE_VALUE.
			if (isCurrentUserRecipient) {
				sizeOfRecipients = recipientsList.size() - 1;
				highFivePoints = (recipientsList.size() - 1) * AppConstants.HIGH_FIVE_VALUE;
			} else {
				sizeOfRecipients = recipientsList.size();
				highFivePoints = recipientsList.size() * AppConstants.HIGH_FIVE_VALUE;
			}
			if (inactiveCount > 0) {
				sizeOfRecipients = sizeOfRecipients - inactiveCount;
				highFivePoints = highFivePoints - inactiveCount * AppConstants.HIGH_FIVE_VALUE;
			}
			// A cost of zero or less means nobody can receive points; the error names inactive
			// recipients when any were counted, otherwise the self-only case, which also covers an
			// empty list.
			if (highFivePoints > 0) {
				if (highFivePoints <= userData.getGivingBalance()) {

					isEnoughExistingPts = true;
				} else {
					showErrorDialog(getStringResource(R.string.aff_hf_high_five_no_enough_pts), getStringResource(R.string.error_dialog_title));
				}
			} else {
				if (inactiveCount > 0) {
					showErrorDialog(getStringResource(R.string.aff_hf_high_five_inactive), getStringResource(R.string.error_dialog_title));
				} else {
					showErrorDialog(getStringResource(R.string.aff_hf_high_five_your_self), getStringResource(R.string.error_dialog_title));
				}
			}
		}
		return isEnoughExistingPts;
	}


	/**
	 * Survey Dialog
	 */

	private void showSurveyDialog() {

		// Any exception while building the dialog is logged and swallowed, and then the chain
		// stops here.
		try {

			surveyAlertDialog = new Dialog(getActivity(), 0);

			surveyAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			surveyAlertDialog.setContentView(R.layout.feedback_alert);

			surveyAlertDialog.setCancelable(false);

			surveyAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView tvAlertTitle = surveyAlertDialog.findViewById(R.id.tv_alert_title);

			tvAlertTitle.setText(getStringResource(R.string.survey_feedback_title));

			tvAlertTitle.setTextColor(Theming.getColor("feedback_dialog_title"));

			TextView tvAlertMessage = surveyAlertDialog.findViewById(R.id.tv_alert_msg);

			// Reads the first live survey; callers reach this only after checking that the list is
			// non-empty.
			tvAlertMessage.setText(getStringResource(R.string.survey_feedback_msg) + "\n" + YeiSessionData.getLiveSurveyV2List().get(0).getTitle());

			tvAlertMessage.setTextColor(Theming.getColor("message_text"));

			TextView tvNegativeAction = surveyAlertDialog.findViewById(R.id.tv_cancel);

			tvNegativeAction.setText(getStringResource(R.string.not_now_txt));

			tvNegativeAction.setTextColor(Theming.getColor("feedback_dialog_title"));

			// "Not now" moves on to the company alerts using the stored post type.
			tvNegativeAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					surveyAlertDialog.dismiss();
					showCompanyAndSpecialEveventALerts(postType);
				}
			});

			TextView tvPositiveAction = surveyAlertDialog.findViewById(R.id.tv_positive_action_text);

			tvPositiveAction.setTextColor(Theming.getColor("feedback_dialog_title"));

			tvPositiveAction.setText(getStringResource(R.string.give_feedback));

			// "Give feedback" opens the survey and does not continue the chain.
			tvPositiveAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					surveyAlertDialog.dismiss();
					launchSurveyDetailActivity();
				}
			});

			// The dialog is shown only when the host is FeedsActivity or UserProfileActivity;
			// otherwise it is built but never shown, and the session flag is already set.
			if (getActivity() != null && getActivity() instanceof FeedsActivity || getActivity() != null && getActivity() instanceof UserProfileActivity) {

				surveyAlertDialog.show();
			}

		} catch (Exception e) {

			Log.d("TAG", e);
		}
	}

	/**
	 * Launching Survey Details If User Clicks on Give FeedBack. This exception only for Survey.
	 */

	private void launchSurveyDetailActivity() {

		Intent surveyIntent = new Intent(getActivity(), SurveyDetailActivity.class);

		surveyIntent.putExtra("title", getStringResource(R.string.survey_title));
		Bundle extras = new Bundle();

		extras.putBoolean(SurveyDetailActivity.FROM_INVITES, true);
		extras.putBoolean("FROM_MENU", false);

		// The survey object goes into a nested bundle stored under "currentSurvey", next to the
		// flags that mark the launch as coming from invites and not from the menu.
		extras.putSerializable("SURVEY_OBJECT", YeiSessionData.getLiveSurveyV2List().get(0));
		surveyIntent.putExtra("currentSurvey", extras);
		// Always clear the activities in the stack if we want to open Survey detail
		// screen
		surveyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(surveyIntent);

	}

	/**
	 * @summary: This method to show the Company Alerts and Special Event Alerts based on Flag
	 */

	public void showAllAlerts(String postType, boolean isSpecialevent) {

		// Entry point of the popup chain; nothing happens when isSpecialevent is true. A live
		// survey takes precedence; company alerts run only when the company feed is enabled, and
		// otherwise the chain does not start.
		this.postType = postType;
		if (!isSpecialevent) {
			if (YeiSessionData.isSurveyV2Enabled() && YeiSessionData.getLiveSurveyV2List() != null && YeiSessionData.getLiveSurveyV2List().size() > 0) {
				showSurveyAlert();

			} else if (YeiSessionData.isCompanyFeedEnabled()) {
				showCompanyAndSpecialEveventALerts(postType);
			}
		}

	}

	/**
	 * @summary: This method is used to show the Survey Alert dialog
	 */


	public void showSurveyAlert() {
		// The survey is offered at most once per session, and the flag is set before showing. A
		// shown flag or an empty list moves on to the company alerts, while a null list ends the
		// chain.
		if (!YeiSessionData.isSurveyDialogShown()) {

			if (YeiSessionData.getLiveSurveyV2List() != null) {
				if (YeiSessionData.getLiveSurveyV2List().size() > 0) {
					YeiSessionData.setIsSurveyDialogShown(true);
					showSurveyDialog();
				} else {
					showCompanyAndSpecialEveventALerts(postType);
				}

			}
		} else {
			showCompanyAndSpecialEveventALerts(postType);
		}
	}


	/**
	 * @summary: This method is used to show the Company Alerts and Special Event Alerts
	 */

	public void showCompanyAndSpecialEveventALerts(String postType) {

		// For a NOTIFICATION_POST nothing is shown and the chain stops; any other post type clears
		// the session's company-wide alert model first.
		if (notificationPopupDataModelArrayList != null && notificationPopupDataModelArrayList.size() > 0) {

			if (postType != null && postType.equals("NOTIFICATION_POST")) {

			} else {
				YeiSessionData.getSessionDataInstance().setCompanyWideAlertDataModel(null);

				// Once every alert has been passed, the birthday step runs. Otherwise an alert is
				// shown when the company feed is disabled, or when it is enabled and this is the
				// feeds screen. Off the feeds screen with the feed enabled, nothing is shown.
				if (alertPosition >= notificationPopupDataModelArrayList.size()) {

					birthdayList();

				} else if (isFromFeedsScreen && YeiSessionData.isCompanyFeedEnabled()) {

					showCompanyDialog(notificationPopupDataModelArrayList.get(alertPosition));

				} else if (!YeiSessionData.isCompanyFeedEnabled()) {

					showCompanyDialog(notificationPopupDataModelArrayList.get(alertPosition));
				}

			}
		} else {

			birthdayList();
		}


	}

	/**
	 * @param notificationPopupDataModel - object for showing the company notifications list
	 */
	private void showCompanyDialog(NotificationPopupDataModel notificationPopupDataModel) {

		try {

			// A new dialog is built on the injected context for every alert.
			companyAlertDialog = new Dialog(context, 0);

			companyAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			companyAlertDialog.setContentView(R.layout.company_alert);

			companyAlertDialog.setCancelable(false);

			companyAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// The message sits at index 0 and the notification id at index 1.
			String[] notification = getNotificationMessageAndId(notificationPopupDataModel);

			TextView tvAlertMessage = companyAlertDialog.findViewById(R.id.tv_alert_msg);

			tvAlertMessage.setText(notification[0]);

			tvAlertMessage.setMovementMethod(new ScrollingMovementMethod());

			tvAlertMessage.setTextColor(Theming.getColor("message_text"));

			tvAlertMessage.setLinkTextColor(Theming.getColor("active_text"));

			// making links clickable
			Linkify.addLinks(tvAlertMessage, Linkify.WEB_URLS);

			Utils.applyMovementMethodToTextView(tvAlertMessage);

			TextView tvDismiss = companyAlertDialog.findViewById(R.id.tv_dismiss);

			// The id travels on the view's tag so the click handler can report it.
			tvDismiss.setTag(notification[1]);

			tvDismiss.setTextColor(Theming.getColor("active_text"));

			tvDismiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismiss marks the alert on the server and then advances. With 2 alerts,
					// dismissing the one at position 1 makes alertPosition 2, which equals the
					// size, so the birthday step runs next.
					alertPosition = alertPosition + 1;
					companyAlertDialog.dismiss();
					String notificationID = (String) v.getTag();
					Log.d("notification ID", notificationID);
					//Calling Update notification api
					updateNotification(notificationID);

					if (alertPosition == notificationPopupDataModelArrayList.size()) {
						birthdayList();
					} else {
						showCompanyDialog(notificationPopupDataModelArrayList.get(alertPosition));
					}
				}
			});

			TextView tvCancel = companyAlertDialog.findViewById(R.id.tv_cancel);

			tvCancel.setTextColor(Theming.getColor("message_text"));

			// Cancel advances the same way but does not call the update service.
			tvCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertPosition = alertPosition + 1;
					companyAlertDialog.dismiss();

					if (alertPosition == notificationPopupDataModelArrayList.size()) {
						birthdayList();
					} else {
						Log.d("AlertPosition", "<>" + alertPosition);
						if (alertPosition <= notificationPopupDataModelArrayList.size() - 1) {
							showCompanyDialog(notificationPopupDataModelArrayList.get(alertPosition));
						}
					}

				}
			});

			companyAlertDialog.show();

		} catch (Exception e) {

			Log.e(TAG, e);

		}
	}


	/**
	 * @Summary - method for showing the Birthday and Anniversaries list
	 */

	public void birthdayList() {

		// Same gating as the company alerts, except that on the feeds screen with the company feed
		// disabled no birthdays are shown.
		if (isFromFeedsScreen) {

			if (YeiSessionData.isCompanyFeedEnabled()) {

				showBirthdaysList();
			}
		} else if (!YeiSessionData.isCompanyFeedEnabled()) {

			showBirthdaysList();
		}
	}

	/*
	 * @summary : Creating Alert dialogs For Birthdays And Anniversaries
	 *
	 *
	 */
	private void showBirthdaysList() {

		// Birthdays stay an empty list when hiding them is enabled; anniversaries are always read
		// from the session.
		ArrayList<BirthdayOrAnniversaryItem> listOfBirthdays = new ArrayList<>();
		if (!YeiSessionData.isHideBirthdayEnabled()) {
			listOfBirthdays = YeiSessionData.getListOfBirthdays();
		}
		ArrayList<BirthdayOrAnniversaryItem> listOfAnniversaries = YeiSessionData.getListOfAnniversaries();

		if ((listOfBirthdays != null && listOfBirthdays.size() > 0) || (listOfAnniversaries != null && listOfAnniversaries.size() > 0)) {

			// If both were acknowledged, the dialog reappears only when the session date is
			// non-null and differs from currentDate, which resets both flags. If neither was
			// acknowledged, it shows both and records the date. Otherwise only the unacknowledged
			// category is shown.
			if (YeiSessionData.isAnniversaryDialogShown() && YeiSessionData.isBirthdayDialogShown()) {

				if (YeiSessionData.getCurrentDate() != null && !YeiSessionData.getCurrentDate().equals(currentDate)) {

					YeiSessionData.setCurrentDate(currentDate);
					YeiSessionData.setBirthdayDialogShown(false);
					YeiSessionData.setAnniversaryDialogShown(false);

					showSpecialEventDialogs(listOfBirthdays, listOfAnniversaries);
				}

			} else if (!YeiSessionData.isAnniversaryDialogShown() && !YeiSessionData.isBirthdayDialogShown()) {

				showBirthdayDialog(listOfBirthdays, listOfAnniversaries);

				YeiSessionData.setCurrentDate(currentDate);

			} else {

				showSpecialEventDialogs(listOfBirthdays, listOfAnniversaries);
			}
		}

	}

	/**
	 * @summary: This method is to show the Special Event alerts based on dialog flag
	 */

	private void showSpecialEventDialogs(ArrayList<BirthdayOrAnniversaryItem> listOfBirthdays, ArrayList<BirthdayOrAnniversaryItem> listOfAnniversaries) {

		// Empties the category already acknowledged. For example, with the birthday flag set and 2
		// anniversaries, only the anniversary section appears; if both end empty, no dialog
		// appears.
		if (YeiSessionData.isAnniversaryDialogShown()) {

			listOfAnniversaries = new ArrayList<>();
		}
		if (YeiSessionData.isBirthdayDialogShown()) {

			listOfBirthdays = new ArrayList<>();
		}
		if (listOfBirthdays.size() > 0 || listOfAnniversaries.size() > 0) {

			showBirthdayDialog(listOfBirthdays, listOfAnniversaries);
		}
	}

	/**
	 * @summary: This method is used to show the birthdays and anniversaries dialog
	 */

	private void showBirthdayDialog(ArrayList<BirthdayOrAnniversaryItem> listOfBirthdays, ArrayList<BirthdayOrAnniversaryItem> listOfAnniversaries) {
		// Built once; the window background and views are rebound on every call after show.
		if (specialEventsDialog == null) {
			specialEventsDialog = new Dialog(context, 0);
			specialEventsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			specialEventsDialog.setContentView(R.layout.birthdaydialog);
			specialEventsDialog.setCancelable(false);
		}
		specialEventsDialog.show();
		specialEventsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final RelativeLayout rel_birthday = specialEventsDialog.findViewById(R.id.rel_birthday);
		final RelativeLayout rel_anniversary = specialEventsDialog.findViewById(R.id.rel_anniversary);
		FrameLayout fl_birthday = specialEventsDialog.findViewById(R.id.fl_birthday_icon);
		FrameLayout fl_anniversay = specialEventsDialog.findViewById(R.id.fl_anniversary_icon);
		TextView tv_birthdayicon = specialEventsDialog.findViewById(R.id.tv_birthday);
		TextView tv_anniversaryicon = specialEventsDialog.findViewById(R.id.tv_anniversary);
		TextView tv_birthdayCount = specialEventsDialog.findViewById(R.id.tv_birthdayCount);
		TextView tv_anniversaryCount = specialEventsDialog.findViewById(R.id.tv_anniversaryCount);
		TextView tv_birthdayDismiss = specialEventsDialog.findViewById(R.id.tv_birthdayDismiss);
		TextView tv_birthdayViewNow = specialEventsDialog.findViewById(R.id.tv_birthdayViewNow);
		TextView tv_anniversaryDismiss = specialEventsDialog.findViewById(R.id.tv_anniversaryDismiss);
		TextView tv_anniversaryViewNow = specialEventsDialog.findViewById(R.id.tv_anniversaryViewNow);

		fl_birthday.setBackgroundResource(R.drawable.circular_image_bg_without_boarder);
		// The cast relies on the drawable's current state being a GradientDrawable so it can be
		// tinted.
		GradientDrawable gd1 = (GradientDrawable) fl_birthday.getBackground().getCurrent();
		//noinspection deprecation
		gd1.setColor(Theming.getColor("icon_active"));
		tv_birthdayicon.setText(getStringResource(R.string.feed_birthday_icon));

		fl_anniversay.setBackgroundResource(R.drawable.circular_image_bg_without_boarder);
		GradientDrawable gd2 = (GradientDrawable) fl_anniversay.getBackground().getCurrent();
		//noinspection deprecation
		gd2.setColor(Theming.getColor("icon_active"));
		tv_anniversaryicon.setText(getStringResource(R.string.feed_anniversary_icon));

		tv_anniversaryViewNow.setTextColor(Theming.getColor("active_text"));
		tv_birthdayViewNow.setTextColor(Theming.getColor("active_text"));
		tv_anniversaryCount.setTextColor(Theming.getColor("message_text"));
		tv_birthdayCount.setTextColor(Theming.getColor("message_text"));
		tv_birthdayDismiss.setTextColor(Theming.getColor("message_text"));
		tv_anniversaryDismiss.setTextColor(Theming.getColor("message_text"));

		// Captured as final so the click handlers can pass the counts when opening the list.
		final int birthdaysCount = listOfBirthdays.size();

		final int anniversariesCount = listOfAnniversaries.size();

		if (birthdaysCount > 0) {
			rel_birthday.setVisibility(View.VISIBLE);
			// The count acts as both the plural selector and the format argument.
			tv_birthdayCount.setText(context.getResources().getQuantityString(R.plurals.birthdays_count, birthdaysCount, birthdaysCount));
		} else {
			rel_birthday.setVisibility(View.GONE);
		}
		if (anniversariesCount > 0) {
			rel_anniversary.setVisibility(View.VISIBLE);
			tv_anniversaryCount.setText(context.getResources().getQuantityString(R.plurals.anniversaries_count, anniversariesCount, anniversariesCount));
		} else {
			rel_anniversary.setVisibility(View.GONE);
		}


		// Dismiss marks birthdays as seen and hides only the birthday row while the anniversary
		// row is still visible; otherwise it closes the dialog.
		tv_birthdayDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				YeiSessionData.setBirthdayDialogShown(true);

				if (rel_anniversary.getVisibility() == View.VISIBLE) {
					rel_birthday.setVisibility(View.GONE);
				} else {
					specialEventsDialog.dismiss();
				}
			}
		});
		// "View now" closes the whole dialog but marks only birthdays, so the next birthdayList
		// call finds one flag set and shows the anniversaries again.
		tv_birthdayViewNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchBirthdaysList("Birthdays", birthdaysCount);

				YeiSessionData.setBirthdayDialogShown(true);

				specialEventsDialog.dismiss();

			}
		});
		tv_anniversaryDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				YeiSessionData.setAnniversaryDialogShown(true);

				if (rel_birthday.getVisibility() == View.VISIBLE) {
					rel_anniversary.setVisibility(View.GONE);
				} else {
					specialEventsDialog.dismiss();
				}
			}
		});
		tv_anniversaryViewNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				launchBirthdaysList("Anniversaries", anniversariesCount);

				YeiSessionData.setAnniversaryDialogShown(true);

				specialEventsDialog.dismiss();

			}
		});


	}


	/**
	 * Getting Values From Notification List To Set In Dialog, Updating Notification
	 */

	private String[] getNotificationMessageAndId(NotificationPopupDataModel notificationPopupDataModel) {

		// Pairs the alert text with its id for the dialog and the dismiss handler.
		String message = notificationPopupDataModel.getMessage();

		String notificationID = notificationPopupDataModel.getId();

		return new String[]{message, notificationID};
	}

	/**
	 * Service call implementation of updating notification
	 */
	private void updateNotification(String notificationID) {

		// A new service is created per call, and its result is not checked here.
		CompanyWideAlertsService companyWideAlertsService = new CompanyWideAlertsService(context);

		companyWideAlertsService.updateCompanyWideAlert(notificationID);

	}

	/**
	 * Launch Birthdays list
	 *
	 * @param whichViewNow - for which list view for now
	 */
	private void launchBirthdaysList(String whichViewNow, int birthdayOrAnniverSaryCount) {

		// On the feeds screen, the host's background flag is toggled before leaving for the list.
		if (isFromFeedsScreen) {

			setBackgroundValue();
		}

		if (context != null) {

			Intent intent = new Intent(context, UsersSearchActivity.class);

			intent.putExtra("WHICH_VIEWNOW", whichViewNow);

			intent.putExtra("BIRORANNCOUNT", birthdayOrAnniverSaryCount);

			// Started through the host activity with a request code, so the result is delivered to
			// the activity.
			getActivity().startActivityForResult(intent, AppConstants.SPECIAL_EVENTS_LIST_SCREEN_REQ_ID);
		}
	}

	/**
	 * @Summary: setting backgroundvalue in the activity
	 */
	public void setBackgroundValue() {

		// Flips the host's from-background flag on each call; the context must be a
		// BaseFeedsActivity or the cast throws.
		if (context != null) {

			if (!((BaseFeedsActivity) context).isFromBackground()) {

				((BaseFeedsActivity) context).setFromBackground(true);
			} else {
				((BaseFeedsActivity) context).setFromBackground(false);
			}
		}
	}

}
