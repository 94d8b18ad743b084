/*
 * Runs the details and redemption flow for the reward passed in the intent, serving the fragments
 * that call it through RewardDetailsListener. Every server request follows one pattern: unregister
 * any earlier receiver for that request, register a new LocalBroadcastManager receiver for the
 * request's action, then start the service. The receiver unregisters itself, dismisses the
 * progress dialog where one was shown, and either hands the result to a fragment or passes the
 * ERROR extra to handleError. Each request kind therefore has at most one receiver registered at a
 * time, and onDestroy removes any that remain. The user's account is fetched on create and again
 * after a redemption, so the shown balance stays current.
 */
package com.draravan.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.RewardDetailsFragment;
import com.draravan.app.fragments.ShippingAddressFragment;
import com.draravan.app.interfaces.RewardDetailsListener;
import com.draravan.app.network.CountriesAndStatesService;
import com.draravan.app.network.RewardsService;
import com.draravan.app.network.SearchUserService;
import com.draravan.app.network.UserService;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

/**
 * Shows a reward (extra "REWARD_OBJ") in RewardDetailsFragment, with the shipping step
 * (ShippingAddressFragment) for rewards that need one, and redeems it. After a redemption the
 * result is RESULT_OK with "REFRESHREWARDS" and "refreshActivityFeedPosts" set.
 */
public class RewardDetailsActivity extends BaseActivity implements RewardDetailsListener {

    /**
     * Starts as the intent's reward and is replaced by the server's copy once GET_SINGLE_REWARD
     * succeeds.
     */
    private RewardsDataModel rewardsDataModel;
    /**
     * Set once the server's copy has arrived; until then an account reply updates only the
     * balance.
     */
    private boolean isRewardLoaded;
    private RewardDetailsFragment rewardDetailsFragment;
    /**
     * Null until the shipping step opens; the countries reply and Back both use it.
     */
    private ShippingAddressFragment shippingAddressFragment;
    /**
     * Non-null while a custom toolbar view is shown; Back removes that view and clears this field.
     */
    private View customToolbarView;
    /**
     * Each receiver field is non-null only from its request until its reply or onDestroy.
     */
    private UserAccountReceiver userAccountReceiver;
    private GetSingleRewardReceiver getSingleRewardReceiver;
    private SearchUsersReceiver searchUsersReceiver;
    private CountriesStatesReceiver countriesStatesReceiver;
    private RedeemRewardReceiver redeemRewardReceiver;

    public void setCustomToolbarView(View customToolbarView) {
        this.customToolbarView = customToolbarView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenInfo("Reward Details Screen");
        setContentView(R.layout.activity_toolbar_container);
        // Read before the toolbar is set up, because the reward's name becomes the title.
        rewardsDataModel = (RewardsDataModel) getIntent().getSerializableExtra("REWARD_OBJ");

        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));
        customToolBar = (Toolbar) findViewById(R.id.toolbar_custom);
        customToolBar.setBackgroundColor(Theming.getColor("action_bar_inactive"));
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setTextColor(Theming.getColor("action_bar_text"));
        mTitle.setText(rewardsDataModel.getName());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        rewardDetailsFragment = RewardDetailsFragment.newInstance(rewardsDataModel);
        loadFragment(rewardDetailsFragment, R.id.container_body, "RewardDetails");
        registerUserAccountService();
    }

    /**
     * Fetches the giving and redemption balances; the reply updates the stored user.
     */
    private void registerUserAccountService() {
        // Unregistering first keeps a single receiver when this runs again after a redemption.
        unregisterUserAccountService();
        userAccountReceiver = new UserAccountReceiver();
        // Account info arrives on the "SIGN_IN" action.
        IntentFilter intentFilter = new IntentFilter("SIGN_IN");
        LocalBroadcastManager.getInstance(this).registerReceiver(userAccountReceiver, intentFilter);
        // The receiver is registered before the request, so a reply has a receiver waiting; no
        // progress dialog is shown for this request.
        new UserService(this).getUserAccount();
    }

    private void unregisterUserAccountService() {
        if (userAccountReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userAccountReceiver);
            userAccountReceiver = null;
        }
    }

    @Override
    public void getReward(String rewardId) {
        registerGetSingleRewardService(rewardId);
    }

    private void registerGetSingleRewardService(String rewardId) {
        // GetSingleRewardReceiver dismisses this on both success and error.
        progressDlg.show();
        unregisterGetSingleRewardService();
        getSingleRewardReceiver = new GetSingleRewardReceiver();
        IntentFilter rewardFilter = new IntentFilter("GET_SINGLE_REWARD");
        LocalBroadcastManager.getInstance(this).registerReceiver(getSingleRewardReceiver, rewardFilter);
        new RewardsService(this).getSingleReward(rewardId);
    }

    private void unregisterGetSingleRewardService() {
        if (getSingleRewardReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getSingleRewardReceiver);
            getSingleRewardReceiver = null;
        }
    }

    @Override
    public void sendSearchUserService(String query) {
        registerSearchUsersService(query);
    }

    private void registerSearchUsersService(String query) {
        SearchUserService searchUserService = new SearchUserService(this);
        // Only the latest query's result is wanted.
        searchUserService.cancelSearch();
        unregisterSearchUsersService();
        searchUsersReceiver = new SearchUsersReceiver();
        IntentFilter searchFilter = new IntentFilter("User_Search_Service");
        LocalBroadcastManager.getInstance(this).registerReceiver(searchUsersReceiver, searchFilter);
        // Unlike the other requests, a search shows no progress dialog.
        searchUserService.searchUsers(query, -1, true);
    }

    private void unregisterSearchUsersService() {
        if (searchUsersReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(searchUsersReceiver);
            searchUsersReceiver = null;
        }
    }

    @Override
    public void loadShippingAddressFragments(RewardsDataModel rewardsDataModel) {
        // Hides the points keyboard before the shipping step covers the details.
        rewardDetailsFragment.hideKeyBoardOnEditPointsText();
        shippingAddressFragment = ShippingAddressFragment.newInstance(rewardsDataModel);
        // Putting it on the back stack lets Back return to the details, where onBackPressed
        // restores the title.
        loadFragmentByAddingToBackStack(shippingAddressFragment, R.id.container_body,
                AppConstants.SHIPPING_FRAGMENT_TAG);
        mTitle.setText(getStringResource(R.string.saf_shipping_address_title_text));
    }

    @Override
    public void sendCountriesAndStatesService() {
        registerCountriesStatesService();
    }

    private void registerCountriesStatesService() {
        // CountriesStatesReceiver dismisses this on both success and error.
        progressDlg.show();
        unregisterCountriesStatesService();
        countriesStatesReceiver = new CountriesStatesReceiver();
        IntentFilter intentFilter = new IntentFilter("CountriesAndStates");
        LocalBroadcastManager.getInstance(this).registerReceiver(countriesStatesReceiver, intentFilter);
        new CountriesAndStatesService(this).getCountriesAndStates();
    }

    private void unregisterCountriesStatesService() {
        if (countriesStatesReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(countriesStatesReceiver);
            countriesStatesReceiver = null;
        }
    }

    /**
     * Asks the user to confirm before the reward is redeemed or contributed to.
     */
    public void showRewardConfirmationDialog(final RewardsDataModel rewardsDataModel) {
        boolean isPooling = rewardsDataModel.getKind().equalsIgnoreCase(AppConstants.POOLING);
        String message = null;
        // Pooling shows the amount to contribute, and "reward" or give-back shows formatted
        // points; any other kind leaves the message null, so the dialog shows only the title.
        if (isPooling) {
            message = getStringResource(R.string.rf_points_to_contribute) + ": " + rewardsDataModel.getAmount();
        } else if (rewardsDataModel.getKind().equalsIgnoreCase("reward")
                || rewardsDataModel.getKind().equalsIgnoreCase(AppConstants.GIVE_BACK)) {
            message = getStringResource(R.string.rf_points_to_redeem) + ": "
                    + Utils.getInstance().format(rewardsDataModel.getPoints());
        }
        new AlertDialog.Builder(this)
                .setTitle(rewardsDataModel.getName())
                .setMessage(message)
                .setPositiveButton(getStringResource(isPooling ? R.string.rf_contribute_text : R.string.rf_redeem_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only this confirmation starts the redemption request.
                                redeemReward(rewardsDataModel);
                            }
                        })
                .setNegativeButton(getStringResource(R.string.srf_cancel_text), null)
                .show();
    }

    @Override
    public void redeemReward(RewardsDataModel rewardsDataModel) {
        registerRedeemRewardService(rewardsDataModel);
    }

    private void registerRedeemRewardService(RewardsDataModel rewardsDataModel) {
        // RedeemRewardReceiver dismisses this on both success and error.
        progressDlg.show();
        unregisterRedeemRewardService();
        redeemRewardReceiver = new RedeemRewardReceiver();
        IntentFilter redeemFilter = new IntentFilter("RedeemRewardFilter");
        LocalBroadcastManager.getInstance(this).registerReceiver(redeemRewardReceiver, redeemFilter);
        new RewardsService(this).redeemReward(rewardsDataModel);
    }

    private void unregisterRedeemRewardService() {
        if (redeemRewardReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(redeemRewardReceiver);
            redeemRewardReceiver = null;
        }
    }

    /**
     * The callers refresh their reward lists and feeds from this result. The message stays until
     * the user closes it, which closes this screen.
     */
    private void onRewardRedeemed(String message) {
        // The result is set now, so it reaches the caller however the screen later closes.
        Intent data = new Intent();
        data.putExtra("REFRESHREWARDS", true);
        data.putExtra("refreshActivityFeedPosts", true);
        setResult(RESULT_OK, data);
        // Fetches the account again so the shown balance follows the redemption.
        registerUserAccountService();
        // Not cancelable, so only OK closes the dialog, and OK finishes the screen.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getStringResource(R.string.rwdtls_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private class UserAccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means each reply is handled once.
            unregisterUserAccountService();
            if (intent.getBooleanExtra("SUCCESS", false)) {
                rewardDetailsFragment.setUserBal(YeiSessionData.getUserData());
                // The redeem button's state depends on the balance.
                if (isRewardLoaded && rewardDetailsFragment.isAdded()) {
                    rewardDetailsFragment.setRewardData(rewardsDataModel);
                }
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private class GetSingleRewardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterGetSingleRewardService();
            progressDlg.dismiss();
            if (intent.getBooleanExtra("SUCCESS", false)) {
                // The server's copy replaces the intent's reward for every later use, including
                // the account refresh.
                rewardsDataModel = (RewardsDataModel) intent.getSerializableExtra("GET_SINGLE_REWARD");
                isRewardLoaded = true;
                rewardDetailsFragment.setRewardData(rewardsDataModel);
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private class SearchUsersReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterSearchUsersService();
            if (intent.getBooleanExtra("SUCCESS", false)) {
                // Results are read from session data rather than from the broadcast.
                rewardDetailsFragment.updateAutoCompleteTextViewAdapterItems(YeiSessionData.getUserSearchData());
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private class CountriesStatesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterCountriesStatesService();
            progressDlg.dismiss();
            if (intent.getBooleanExtra("SUCCESS", false)) {
                // Uses shippingAddressFragment, so this request must come after
                // loadShippingAddressFragments.
                shippingAddressFragment.updateCountriesList();
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private class RedeemRewardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterRedeemRewardService();
            progressDlg.dismiss();
            if (intent.getBooleanExtra("SUCCESS", false)) {
                // The success text comes from the broadcast's "message" extra.
                onRewardRedeemed(intent.getStringExtra("message"));
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Receivers are removed before the activity is torn down, so no reply reaches a destroyed
        // screen.
        unregisterUserAccountService();
        unregisterGetSingleRewardService();
        unregisterSearchUsersService();
        unregisterCountriesStatesService();
        unregisterRedeemRewardService();
        super.onDestroy();
    }

    /**
     * Back closes the camera/gallery bar first, then the shipping step, then this screen.
     */
    @Override
    public void onBackPressed() {
        if (customToolbarView != null) {
            removeCustomView(customToolbarView);
            customToolbarView = null;
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Treats the back-stack entry as the shipping step: it hides that step's keyboard and
            // restores the reward's name as the title.
            shippingAddressFragment.hideKeyBoardOnEditText();
            getSupportFragmentManager().popBackStack();
            mTitle.setText(rewardsDataModel.getName());
        } else {
            rewardDetailsFragment.hideKeyBoardOnEditPointsText();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up follows the same order as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
