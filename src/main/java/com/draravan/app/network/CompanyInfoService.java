/*
 * Loads a company's details and then its feature flags one request at a time, copying each answer
 * into YeiSessionData. getCompanyDetails starts the chain with request id 7. onServiceCompleted
 * stores each result and issues the next request, and the id of that request picks the next step:
 * 7, 1, 2, 3, 4, 5, 8, 11, 12, 13, 14, 15, 16, 17, 18, then company settings as 6. The completion
 * of id 6 sends the Get_Feature_Status local broadcast. A failed flag request skips only that
 * flag's setter, and the chain still moves on. getCompanyTheme runs outside the chain under id 9
 * and answers with a Get_Company_Theme broadcast.
 */
package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.datamodels.CompanyDataModel;
import com.draravan.app.datamodels.SettingsDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.CompanyDetailsWsImpl;
import com.draravan.app.network.webservices.CompanyFeaturesWsImpl;
import com.draravan.app.utils.CustomLog.Log;

public class CompanyInfoService extends BaseYeiService implements
		WebServiceResultListener {

	/**
	 * Category keys; each step below assigns one of them to the shared static CATEGORY before it
	 * issues its request.
	 */
	private static final String COMPANY_DTLS = "cmpny_dtls";
	private static final String CUSTOM_EULA = "custom_eula";
	private static final String COMPANY_SETTINGS = "cmpny_settings";
	private static final String COMPANY_THEME = "cmpny_theme";
	private static final String SETTINGS = "settings";
	private static final String HIDE_BIRTHDAYS = "hide_birthdays";
	private static final String HIDE_EULA = "hide_eula";
	private static final String MANAGER_DASHBOARD = "manager_dashboard";
	private static final String SKILLTAGS = "skilltags";
	private static final String SURVEYS_V2 = "surveys_v2";
	private static final String DIRECTORY = "directory";
	public static final String GET_COMPANY_THEME = "Get_Company_Theme";
	public static final String GET_FEATURE_STATUS = "Get_Feature_Status";
	/**
	 * Static, so the value set by the latest step is shared by every instance of this class.
	 */
	private static String CATEGORY = "category";
	/**
	 * Request id handed to the next feature request; it starts at 1 and is overwritten by
	 * getCompanySettings and getFeatureStatus.
	 */
	private int GET_FEATURE_STAT = 1;
	private static final String BEHAVIOUR_BONUS = "behaviour_bonus";
	private static final String CONTENT_FLAGGING = "content_flagging";
	private static final String MULTIPLE_GIVING = "multiple_giving";
	private static final String HIGH_FIVE = "high_five";
	private static final String REWARDS = "rewards";
	private static final String GIVE_BACK = "give_back";
	private static final String SPECIAL_EVENT_RECOGNITION = "special_event_recognition";

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context
	 **/
	public CompanyInfoService(Context context) {
		super(context);
	}

	/**
	 * Fetching Company Details
	 **/
	public void getCompanyDetails() {

		CATEGORY = COMPANY_DTLS;
		// Id 7 marks the first step of the chain: its completion stores the model and then
		// requests the behaviour bonus flag under id 1.
		CompanyDetailsWsImpl companyDetailsWsImpl = new CompanyDetailsWsImpl(
				7, this);
		// The false/null form, as opposed to the true-plus-id form used by getCompanyTheme.
		companyDetailsWsImpl.getCompanyDetails(false, null);

	}

	/**
	 * Fetching Company Theme
	 **/
	public void getCompanyTheme(String companyId) {

		CATEGORY = COMPANY_THEME;
		// Id 9 is handled outside the feature chain: success stores the theme and broadcasts
		// Get_Company_Theme, and failure broadcasts the same action with the error message.
		CompanyDetailsWsImpl companyDetailsWsImpl = new CompanyDetailsWsImpl(
				9, this);
		companyDetailsWsImpl.getCompanyDetails(true, companyId);

	}

	/**
	 * Fetching Company Settings
	 * 
	 * @param requestId
	 *            Request Id**/
	public void getCompanySettings(int requestId) {
		CATEGORY = COMPANY_SETTINGS;
		GET_FEATURE_STAT = requestId;
		CompanyDataModel companyDataModel = YeiSessionData
				.getCompanyDataModel();
		// The company id comes from the model stored at step 7, so getCompanyDetails must have
		// succeeded first. Without that id the completion runs at once with no response and no
		// error; for id 6 this still sends Get_Feature_Status with SUCCESS true, so the chain
		// still ends in its broadcast.
		if (null == companyDataModel || companyDataModel.getId() == null) {
			onServiceCompleted(null, null, requestId);
		} else {
			CompanyDetailsWsImpl companyDetailsWsImpl = new CompanyDetailsWsImpl(
					requestId, this);
			companyDetailsWsImpl
					.getCompanySettings(companyDataModel.getId());
		}
	}

	/**
	 * Fetching Company Feature Flags
	 * 
	 * @param featureName
	 *            Feature Name
	 * @param requestId
	 *            Request Id**/
	private void getFeatureStatus(String featureName, int requestId) {
		// The id given here selects the branch in onServiceCompleted that handles this flag's
		// answer.
		GET_FEATURE_STAT = requestId;
		CompanyFeaturesWsImpl companyFeaturesWsImpl = new CompanyFeaturesWsImpl(
				GET_FEATURE_STAT, this);
		companyFeaturesWsImpl.getFeatureStat(featureName);
	}

	@Override
	public void onServiceCompleted(Object response, Object error, int reqId) {

		try {
			// One intent serves the chain's final broadcast; SUCCESS is put on it at every
			// successful step, but it is sent only for id 6.
			Intent broadcastIntent = new Intent(GET_FEATURE_STATUS);
			if (null == error) {
				broadcastIntent.putExtra("SUCCESS", true);
				// Each flag branch stores its value, then requests the next flag; response is cast
				// to Boolean, so a flag answer must arrive as a Boolean.
				if (reqId == 1) {
					YeiSessionData
							.setBehaviorBonusEnabled((Boolean) response);
					CATEGORY = CONTENT_FLAGGING;
					getFeatureStatus(
							"content_flagging",
							2);
				} else if (reqId == 2) {
					YeiSessionData
							.setFlagEnabled((Boolean) response);
					CATEGORY = MULTIPLE_GIVING;
					getFeatureStatus(
									"multiple_giving",
									3);
				} else if (reqId == 3) {
					YeiSessionData
							.setMultipleGivingEnabled((Boolean) response);
					CATEGORY = HIGH_FIVE;
					getFeatureStatus(
									"high_five",
									4);
				} else if (reqId == 4) {
					YeiSessionData
							.setHighFiveEnabled((Boolean) response);
					CATEGORY = REWARDS;
					getFeatureStatus(
									"rewards",
									5);
				} else if (reqId == 5) {
					YeiSessionData
							.setRewardsEnabled((Boolean) response);
					CATEGORY = GIVE_BACK;
					getFeatureStatus(
							"give_back",
							8);

				} else if ((reqId == 10)
						|| reqId == 6) {
					if (response != null) {
						CompanyDataModel companyDataModel = (CompanyDataModel) response;
						if (companyDataModel.getId() != null) {
							YeiSessionData
									.setCompanyId(companyDataModel.getId());
						}
						if (companyDataModel.getCustomATMessage() != null) {
							YeiSessionData
									.setCustomATMessage(companyDataModel
											.getCustomATMessage());
						}
						SettingsDataModel settingsDataModel = companyDataModel
								.getSettingsDataModel();
						if (settingsDataModel != null) {
							YeiSessionData.setShprefKeyAuthType(settingsDataModel.getAuth_type());
							YeiSessionData.setCompanyFeedEnabled(settingsDataModel.isCompany_feed());
							YeiSessionData.setDefault_points(settingsDataModel.getDefault_points());
							YeiSessionData.setAllow_zero_point_recognition(settingsDataModel.isAllow_zero_point_recognition());
							YeiSessionData.setCompanyUserInfo(settingsDataModel.isUserInfo());
						}
					}
					// Only id 6, the last step of the chain, broadcasts; id 10 updates the session
					// without any broadcast.
					if (reqId == 6) {
						LocalBroadcastManager.getInstance(context)
								.sendBroadcast(broadcastIntent);
					}

				} else if ((reqId == 8)) {
					YeiSessionData
							.setGiveBackEnabled((Boolean) response);
					CATEGORY = SPECIAL_EVENT_RECOGNITION;
					getFeatureStatus(
									"special_event_recognition",
									11);

				} else if ((reqId == 7)) {
					// The whole details model is stored first because getCompanySettings later
					// reads the company id from the session.
					YeiSessionData
							.setCompanyDataModel((CompanyDataModel) response);
					CompanyDataModel companyDataModel = (CompanyDataModel) response;
					if (companyDataModel.getCustomEulaMessage() != null) {
						YeiSessionData
								.setCustomEulaMessage(companyDataModel
										.getCustomEulaMessage());
					}
					CATEGORY = BEHAVIOUR_BONUS;
					getFeatureStatus("behavior_bonus",
							1);

				} else if (reqId == 9) {
					// A fresh intent with the theme action replaces the feature-status one, so
					// theme listeners and chain listeners receive separate broadcasts.
					broadcastIntent = new Intent(
							GET_COMPANY_THEME);
					broadcastIntent.putExtra("SUCCESS", true);
					YeiSessionData
							.setCompanyTheme((CompanyDataModel) response);
					LocalBroadcastManager.getInstance(context)
							.sendBroadcast(broadcastIntent);
				} else if (reqId == 11) {
					YeiSessionData
							.setSpecialEventRecognitionEnabled((Boolean) response);
					CATEGORY = MANAGER_DASHBOARD;
					getFeatureStatus(
							"manager_dashboard",
							12);
				} else if (reqId == 12) {
					YeiSessionData
							.setManagerDashBoardEnabled((Boolean) response);
					CATEGORY = SKILLTAGS;
					getFeatureStatus(
							"skill_tags",
							13);
				} else if (reqId == 13) {
					YeiSessionData.setSkillTagEnabled((Boolean) response);
					CATEGORY = SURVEYS_V2;
					getFeatureStatus(
							"surveys_v2",
							14);
				} else if (reqId == 14) {
					YeiSessionData.setSurveyV2Enabled((Boolean) response);
					CATEGORY = DIRECTORY;
					getFeatureStatus(
							"directory",
							15);
				} else if (reqId == 15) {
					YeiSessionData.setDirectoryEnabled((Boolean) response);
					CATEGORY = HIDE_EULA;
					getFeatureStatus(
							"hide_eula",
							16);
				} else if (reqId == 16) {
					YeiSessionData.setHideEulaEnabled((Boolean) response);
					CATEGORY = CUSTOM_EULA;
					getFeatureStatus(
							"custom_eula",
							17);
				} else if (reqId == 17) {
					YeiSessionData.setCustomEulaEnabled((Boolean) response);
					CATEGORY = HIDE_BIRTHDAYS;
					getFeatureStatus(
							"hide_birthdays",
							18);
				} else if (reqId == 18) {
					// Last flag: the chain ends by fetching the settings under id 6 instead of
					// another flag.
					YeiSessionData.setHideBirthdayEnabled((Boolean) response);
					CATEGORY = SETTINGS;
					getCompanySettings(6);
				}

			} else {
				// Failure path: error must be a VolleyError, and its message goes on the intent
				// under ERROR with no SUCCESS extra. Each id still issues the same next request as
				// on success, so a failed flag leaves its session value untouched and the
				// remaining flags still load.
				broadcastIntent.putExtra("ERROR", ((VolleyError) error)
						.getMessage());
				if (reqId == 1) {
					CATEGORY = CONTENT_FLAGGING;
					getFeatureStatus(
							"content_flagging",
							2);
				} else if (reqId == 2) {
					CATEGORY = MULTIPLE_GIVING;
					getFeatureStatus(
							"multiple_giving",
							3);
				} else if (reqId == 3) {
					CATEGORY = HIGH_FIVE;
					getFeatureStatus(
							"high_five",
							4);
				} else if (reqId == 4) {
					CATEGORY = REWARDS;
					getFeatureStatus(
							"rewards",
							5);
				} else if (reqId == 5) {
					CATEGORY = GIVE_BACK;
					getFeatureStatus(
							"give_back",
							8);
				} else if (reqId == 6) {
					// A failed settings request still ends the chain with the Get_Feature_Status
					// broadcast, carrying only ERROR.
					LocalBroadcastManager.getInstance(context).sendBroadcast(
							broadcastIntent);
				} else if ((reqId == 7)) {
					CATEGORY = BEHAVIOUR_BONUS;
					getFeatureStatus("behavior_bonus",
							1);
				} else if (reqId == 8) {
					CATEGORY = SPECIAL_EVENT_RECOGNITION;
					getFeatureStatus(
							"special_event_recognition",
							11);
				} else if (reqId == 9) {
					broadcastIntent = new Intent(
							GET_COMPANY_THEME);
					broadcastIntent.putExtra("ERROR", ((VolleyError) error)
							.getMessage());
					LocalBroadcastManager.getInstance(context).sendBroadcast(
							broadcastIntent);
				} else if (reqId == 11) {
					CATEGORY = MANAGER_DASHBOARD;
					getFeatureStatus(
							"manager_dashboard",
							12);
				} else if (reqId == 12) {
					CATEGORY = SKILLTAGS;
					getFeatureStatus(
							"skill_tags",
							13);
				} else if (reqId == 13) {
					CATEGORY = SURVEYS_V2;
					getFeatureStatus(
							"surveys_v2",
							14);
				} else if (reqId == 14) {
					CATEGORY = DIRECTORY;
					getFeatureStatus(
							"directory",
							15);
				} else if (reqId == 15) {
					CATEGORY = HIDE_EULA;
					getFeatureStatus(
							"hide_eula",
							16);
				} else if (reqId == 16) {
					CATEGORY = CUSTOM_EULA;
					getFeatureStatus(
							"custom_eula",
							17);
				} else if (reqId == 17) {
					CATEGORY = HIDE_BIRTHDAYS;
					getFeatureStatus(
							"hide_birthdays",
							18);
				} else if (reqId == 18) {
					CATEGORY = SETTINGS;
					getCompanySettings(6);
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a failed cast, is logged. If it is thrown before the step's
			// next request or broadcast, nothing further is sent and the chain stops at that step.
			Log.e("TAG",ex);
		}
	}
}
