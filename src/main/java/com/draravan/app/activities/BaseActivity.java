/*
 * Base activity for the app's screens. On creation it sets up the shared services: the data
 * source, a progress dialog, the analytics tracker and the status bar colour. It then offers
 * fragment swapping, reusable error, settings and fingerprint dialogs, and toolbar control with a
 * custom bar that can slide in, pause and slide out. Network changes reach it through a
 * NetworkStateReceiver that is registered in onResume and removed in onPause; they toggle a
 * session flag and a blocking network dialog. Fingerprint login runs detectFingerPrintSensors,
 * then fingerPrintAuthentication, which makes a key-store key, sets up a cipher and hands it to
 * FingerprintHandler. The toolbar fields are used without null checks, so they must be set before
 * any toolbar method runs.
 */
package com.draravan.app.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.datamodels.CompanyDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.LoginFragment;
import com.draravan.app.fragments.NetworkDialogFragment;
import com.draravan.app.interfaces.UpdateAccountInfoListener;
import com.draravan.app.network.UserService;
import com.draravan.app.services.DeleteTokenService;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.FingerprintHandler;
import com.draravan.app.utils.LocaleManager;
import com.draravan.app.utils.NetworkStateReceiver;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * The activity is its own AnimationListener, so every toolbar slide started here reports back to
 * onAnimationEnd, which reads the bars' tags to pick the next step.
 */
public class BaseActivity extends AppCompatActivity implements
		UpdateAccountInfoListener,
		NetworkStateReceiver.NetworkStateReceiverListener,Animation.AnimationListener {

	/**
	 * Alias of the fingerprint key in the Android key store
	 */
	private static final String KEY_NAME = "YOUEARNEDIT";

	/**
	 * Specifying TAG for LOG trace
	 */
	protected String TAG = BaseActivity.class.getName();

	/**
	 * Used to choose layout which contains variety of view elements
	 */
	protected LayoutInflater inflater;

	/**
	 * Alert shown when the web view fails to load a page
	 */

	private AlertDialog alertDialog;

	/**
	 * Used for Google analytic calculation to send information
	 */
	private Tracker tracker;

	/**
	 * User data taken from the session
	 */
	public UserDataModel userData;

	/**
	 * Dialog used to display Progress circle before calling any API
	 */
	public ProgressDialog progressDlg;

	/**
	 * Registers and broadcasting the receiver about the User Account.
	 * 
	 */
	private UserAccountInfoServiceResultReceiver userAccountInfoReceiver;

	/**
	 * Get reference for Database to store and delete user data
	 */
	protected YeiDataSource yeiDataSource;

	/**
	 * loadWebView sets this to true and the first onPageStarted clears it, so the loading dialog
	 * appears once per loadWebView call even when redirects start more pages.
	 */
	private boolean isProgressDialog;

	/**
	 * A new receiver is created on every onResume and unregistered in onPause, so onPause depends
	 * on onResume having run first.
	 */
	private NetworkStateReceiver networkStateBroadcastReceiver;

	/**
	 * Search field of the custom search action bar
	 */
	private EditText searchText;

	/**
	 * Assigned outside this class; the user-inactive branch of the two-argument showErrorDialog
	 * hides it, so it must be set before that dialog's button is pressed.
	 */
	public RelativeLayout imageLayout;

	protected FrameLayout toolBarLayout;

	/**
	 * Looked up once, when the try-again dialog is first built, and reused for the shake animation
	 * on later calls.
	 */
	private TextView tvTryAgain = null;

	/**
	 * Permission list exposed to subclasses; within this class the only request made is for
	 * USE_FINGERPRINT, in detectFingerPrintSensors.
	 */
	protected String[] PERMISSIONS = { Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.USE_FINGERPRINT };

	/**
	 * Created while the activity is constructed on the main thread, so the delayed dismissal of
	 * the page-loading dialog runs on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Fetched by showFingerPrint and detectFingerPrintSensors and read by
	 * fingerPrintAuthentication, so one of those must run before authentication starts.
	 */
	private FingerprintManager fingerprintManager;
	/**
	 * Built by initCipher and wrapped in the CryptoObject passed to the fingerprint handler.
	 */
	private Cipher cipher;

	private KeyguardManager keyguardManager;

	/**
	 * Loaded in generateKey and reused by initCipher, so initCipher depends on generateKey having
	 * assigned it.
	 */
	private KeyStore keyStore;
	private KeyGenerator keyGenerator;
 	private FingerprintManager.CryptoObject cryptoObject;
	/**
	 * Replaced by a new handler on each fingerPrintAuthentication call; the cancel buttons of the
	 * fingerprint dialogs stop listening through it, so it must exist before they are pressed.
	 */
	private FingerprintHandler fingerprintHandler;

    //Used to transformation of top to bottom of toolbar
	private int topToBottomAnimationDelay=1000;
	/**
	 * Milliseconds a slid-in view stays in place before onAnimationEnd posts the slide back out.
	 */
	private int toolbarAnimationDelay=2000;

	/**
	 * Tag values stored on toolbar and customToolBar to record which slide is running: 1 for
	 * sliding in and 2 for sliding out; onAnimationEnd compares the tags against these.
	 */
	private int topToBottomAnimation=1;
	private int bottomToTopAnimation=2;

	public FingerprintHandler getFingerprintHandler() {
		return fingerprintHandler;
	}

	public void setFingerprintHandler(FingerprintHandler fingerprintHandler) {
		this.fingerprintHandler = fingerprintHandler;
	}
	/**
	 * Sets the custom tool bar view.
	 */

	public void setCustomView(View customView) {
		// Stores the view in customToolBarView, the field read by hideCustomActionBar,
		// isHideCustomToolBar and the custom toolbar show and hide pair. It does not set
		// customView, which the slide animations use.
		this.customToolBarView = customView;
	}

	/**
	 * Returns the search field of the custom action bar.
	 */

	public EditText getSearchText() {
		return searchText;
	}

	public void setSearchText(EditText searchText) {
		this.searchText = searchText;
	}

	/**
	 * Returns the trimmed text of the search field, or an empty string; the field must already be
	 * set by showCustomActionBar or setSearchText.
	 */
	public String searchTextValue() {
		String searchText = "";
		if (getSearchText().getText().toString() != null) {
			searchText = getSearchText().getText().toString().trim();
		}
		return searchText;
	}

	/**
	 * Hidden when a custom view is added and shown again when it is removed, so it must be
	 * assigned before addCustomViewToToolBar or removeCustomView runs.
	 */
	public TextView mTitle;
	public ImageView ivBack, ivClose;

	public ImageView correctIcon, searchImage;

	/**
	 * customToolBarView holds the search bar built by showCustomActionBar; customView holds the
	 * view most recently passed to the addToolbar family, and it is the view removed after a slide
	 * out.
	 */
	private View customToolBarView,customView;
	/**
	 * Method to load fragment view
	 * 
	 * @param destFragment
	 *            - fragment which we want to load
	 * @param id
	 *            - it specifies ID of view which takes parent layout by using
	 *            setContentView
	 * @param tag
	 */
	protected void loadFragment(Fragment destFragment, int id, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			try {
				// Pops the top back-stack entry first, so a fragment loaded this way takes the
				// current screen's place instead of stacking on it. popBackStack is queued, like
				// the transaction, and runs when the pending operations execute.
				fragmentManager.popBackStack();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				if (fragmentTransaction != null) {
					// commitAllowingStateLoss lets the replace go through even after
					// onSaveInstanceState; the change can then be lost if the activity state is
					// restored.
					fragmentTransaction.replace(id, destFragment, tag)
							.commitAllowingStateLoss();
				}
			} catch (Exception e) {
				Log.e(TAG, e);
				// If anything above threw, a fresh transaction is built and the same replace is
				// retried without the pop.
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				if (fragmentManager != null && fragmentTransaction != null) {
					fragmentTransaction.replace(id, destFragment, tag)
							.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * * Method to load fragment view and added to backstack
	 * 
	 * @param destFragment
	 *            - fragment which we want to load,
	 * @param id-
	 *            it specifies ID of view which takes parent layout by using
	 *            setContentView
	 * @param tag
	 */
	protected void loadFragmentByAddingToBackStack(Fragment destFragment,
			int id, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			try {
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				if (fragmentTransaction != null) {
					// addToBackStack(null) records the replace without a name, so Back returns to
					// the previous fragment in the same container.
					fragmentTransaction.replace(id, destFragment, tag)
							.addToBackStack(null).commitAllowingStateLoss();
				}
			} catch (Exception e) {
				Log.e(TAG, e);
				// On an exception the same replace and back-stack entry are attempted once more
				// with a new transaction.
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				if (fragmentManager != null && fragmentTransaction != null) {
					fragmentTransaction.replace(id, destFragment, tag)
							.addToBackStack(null).commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Method Which is called when the activity is starting first time
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The data source, inflater and progress dialog are created here and used throughout the
		// class, so subclasses must call super.onCreate before using them.
		yeiDataSource = new YeiDataSource(this);
		inflater = LayoutInflater.from(getBaseContext());
		progressDlg = new ProgressDialog(this, R.style.MyTheme);
		progressDlg
				.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		// The progress dialog cannot be cancelled by the user, so it stays until code dismisses
		// it, for example the account-info receiver.
		progressDlg.setCancelable(false);

		// Obtain the shared Tracker instance.
		YEIApplication application = (YEIApplication) getApplication();
		tracker = application.getTracker(YEIApplication.TrackerName.APP_TRACKER);

		try {
			// An exception while colouring the status bar is logged so that it does not stop the
			// activity from starting.
			setColorToStatusBar();
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Applies the session user's locale, keeping only the first two characters of the trimmed
	 * value. A blank locale skips the cut and goes to setLanguage unchanged, and a null locale is
	 * ignored there.
	 */
	protected void setLocale() {

		UserDataModel userDataModel = YeiSessionData.getUserData();
		if (userDataModel != null) {
			String locale = userDataModel.getLocale();

			if (locale != null) {
				if (locale.trim().length() > 0) {
					// For example " en_US " trims to "en_US" and keeps "en".
					locale = locale.trim().substring(0, 2);

					Log.d("locale", locale);
				}
			}

			setLanguage(this, locale);

		}

	}

	/**
	 * Sets the JVM default locale and pushes a Configuration carrying that locale into the
	 * resources. On API 24 and above the resources of the given context are updated; below that
	 * the resources of the application context are updated.
	 */
	private void setLanguage(Context context, String langCode) {


		if ( langCode!= null) {
			Locale locale = new Locale(langCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();


			if (android.os.Build.VERSION.SDK_INT >= 24) {
				setSystemLocale(config, locale);
				context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
			} else {
				setSystemLocaleLegacy(config, locale);
				context.getApplicationContext().getResources().updateConfiguration(config,
						context.getResources().getDisplayMetrics());
			}
		}
	}

	/**
	 * Before API 24 a configuration's locale is set through the public locale field;
	 * setSystemLocale uses setLocale from API 24 on.
	 */
	@SuppressWarnings("deprecation")
	private void setSystemLocaleLegacy(Configuration config, Locale locale) {

		config.locale = locale;
	}

	@TargetApi(Build.VERSION_CODES.N)
	private void setSystemLocale(Configuration config, Locale locale) {
		config.setLocale(locale);
	}

	/**
	 * From API 21 the translucent-status flag is cleared and system-bar background drawing is
	 * turned on, which setStatusBarColor needs in order to take effect; the colour comes from the
	 * theme key action_bar_active.
	 */
	private void setColorToStatusBar() {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Theming.getColor("action_bar_active"));
		}
	}

	/**
	 * * This method to Show the error dialog.
	 * 
	 * @param
	 */

	public Dialog errorDialog;

	/**
	 * Reuses a single errorDialog and builds it only on the first call; each call rewrites the
	 * message and title and replaces both listeners.
	 */
	public void showErrorDialog(final String message) {
		if (!isFinishing()) {

			if (errorDialog == null) {
				errorDialog = new Dialog(this, 0);
				errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				errorDialog.setContentView(R.layout.error_dialog_layout);
				errorDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				errorDialog.setCancelable(false);
			}

			TextView errorContent = (TextView) errorDialog
					.findViewById(R.id.t_error_dlg_content);
			errorContent.setText(message);

			TextView errorTitle = (TextView) errorDialog
					.findViewById(R.id.t_error_dlg_title);
			errorTitle.setTextColor(Theming.getColor("active_text"));
			errorTitle.setText(getStringResource(R.string.error_dialog_title));

			errorDialog.findViewById(R.id.tv_error_dlg_cancel)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dismissing also nulls the field, so the next call builds a new
							// dialog. An authentication-failure message, compared
							// case-insensitively, loads the login fragment; any other message
							// closes the activity.
							errorDialog.dismiss();
							errorDialog = null;

							if (message
									.equalsIgnoreCase(getStringResource(R.string.auth_failed))) {

								loadFragment(new LoginFragment(),
										R.id.lyt_home_content, "Login");
							} else {

								finish();
							}

						}
					});

			errorDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// Gives the same outcome as the button. Because the dialog is not
						// cancelable, this runs only when the dialog is cancelled from code.
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							Log.d("onCancel", "onCancel");
							errorDialog.dismiss();
							errorDialog = null;

							if (message
									.equalsIgnoreCase(getStringResource(R.string.auth_failed))) {

								loadFragment(new LoginFragment(),
										R.id.lyt_home_content, "Login");
							} else {

								finish();
							}
						}
					});

			// A message equal to the e_no_internet_access string sets up the dialog without
			// showing it.
			if (!message
					.contentEquals(getStringResource(R.string.e_no_internet_access))) {
				errorDialog.show();
			}
		}
	}

	/**
	 * * This method to Show the error dialog.
	 * 
	 * @param
	 */

	public void showErrorDialog(final String message, String title) {
		// Variant with a title chosen by the caller. It shares errorDialog with the one-argument
		// version, so whichever runs first builds it, and this path does not set the transparent
		// background itself.
		if (!isFinishing()) {

			if (errorDialog == null) {
				errorDialog = new Dialog(this, 0);
				errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				errorDialog.setContentView(R.layout.error_dialog_layout);

				errorDialog.setCancelable(false);
			}

			TextView errorContent = (TextView) errorDialog
					.findViewById(R.id.t_error_dlg_content);
			errorContent.setText(message);

			TextView errorTitle = (TextView) errorDialog
					.findViewById(R.id.t_error_dlg_title);
			errorTitle.setTextColor(Theming.getColor("active_text"));
			errorTitle.setText(title);

			errorDialog.findViewById(R.id.tv_error_dlg_cancel)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The field is not cleared here, so the next call reuses this dialog.
							errorDialog.dismiss();
							hideKeyBoard(v);

							String userInActive = getStringResource(R.string.user_inactive);

							// For a user-inactive message, the session, the stored user JSON and
							// the database tables are cleared, and the login fragment is loaded
							// into lyt_home_content. Other messages only close the dialog.
							if (message.contains(userInActive)) {
								
								YeiSessionData.clearingData();
								YeiSessionData.setUserJsonData(null);
								yeiDataSource.purgeTableData();
								imageLayout.setVisibility(View.GONE);

								loadFragment(new LoginFragment(),
										R.id.lyt_home_content, "Login");

							}
						}
					});

			if (!message
					.contentEquals(getStringResource(R.string.e_no_internet_access))) {
				errorDialog.show();
			}
		}
	}

	/**
	 * Method to show the Progress dialog
	 */

	protected void showProgressDialog() {
		// setContentView comes after show because a ProgressDialog builds its own layout when it
		// is first shown; swapping it afterwards makes the progress_bar layout stay.
		progressDlg.show();
		progressDlg.setContentView(R.layout.progress_bar);
	}

	/**
	 * Method used to going Profile view in each activity
	 * 
	 * @param userId
	 *            - passing user id to redirect according to user
	 */

	protected void redirectToUserProfile(final String userId) {

		// With the company feed enabled, any user's profile opens. Otherwise only the user's own
		// profile opens, or any profile when the user is an admin, so a non-admin tapping a
		// coworker gets no navigation.
		UserDataModel userDataModel = YeiSessionData.getUserData();
		boolean companyFeedEnabled = YeiSessionData.isCompanyFeedEnabled();
		if (companyFeedEnabled) {
			redirectingIntentToUserProfile(userDataModel, userId);

		} else {

			if (userId.equals(userDataModel.getId())) {
				redirectingIntentToUserProfile(userDataModel, userId);

			} else if (userDataModel.isAdmin()) {

				redirectingIntentToUserProfile(userDataModel, userId);

			}
		}

	}

	public void redirectingIntentToUserProfile(UserDataModel userDataModel,
			final String userId) {
		Intent profilesIntent = new Intent(BaseActivity.this,
				UserProfileActivity.class);
		profilesIntent.putExtra("user_id", userId);
		// The message extra is CurrentUser when the id matches the session user, ignoring case,
		// and Coworker otherwise.
		if (userId.equalsIgnoreCase(userDataModel.getId())) {
			profilesIntent.putExtra("message", "CurrentUser");
		} else {
			profilesIntent.putExtra("message", "Coworker");
		}
		startActivity(profilesIntent);
	}

	/**
	 * method to show custom info in action bar
	 * 
	 * @param listener
	 *            - click listener
	 */

	public void showCustomActionBar(final View.OnClickListener listener,
			final TextView.OnEditorActionListener onEditorActionListener) {
		customToolBarView = inflater.inflate(
				R.layout.search_reward_custom_actionbar, null, false);
		customToolBarView.setBackgroundColor(Theming
				.getColor("action_bar_active"));
		TextView backIcon = (TextView) customToolBarView
				.findViewById(R.id.reward_back_icon);
		searchText = (EditText) customToolBarView
				.findViewById(R.id.search_text);
		// Tints the search field's background with the action-bar text colour using SRC_ATOP.
		searchText.getBackground().setColorFilter(
				Theming.getColor("action_bar_text"),
				PorterDuff.Mode.SRC_ATOP);
		setSearchText(searchText);

		TextView cancelSearchText = (TextView) customToolBarView
				.findViewById(R.id.cancel_search_text);

		TextView[] applyTextColors = { backIcon, searchText, cancelSearchText };

		Utils.applyColorToTextViewsArray(applyTextColors,
				Theming.getColor("action_bar_text"));

		// The back icon and the cancel text share one click listener, so the caller receives both
		// clicks through it; a search submission goes to the editor action listener instead.
		backIcon.setOnClickListener(listener);
		searchText.setOnEditorActionListener(onEditorActionListener);
		cancelSearchText.setOnClickListener(listener);
		// The bar is added through addCustomViewToToolBar, which hides the plain toolbar and the
		// title; focus, clearing and the keyboard follow once the bar is in place.
		addCustomViewToToolBar(customToolBarView);
		searchText.requestFocus();
		searchText.setText("");
		showKeyBoard(searchText);
	}

	public void hideCustomActionBar() {
		// Does nothing while no search bar is showing. Otherwise it clears the field, hides the
		// keyboard, restores the plain bar and nulls customToolBarView, so isHideCustomToolBar
		// then reports true.
		if (customToolBarView != null) {
			searchText.setText("");
			searchText.clearFocus();
			hideKeyBoard(searchText);
			removeCustomView(customToolBarView);
			customToolBarView=null;
		}

	}

	/**
	 * True exactly when customToolBarView is null, which means no search bar is showing.
	 */
	protected boolean isHideCustomToolBar() {
		if (customToolBarView == null) {

			return true;
		}
		return false;
	}

	/**
	 * Both bars are assigned outside this class. addToolbar, addCustomViewToToolBar,
	 * removeCustomView and the show and hide pair each make one of them visible and the other
	 * gone.
	 */
	protected Toolbar toolbar;
	protected Toolbar customToolBar;



	public void hideCustomToolbar() {
		// customToolBarView is hidden together with the custom bar, so it must be set, by
		// setCustomView or showCustomActionBar, before this runs.
		customToolBar.setVisibility(View.GONE);
		customToolBarView.setVisibility(View.GONE);
		toolbar.setVisibility(View.VISIBLE);
	}

	public void showCustomToolBar() {
		customToolBar.setVisibility(View.VISIBLE);
		customToolBarView.setVisibility(View.VISIBLE);
		toolbar.setVisibility(View.GONE);

	}

	/*
	 * method used to close the keyboard @param view
	 */
	public void hideKeyBoard(View view) {
		// HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly. An
		// AutoCompleteTextView is made focusable again afterwards.
		if (this != null && view != null) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Log.v("hide keyboard", "hide keyboard");
			if(view instanceof AutoCompleteTextView){
				view.setFocusable(true);
			}
		}
	}

	/*
	 * method used to open the keyboard @param view
	 */
	public void showKeyBoard(View view) {
		Log.v("show keyboard", "show keyboard");
		if (this != null && view != null) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(this.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT is a soft request; the window is also switched to always-visible soft
			// input, which lasts until onResume or hideKeyBoardOnWindow sets the mode back to
			// hidden.
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			
			if(view instanceof EditText){
				view.setFocusable(true);
			}
		}
	}

	/**
	 * Reloads the user account information after it was updated.
	 * 
	 */

	@Override
	public void updatedUserAccountInfo() {
		// Runs when account info changes and fetches it again through the receiver flow.
		registerUserAccountInformationService();

	}

	/**
	 * Method to call the Current Account information Service Registering the
	 * broadcast receiver
	 */
	public void registerUserAccountInformationService() {

		// The receiver is registered before the request is made, so a quick reply is not missed.
		// It removes itself once a result arrives, and any earlier receiver is removed first.
		unregisterUserSignInServiceResultReceiver();
		userAccountInfoReceiver = new UserAccountInfoServiceResultReceiver();
		// The receiver hears only local broadcasts with the SIGN_IN action and reads their SUCCESS
		// and ERROR extras.
		IntentFilter intentFilter = new IntentFilter("SIGN_IN");
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(
				userAccountInfoReceiver, intentFilter);

		final UserService currentUserService = new UserService(
				getBaseContext());
		// progressDlg is not shown here, although the receiver dismisses it; callers can show it
		// before calling this.
		currentUserService.getUserAccount();
	}

	/**
	 * Unregisters the user's account info service receiver.
	 * 
	 */
	private void unregisterUserSignInServiceResultReceiver() {
		// Does nothing when no receiver is registered, so it can run both before a new
		// registration and again after a result arrives.
		if (userAccountInfoReceiver != null) {
			LocalBroadcastManager.getInstance(getBaseContext())
					.unregisterReceiver(userAccountInfoReceiver);
			userAccountInfoReceiver = null;
		}
	}

	/**
	 * This method used to send screen based in google analytics
	 * 
	 * @param screenName
	 *            -based in screen
	 */
	public void sendScreenInfo(String screenName) {
		// The V2_ prefix is added to every screen name, so Home is reported as V2_Home; the
		// tracker keeps that name for the hits that follow.
		Log.d("screenName", screenName);
		// Set screen name.
		// Where path is a String representing the screen name.
		tracker.setScreenName("V2_"
				+ screenName);

		// Send a screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * This method used to send change even in based in the screen
	 * 
	 * @param category
	 *            -base in Screen
	 */
	public void sendEventInfo(String category) {
		// The category gets the V2_ prefix, the action is the company subdomain, and the label is
		// the user's email, or empty when no user is in the session. Company data must be present,
		// because its subdomain is read without a null check.
		String label = "";
		userData = YeiSessionData.getUserData();
		CompanyDataModel companyData = YeiSessionData
				.getCompanyDataModel();
		String action = companyData.getSubdomain();
		if (userData != null) {
			label = userData.getEmail();
		}
		Log.d("label && action", label+" "+action);
		
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(
						"V2_" + category)
				.setAction(action).setLabel(label).build());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is hidden each time the screen resumes, and a new connectivity receiver is
		// registered to pair with the unregister in onPause.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		networkStateBroadcastReceiver = new NetworkStateReceiver();
		networkStateBroadcastReceiver.addListener(this);
		this.registerReceiver(networkStateBroadcastReceiver, new IntentFilter(
				android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Sets the soft-input mode back to hidden, undoing the always-visible mode that showKeyBoard
	 * sets.
	 */
	public void hideKeyBoardOnWindow() {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Opens the current user's profile with the full session user model as an extra, then finishes
	 * this activity.
	 */
	protected void launchUserProfile() {
		UserDataModel userDataModel = YeiSessionData.getUserData();

		Intent profilesIntent = new Intent(this, UserProfileActivity.class);
		profilesIntent.putExtra("USER_PROFILE_DATA", userDataModel);
		profilesIntent.putExtra("message", "CurrentUser");
		profilesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(profilesIntent);
		finish();

	}

	/**
	 * Starts DeleteTokenService, empties the theme colours, session data and stored JSON, cancels
	 * the app's notifications, purges the database and pops the back stack. Any failure is logged
	 * and launchActivity still runs, so the launcher screen opens either way.
	 */
	protected void clearAllUserData() {
		try {
			Intent intent = new Intent(this, DeleteTokenService.class);
			startService(intent);
			Theming.setColorsObjectToEmpty();
			YeiSessionData.clearingData();
			YeiSessionData.getSessionDataInstance()
					.setCompanyWideAlertDataModel(null);
			YeiSessionData.setUserJsonData(null);

			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();

			yeiDataSource.purgeTableData();
			// Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back-stack entry.
			if (getFragmentManager() != null) {
				getFragmentManager()
						.popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

		} catch (Exception e) {
			Log.e(TAG, e);
		}
		launchActivity();
	}


	protected void launchActivity() {
		Intent in = new Intent(this, LauncherActivity.class);

		startActivity(in);
		// finishAffinity closes this activity and every activity beneath it in the task that
		// shares its affinity, so the launcher starts alone.
		finishAffinity();
	}

	/**
	 * Method is used to store the Custom Exception data in the File.
	 */

	public void writeToFile(String data, Context context) {
		// Appends by rewriting: it reads the whole log, adds a blank line and the new data, then
		// overwrites the private file. Old text "A" plus data "B" gives "A\n\nB". A missing or
		// empty log gives just the new data.
		OutputStreamWriter outputStreamWriter = null;
		try {

			StringBuilder pData = new StringBuilder();
			String preData = readFromFile(context);
			if (preData != null) {
				if (preData.length() > 0) {
					pData.append(preData + "\n\n");
				}
			}
			pData.append(data);
			String msg = pData.toString();

			outputStreamWriter = new OutputStreamWriter(context.openFileOutput(
					"log_CBA.txt", Context.MODE_PRIVATE));
			outputStreamWriter.write(msg);
			System.out.println("Done");

		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		} finally {
			if (outputStreamWriter != null) {
				try {
					outputStreamWriter.close();
				} catch (IOException e) {
					Log.e("Exception", "Failed to close output stream");
				}
			}
		}
	}

	public void deleteInternalFile() {
		File pathFiles = getFilesDir();
		File file = new File(pathFiles, "log_CBA.txt");
		// delete returns false when the file is absent; the result is only logged.
		boolean deleted = file.delete();
		Log.d("deleted file ", deleted + "");
	}

	/**
	 * Writes the text to Log/<name> in external storage, creating the folder if needed. The path
	 * is set before writing starts, so the File is returned even when the write fails.
	 */
	private File generateNoteOnSD(String sFileName, String sBody) {
		File file = null;
		FileWriter writer = null;

		try {
			File root = new File(Environment.getExternalStorageDirectory(),
					"Log");
			if (!root.exists()) {
				root.mkdirs();
			}
			file = new File(root, sFileName);
			writer = new FileWriter(file);
			writer.append(sBody);
			writer.flush();

		} catch (IOException e) {
			Log.e(TAG, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e(TAG, e);
				}
			}
		}
		return file;
	}

	void sendFileToEmail() {
		try {
			// When no internal log exists, readFromFile returns null, and FileWriter.append then
			// writes the four characters null.
			String data = readFromFile(this);
			File file = generateNoteOnSD("log_CBA.txt", data);

			// The external copy goes out as a stream extra on a plain ACTION_SEND intent. The
			// internal log is deleted as soon as startActivity returns, so the attachment points
			// at the external copy only.
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			email.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "support@mail.example" });
			email.putExtra(Intent.EXTRA_SUBJECT, "Log file");
			email.putExtra(Intent.EXTRA_TEXT, "PFA");
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(email); 
			deleteInternalFile();
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Returns the log text with line breaks rebuilt as \n and no trailing break, or null when the
	 * file is missing or unreadable; lines "A", "" and "B" come back as "A\n\nB".
	 */
	public String readFromFile(Context context) {

		String ret = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;

		try {
			inputStream = context.openFileInput("log_CBA.txt");

			if (inputStream != null) {
				inputStreamReader = new InputStreamReader(inputStream);
				bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString;
				StringBuilder stringBuilder = new StringBuilder();

				// readLine strips line breaks, so they are added back between lines to keep the
				// entries separated.
				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString).append('\n');
				}
				// Dropping the final \n that the loop adds means an empty file returns an empty
				// string, not null.
				if (stringBuilder.length() > 0) {
					stringBuilder.setLength(stringBuilder.length() - 1);
				}
				ret = stringBuilder.toString();
				System.out.println(ret);
			}
		} catch (FileNotFoundException e) {
			Log.e("login activity", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("login activity", "Can not read file: " + e.toString());
		}

		finally {
			// The three closes overlap, since closing the BufferedReader also closes the streams
			// beneath it; each one is attempted and any failure is only logged.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e("TAG", "Unable to close Input stream");
				}
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					Log.e("TAG", "Unable to close Input stream Reader");

				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Log.e("TAG", "Unable to close Buffered Reader");
				}
			}
		}

		return ret;
	}

	public void loadWebView(String url, WebView doc_webView, TextView close_btn,
			boolean iscloseAvilable) {

		if (url != null) {
			if (!url.contains("http")) {
				url = "http://" + url;
			}
		}
		// Arms the one-time loading dialog for this load; onPageStarted shows it and clears the
		// flag.
		isProgressDialog = true;
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");

		doc_webView.setVisibility(View.VISIBLE);
		if (iscloseAvilable) {
			close_btn.setVisibility(View.VISIBLE);
		}

		WebSettings wsettings = doc_webView.getSettings();
		wsettings.setJavaScriptEnabled(true);
		wsettings.setBuiltInZoomControls(true);
		wsettings.setSupportZoom(true);

		// Turning off the app cache, capping it at one byte and using LOAD_NO_CACHE make the view
		// fetch from the network each time; the headers below ask servers and proxies for the
		// same.
		wsettings.setAppCacheEnabled(false);
		wsettings.setAppCacheMaxSize(1);
		wsettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		Map<String, String> noCacheHeaders = new HashMap<String, String>(2);

		noCacheHeaders.put("Pragma", "no-cache");
		noCacheHeaders.put("Cache-Control", "no-cache");

		doc_webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A separate ProgressDialog is made on each call for page loading only; it is not
		// progressDlg.
		final ProgressDialog progressBar = new ProgressDialog(this);
		progressBar.setMessage(getStringResource(R.string.loading));

		doc_webView.setWebViewClient(new WebViewClient() {

			// Each link followed inside the view is loaded here, after history, form data, cache,
			// find matches and SSL choices are wiped and a blank page is loaded. Returning true
			// tells the view the navigation was handled.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// clear history and then load the url
				Log.i("TAG", "Processing webview url click...");
				view.clearHistory();
				view.clearFormData();
				view.clearCache(true);
				view.clearMatches();
				view.clearSslPreferences();
				view.loadUrl("about:blank");

				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url,
									  Bitmap favicon) {
				Log.i("TAG", "Started loading URL:");

				// Only the first page start of this load shows the dialog; redirects and followed
				// links find the flag false.
				if (isProgressDialog) {
					progressBar.show();
					isProgressDialog = false;
				}

				view.clearHistory();
				view.clearFormData();
				view.clearCache(true);
				view.clearMatches();
				view.clearSslPreferences();

				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				Log.i("TAG", "Finished loading URL: ");
				// The dialog stays for one second after the page finishes, then the activity's
				// handler dismisses it.
				if (progressBar.isShowing()) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							progressBar.dismiss();

						}
					}, 1000);
				}
				// clear previous cache first and then clear history
				view.clearCache(true);
				view.clearHistory();
				super.onPageFinished(view, url);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e("TAG", "Error: " + description);
				// Each load error reuses the shared builder and replaces alertDialog with a new
				// dialog showing the error description; its OK button only closes it.
				builder.setTitle("error")
						.setMessage(description)
						.setPositiveButton(
								getStringResource(R.string.rwdtls_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
                                                        int which) {
										return;
									}
								});

				alertDialog = builder.create();
				alertDialog.show();

			}
		});

		// The view is blanked before the real load.
		doc_webView.loadUrl("about:blank");
		// Documents are shown through the Google Docs viewer
		String GoogleDoc="https://docs.google.com/viewer?url=";
		if(url.contains(".pdf") || url.contains(".doc")){
			doc_webView.loadUrl(GoogleDoc + url, noCacheHeaders);
		}else{
			doc_webView.loadUrl(url, noCacheHeaders);
		}
	}

   public  ArrayList<UserDataModel> getUsersList(){
	  // Hands back the user search results held in the session.
	  return YeiSessionData.getUserSearchData();

		}


	/**
	 * Matches a service error string to a dialog, first match wins. An exact, case-insensitive
	 * authorization failure uses the one-argument dialog, whose dismissal leads to login.
	 * UnknownHost becomes the no-internet text, invalid_grant the generic network error,
	 * user-inactive text the bare message, and anything else is shown as is. A null error shows
	 * the generic network error.
	 */
	public void handleError(String error) {

		String errorTitle = getStringResource(R.string.error_dialog_title);
		if (error != null) {


			String userInActiveMsg = getStringResource(R.string.user_inactive);
			String authorizationErrorMsg = getStringResource(R.string.auth_failed);
			if (authorizationErrorMsg.equalsIgnoreCase(error)) {
				showErrorDialog(authorizationErrorMsg);

			} else if (error.contains("UnknownHost")) {
				showErrorDialog(
						getStringResource(R.string.no_internet_access),
						errorTitle);

			} else if (error.equalsIgnoreCase("invalid_grant")) {
				showErrorDialog(getStringResource(R.string.e_net_error),
						errorTitle);

			} else if (error.contains(userInActiveMsg)) {
				// Passing the bare user-inactive message keeps the contains check in that dialog's
				// button true, so the button clears the session.
				showErrorDialog(userInActiveMsg,
						getStringResource(R.string.error_dialog_title));

			}

			else if (error
					.contains(getStringResource(R.string.post_not_found))) {

				showErrorDialog(error,
						getStringResource(R.string.error_dialog_title));
			}

			else {
				showErrorDialog(error,errorTitle);

			}

		} else {
			showErrorDialog(getStringResource(R.string.e_net_error), errorTitle);
		}

	}

	public String getStringResource(int resourceId) {
		// Most string lookups in this class go through here to Utils, not to this activity's own
		// resources.
		return Utils.getStringResource(resourceId);
	}

	/*
	 * Unregisters the network state receiver.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		networkStateBroadcastReceiver.removeListener(this);
		this.unregisterReceiver(networkStateBroadcastReceiver);
	}

	/**
	 * Holds the network dialog that is showing or was shown last, so networkAvailable can dismiss
	 * it and networkUnavailable does not stack another one.
	 */
	private NetworkDialogFragment dialogFragment;

	@Override
	public void networkAvailable() {
		Log.v("Network State", "networkAvailable");
		YeiSessionData.setIsNetworkAvailable(true);

		// If connectivity returns while the network dialog is visible, the dialog is dismissed and
		// the activity restarts itself with its own intent and no animation, so the screen is
		// rebuilt from scratch.
		if (dialogFragment != null) {

			if (dialogFragment.isVisible()) {

				dialogFragment.dismiss();

				finish();

				startActivity(getIntent().addFlags(
						Intent.FLAG_ACTIVITY_NO_ANIMATION));
			}

		}

	}

	@Override
	public void networkUnavailable() {
		Log.v("Network State", "networkUnavailable");
		YeiSessionData.setIsNetworkAvailable(false);
		// A new dialog is shown only when none exists or the previous one is no longer visible, so
		// repeated loss events do not stack dialogs; it is not cancelable, so networkAvailable
		// closes it.
		if (dialogFragment == null
				|| (dialogFragment != null && !dialogFragment.isVisible())) {
			android.app.FragmentManager fm = getFragmentManager();
			dialogFragment = new NetworkDialogFragment();
			dialogFragment.setCancelable(false);
			dialogFragment.show(fm, "NwDialogFrag");
		}
	}

	/**
	 * showFingerPrint() Method is executed on Marshmallow or above to
	 * check fingerPrintSensors
	 */

	@TargetApi(Build.VERSION_CODES.M)
	protected void showFingerPrint() {
		// Records in the session whether fingerprint hardware exists, and keeps both managers for
		// the later steps. A SecurityException is logged and leaves the flag unchanged. Below API
		// 23 nothing happens.
		if (Build.VERSION.SDK_INT >= 23) {
			fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			try {

				if (fingerprintManager.isHardwareDetected()) {
					YeiSessionData.setFingerPrintSensors(true);
				} else
					YeiSessionData.setFingerPrintSensors(false);

			} catch (SecurityException e) {
				Log.e(TAG, e);
			}

		}

	}

	/**
	 * Checks the fingerprint permission, that fingerprints are enrolled and
	 * that a secure lock screen is set, and enables Touch ID if all is good.
	 */

	@TargetApi(Build.VERSION_CODES.M)
	public boolean detectFingerPrintSensors(Context context) {
		// Returns false below API 23 or when any check fails, and true only when all three checks
		// pass.
		boolean flag = false;
		if (Build.VERSION.SDK_INT >= 23) {
			fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

			// The checks run in order: permission, then enrolled fingerprints, then a secure lock
			// screen. Only the first failing check takes effect. With no permission, a request is
			// made under FINGERPRINT_PERMISSION_REQUEST_CODE and false is returned at once. onRequestPermissionsResult
			// repeats this method once the permission is granted.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[] { Manifest.permission.USE_FINGERPRINT },
						AppConstants.FINGERPRINT_PERMISSION_REQUEST_CODE);
				flag = false;
			} else if (!fingerprintManager.hasEnrolledFingerprints()) { // This
																		// happens
																		// when
																		// no
																		// fingerprints
																		// are
																		// registered.
				showLockScreenDialog(true);
				flag = false;
			} else if (!keyguardManager.isKeyguardSecure()) { // This happens
																// when the lock
																// screen is not
																// set.
				showLockScreenDialog(false);
				flag = false;
			} else {// all is good

				// With every check passed, the setUseTouchID session flag is turned on; when the
				// given context is a TouchIDActivity, this activity finishes.
				YeiSessionData.setUseTouchID(true);

				if (context instanceof TouchIDActivity) {
					finish();
				}
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Generates the key, initialises the cipher and starts listening for a
	 * fingerprint.
	 */

	@TargetApi(Build.VERSION_CODES.M)
	public void fingerPrintAuthentication() {
		try {
			// Each call generates a new key under the same alias, which replaces the previous key
			// in the Android key store. A failure is only printed, and initCipher then tries
			// whatever key the alias holds.
			generateKey();
		} catch (FingerprintException e) {
			e.printStackTrace();

		}
		// Listening starts only when the cipher is ready; otherwise nothing is shown to the user
		// from here.
		if (initCipher()) {
			// If cipher is initialized successfully, then create a
			// CryptoObject instance
			cryptoObject = new FingerprintManager.CryptoObject(
					cipher);

			fingerprintHandler = new FingerprintHandler(this);
			setFingerprintHandler(fingerprintHandler);
			
			fingerprintHandler
					.startAuth(fingerprintManager, cryptoObject);
		}
	}

	/**
	 * Wraps the key store and generator exceptions so that generateKey declares one checked type.
	 */
	private class FingerprintException extends Exception {
		public FingerprintException(Exception e) {
			super(e);
		}
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void generateKey() throws FingerprintException {
		// The key is AES for CBC with PKCS7 padding and requires user authentication, so it can
		// only be used through a fingerprint-authenticated CryptoObject; these settings must match
		// the transformation string in initCipher.
		try {
			// Obtain a reference to the Keystore using the standard Android
			// keystore container identifier (“AndroidKeystore”)
			keyStore = KeyStore.getInstance("AndroidKeyStore");

			// Generate the key
			keyGenerator = KeyGenerator.getInstance(
					KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

			// Initialize an empty KeyStore
			keyStore.load(null);

			// Initialize the KeyGenerator

			keyGenerator
					.init(new

							// Specify the operation(s) this key can be used for
							KeyGenParameterSpec.Builder(
									KEY_NAME,
									KeyProperties.PURPOSE_ENCRYPT
											| KeyProperties.PURPOSE_DECRYPT)
											.setBlockModes(KeyProperties.BLOCK_MODE_CBC)

											// Configure this key so that the user has to
											// confirm their identity with a
											// fingerprint each time they want to use it

											.setUserAuthenticationRequired(true)
											.setEncryptionPaddings(
													KeyProperties.ENCRYPTION_PADDING_PKCS7)
													.build());

			// Generate the key
			keyGenerator.generateKey();

		}
		catch (KeyStoreException | NoSuchAlgorithmException
				| NoSuchProviderException
				| InvalidAlgorithmParameterException | CertificateException
				| IOException exc) {
			// Any setup failure is printed and rethrown wrapped; fields assigned before the
			// failure, such as keyStore, keep their new values.
			exc.printStackTrace();
			throw new FingerprintException(exc);
		}

	}

	/**
	 * Returns false only on InvalidKeyException. That covers a key that became invalid after a
	 * change to fingerprints or the screen lock, and no key under the alias, since init then gets
	 * a null key. Other key store errors become RuntimeExceptions, and keyStore must already be
	 * set by generateKey.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public boolean initCipher() {

		try {
			// Obtain a cipher instance and configure it with the properties
			// required for fingerprint authentication
			cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
					+ KeyProperties.BLOCK_MODE_CBC + "/"
					+ KeyProperties.ENCRYPTION_PADDING_PKCS7);

		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			throw new RuntimeException("Failed to get Cipher", e);
		}

		try {
			// Return true if the cipher has been initialized successfully
			keyStore.load(null);
			// The null password fits the Android key store, which does not keep per-key passwords.
			SecretKey key = (SecretKey) keyStore
					.getKey(KEY_NAME, null);
			cipher.init(Cipher.ENCRYPT_MODE, key);

			return true;
		} catch (InvalidKeyException e) {

			// Return false if cipher initialization failed
			return false;
		} catch (KeyStoreException | CertificateException
				| UnrecoverableKeyException | IOException
				| NoSuchAlgorithmException e) {
			throw new RuntimeException("Failed to init Cipher", e);
		}

	}

	/**
	 * Dialog asking the user to enroll fingerprints or to set a screen lock
	 */
	public Dialog settingsDialog;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// FINGERPRINT_PERMISSION_REQUEST_CODE is the code used when detectFingerPrintSensors requests the fingerprint permission.
		if (requestCode == AppConstants.FINGERPRINT_PERMISSION_REQUEST_CODE) {

			// Only a grant repeats the detection; a denial leads to no further action.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				detectFingerPrintSensors(this);
			}
		}

	}

	public  Dialog tryAgainDialog;
	/**
	 * Reuses one settings dialog and switches its text between the no-fingerprints and
	 * no-screen-lock messages. The settings button opens the general system settings for a result,
	 * and cancel only dismisses, keeping the dialog for reuse.
	 */
	public void showLockScreenDialog(boolean isFromFingerPrintEnrolled) {
		if (!isFinishing()) {

			if (settingsDialog == null) {
				settingsDialog = new Dialog(BaseActivity.this, 0);
				settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				settingsDialog.setContentView(R.layout.settings_dialog);
				settingsDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				settingsDialog.setCancelable(false);
			}

			TextView tvTitle = (TextView) settingsDialog
					.findViewById(R.id.tv_title);

			TextView tvDescription = (TextView) settingsDialog
					.findViewById(R.id.tv_desc);

			TextView tvGoToSettings = (TextView) settingsDialog
					.findViewById(R.id.tv_go_to_settings);

			if (isFromFingerPrintEnrolled) {
				tvTitle.setText(Utils
						.getStringResource(R.string.tid_not_enrolled));
				tvDescription.setText(Utils
						.getStringResource(R.string.tid_no_fingers_emrolled));
			} else {
				tvTitle.setText(Utils
						.getStringResource(R.string.tid_screen_lock_not_set));
				tvDescription.setText(Utils
						.getStringResource(R.string.tid_enable_lock_screen));
			}
			tvGoToSettings.setText(Utils
					.getStringResource(R.string.tid_go_to_sett));
			settingsDialog.findViewById(R.id.tv_settings).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This opens the system settings under SECURITY_SETTINGS_PERMISSION_REQUEST_CODE.
							startActivityForResult(new Intent(
									Settings.ACTION_SETTINGS),
									AppConstants.SECURITY_SETTINGS_PERMISSION_REQUEST_CODE);

						}
					});

			settingsDialog.findViewById(R.id.tv_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							settingsDialog.dismiss();

						}
					});

		}
		settingsDialog.show();
	}
	public Dialog fingerprintDialog;
	/**
	 * Starts fingerprint listening before building the dialog, then returns the dialog without
	 * showing it, so the caller shows it. Its cancel button stops listening through
	 * fingerprintHandler, which a successful initCipher must have set.
	 */
	public Dialog showFingerprintDialog() {
		fingerPrintAuthentication();
		if (!isFinishing()) {

			if (fingerprintDialog == null) {
				fingerprintDialog = new Dialog(BaseActivity.this, 0);
				fingerprintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				fingerprintDialog.setContentView(R.layout.touchid_dialog);
				fingerprintDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				fingerprintDialog.setCancelable(false);
			}

			fingerprintDialog.findViewById(R.id.tv_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fingerprintDialog.dismiss();
							fingerprintHandler.stopListeningAuthentication();
							
						}
					});

		}
		return fingerprintDialog;
	}

	/**
	 * Builds or reuses the try-again dialog and shakes its text between -50 and +50 pixels. Each
	 * pass takes 150 ms and repeats 4 times in reverse mode, giving 5 passes or about 750 ms. Both
	 * buttons dismiss the dialog and stop listening, and the dialog is returned unshown.
	 */
	public Dialog showFingerPrintTryAgainDialog() {
		TranslateAnimation taShakeText = new TranslateAnimation(-50,
				50, 0, 0);

		if (!isFinishing()) {

			if (tryAgainDialog == null) {
				tryAgainDialog = new Dialog(BaseActivity.this, 0);
				tryAgainDialog
						.requestWindowFeature(Window.FEATURE_NO_TITLE);
				tryAgainDialog.setContentView(R.layout.touchid_try_again_dialog);
				tvTryAgain = (TextView) tryAgainDialog
						.findViewById(R.id.ttad_tv_try_again);
				taShakeText.setInterpolator(new LinearInterpolator());
				taShakeText.setRepeatMode(Animation.REVERSE);
				taShakeText.setDuration(150);
				taShakeText.setRepeatCount(4);

				tryAgainDialog.getWindow()
						.setBackgroundDrawableResource(
								android.R.color.transparent);
				tryAgainDialog.setCancelable(false);
			}

			tryAgainDialog.findViewById(R.id.tv_enter_pwd)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tryAgainDialog.dismiss();
							fingerprintHandler.stopListeningAuthentication();

						}
					});

			tryAgainDialog.findViewById(R.id.tv_try_again_cancel)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tryAgainDialog.dismiss();
							fingerprintHandler.stopListeningAuthentication();

						}
					});

		}
		// The shake settings are applied again here because the animation object is new on each
		// call, while the block above runs only when the dialog is first built.
		if (tvTryAgain != null) {
			taShakeText.setDuration(150);
			taShakeText.setRepeatMode(Animation.REVERSE);
			taShakeText.setRepeatCount(4);
			tvTryAgain.startAnimation(taShakeText);
		}
		return tryAgainDialog;
	}

	public Dialog errorLockoutDialog;

	/**
	 * Shows the lockout text in a reused dialog. Close also dismisses the fingerprint dialog if it
	 * is showing, and nulls the field so the next call rebuilds it. The dialog is returned for the
	 * caller to show.
	 */
	public Dialog showErrorLockoutDialog(String errorMessage) {
		if (!isFinishing()) {

			if (errorLockoutDialog == null) {
				errorLockoutDialog = new Dialog(BaseActivity.this, 0);
				errorLockoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				errorLockoutDialog.setContentView(R.layout.error_lockout_dialog);
				errorLockoutDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				errorLockoutDialog.setCancelable(false);
			}

			TextView errorContent = (TextView) errorLockoutDialog
					.findViewById(R.id.tv_error_dlg_desc);
			errorContent.setText(errorMessage);

			
			errorLockoutDialog.findViewById(R.id.tv_close)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (fingerprintDialog != null
									&& fingerprintDialog.isShowing()) {
								fingerprintDialog.dismiss();
							}
							errorLockoutDialog.dismiss();
							errorLockoutDialog = null;

						}
					});

		}
		return errorLockoutDialog;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with LocaleManager's locale before anything else uses it, so
		// every resource this activity loads follows that locale from the start.
		super.attachBaseContext(LocaleManager.setLocale(newBase));

	}
	/*
	 * method to add toolbar custom view
	 * 
	 */
	public void addToolbar(View view) {
		// Puts the view into the plain toolbar in place of its children and slides the bar down
		// from above. onAnimationEnd then holds it and slides it back up, after which the toolbar
		// is hidden and the custom bar shown.
		customView=view;
		customToolBar.setVisibility(View.GONE);
		toolbar.setVisibility(View.VISIBLE);
		toolbar.removeAllViews();
		if (view != null) {
			toolbar.addView(view);
		}
		translateAnimTopToBottom(AppConstants.TOOLBAR);
		
	}

	public void addCustomViewToToolBar(View view) {
		// Hides the title and the plain bar, refreshes the options menu and makes the view the
		// custom bar's only child, with no animation.
		customView=view;
		mTitle.setVisibility(View.GONE);
		toolbar.setVisibility(View.GONE);
		 
		showOrHideOptionItems();
		
		customToolBar.setVisibility(View.VISIBLE);
		customToolBar.removeAllViews();
		if (view != null) {
			customToolBar.addView(view);

		}
	}
	/*
	 * method used to add toolbar view in Top To Bottom 
	 */
	public void addRecognitionSentViewToToolBar(View view) {
		// Shows the view in the custom bar and slides it down; the pause and the slide up come
		// from onAnimationEnd. Unlike addCustomViewToToolBar, this leaves the plain toolbar and
		// the title as they are.
		customView=view;

		customToolBar.setVisibility(View.VISIBLE);
		customToolBar.removeAllViews();
		if (view != null) {
			customToolBar.addView(view);
		}
		translateAnimTopToBottom(AppConstants.CUSTOM_TOOLBAR);
	}
	public void removeCustomView(View view) {
		// Undoes addCustomViewToToolBar: the title returns, the custom bar is hidden with this
		// view removed, the menu is refreshed and the plain toolbar is shown.
		mTitle.setVisibility(View.VISIBLE);
		customToolBar.setVisibility(View.GONE);
		customToolBar.removeView(view);

		showOrHideOptionItems();
		toolbar.setVisibility(View.VISIBLE);
	}
	public void removeRecognitionSentViewFromToolbar(View view,int toolbarconstant){
		// Starts the slide up; onAnimationEnd removes customView afterwards.
		translateAnimBottomToTop(toolbarconstant);
	}
	private void translateAnimTopToBottom(int toolbarconstant){
		// The view starts one toolbar height above its place and moves down into place over 1000
		// ms, speeding up as it goes. A dimension of 56.7 pixels is cut to 56, so the Y offset
		// runs from -56 to 0.
		float paddingHeight = getResources().getDimension(
				R.dimen.survey_submit_toolbar_height);
	    int toolbarHeight = (int) paddingHeight;
		TranslateAnimation topToBottomAnim= new TranslateAnimation(0,0, -toolbarHeight, 0);
		topToBottomAnim.setDuration(topToBottomAnimationDelay);
		topToBottomAnim.setInterpolator(new AccelerateInterpolator(1.0f));
		topToBottomAnim.setAnimationListener(this);
		
		// TOOLBAR animates the plain toolbar and any other value animates the custom
		// toolbar. The tag written here is what onAnimationEnd uses to choose the next step.
		if(toolbarconstant==AppConstants.TOOLBAR){
			toolbar.startAnimation((topToBottomAnim));
		    toolbar.setTag(topToBottomAnimation);
		    
		}else{
			customToolBar.startAnimation((topToBottomAnim));
			customToolBar.setTag(topToBottomAnimation);
		}
		
	
	}
	private void translateAnimBottomToTop(int toolbarconstant){
		
		// Mirrors the slide in, moving up by one toolbar height over the same 1000 ms.
		// TranslateAnimation does not keep its end position, so onAnimationEnd hides the bar to
		// stop it snapping back.
		float paddingHeight = getResources().getDimension(
				R.dimen.survey_submit_toolbar_height);
	    int toolbarHeight = (int) paddingHeight;
		TranslateAnimation bottomToTopAnim= new TranslateAnimation(0,0, 0, -toolbarHeight);
		bottomToTopAnim.setDuration(topToBottomAnimationDelay);
		bottomToTopAnim.setInterpolator(new AccelerateInterpolator(1.0f));
		bottomToTopAnim.setAnimationListener(this);
		
		if(toolbarconstant==AppConstants.TOOLBAR){
			toolbar.startAnimation((bottomToTopAnim));
		    toolbar.setTag(bottomToTopAnimation);
		    
		}else{
			customToolBar.startAnimation((bottomToTopAnim));
			customToolBar.setTag(bottomToTopAnimation);
		}
	}

	protected void showOrHideOptionItems() {
		// invalidateOptionsMenu makes the menu be prepared again, so it can reflect which bar is
		// showing.
		invalidateOptionsMenu();
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		/*
		 * call this method when animation starts
		 */
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	
		 if(customToolBar != null && customToolBar.getTag() != null){
			 
			 // The custom toolbar's tag is checked before the plain toolbar's, so the plain
			 // toolbar's tag only matters while the custom toolbar has no slide in progress. Tag 1
			 // means the view just slid in. After toolbarAnimationDelay the reverse slide starts.
			 // Tag 2 means it just slid out, so the bar is hidden and the view removed. For
			 // example, 1000 ms in, 2000 ms held and 1000 ms out show a sent-recognition view for
			 // about 4000 ms in total.
			 if(bottomToTopAnimation==(Integer) customToolBar.getTag()){
				// Clearing the tag ends the cycle, so a later animation end falls through to the
				// plain toolbar's tag.
				customToolBar.setVisibility(View.GONE); 
				customToolBar.removeView(customView);
				customToolBar.setTag(null);
			 }else if(topToBottomAnimation == (Integer) customToolBar.getTag()){
				 // A new Handler made on the main thread posts the slide up once the pause has
				 // passed.
				 final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
					  @Override
					  public void run() {
						 removeRecognitionSentViewFromToolbar(customView,AppConstants.CUSTOM_TOOLBAR);
					  }
					}, toolbarAnimationDelay);
			 }
		 }else if(toolbar != null && toolbar.getTag() != null){
			 
			 if(bottomToTopAnimation==(Integer) toolbar.getTag()){
				  // After the plain toolbar slides out it is hidden, customView is removed and the
				  // custom bar shown; the toolbar keeps tag 2.
				  toolbar.setVisibility(View.GONE); 
				  toolbar.removeView(customView);
				  customToolBar.setVisibility(View.VISIBLE);
			 }else if(topToBottomAnimation == (Integer) toolbar.getTag()){
				 
				 final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
					  @Override
					  public void run() {
						  removeRecognitionSentViewFromToolbar(customView, AppConstants.TOOLBAR);
					  }
					}, toolbarAnimationDelay);
			 
				 
			 }
			 }
		 }
	
	

	@Override
	public void onAnimationRepeat(Animation animation) {
		/*
		 * call this method when animation repeats
		 */ 
		
	}

	/**
	 * Receives the result of the Current UserAccountInformation service,
	 * shows an error dialog if it failed and unregisters itself.
	 */
	private class UserAccountInfoServiceResultReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {

			// progressDlg is dismissed whether or not it is showing.
			progressDlg.dismiss();

			// A missing SUCCESS extra counts as a failure, and a missing ERROR extra then makes
			// handleError show the generic network error.
			boolean success = intent.getBooleanExtra("SUCCESS", false);
			if (!success) {
				String error = intent.getStringExtra("ERROR");

				handleError(error);

			}
			// Unregistering after the first reply means each registration handles one result.
			unregisterUserSignInServiceResultReceiver();
		}

	}}
