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

import java.util.HashMap;

/**
 * Shows a reward (extra "REWARD_OBJ") in RewardDetailsFragment, with the shipping step
 * (ShippingAddressFragment) for rewards that need one, and redeems it. After a redemption the
 * result is RESULT_OK with "REFRESHREWARDS" and "refreshActivityFeedPosts" set.
 */
public class RewardDetailsActivity extends BaseActivity implements RewardDetailsListener {

    private RewardsDataModel rewardsDataModel;
    private boolean isRewardLoaded;
    private RewardDetailsFragment rewardDetailsFragment;
    private ShippingAddressFragment shippingAddressFragment;
    private View customToolbarView;
    /**
     * One receiver per broadcast action; each removes itself on its first result.
     */
    private final HashMap<String, BroadcastReceiver> receivers = new HashMap<>();

    public void setCustomToolbarView(View customToolbarView) {
        this.customToolbarView = customToolbarView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenInfo("Reward Details Screen");
        setContentView(R.layout.activity_toolbar_container);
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
        refreshAccount();
    }

    /**
     * Fetches the giving and redemption balances; the reply updates the stored user.
     */
    private void refreshAccount() {
        listen("SIGN_IN");
        new UserService(this).getUserAccount();
    }

    @Override
    public void getReward(String rewardId) {
        progressDlg.show();
        listen("GET_SINGLE_REWARD");
        new RewardsService(this).getSingleReward(rewardId);
    }

    @Override
    public void sendSearchUserService(String query) {
        SearchUserService searchUserService = new SearchUserService(this);
        // Only the latest query's result is wanted.
        searchUserService.cancelSearch();
        listen("User_Search_Service");
        searchUserService.searchUsers(query, -1, true);
    }

    @Override
    public void loadShippingAddressFragments(RewardsDataModel rewardsDataModel) {
        rewardDetailsFragment.hideKeyBoardOnEditPointsText();
        shippingAddressFragment = ShippingAddressFragment.newInstance(rewardsDataModel);
        loadFragmentByAddingToBackStack(shippingAddressFragment, R.id.container_body,
                AppConstants.SHIPPING_FRAGMENT_TAG);
        mTitle.setText(getStringResource(R.string.saf_shipping_address_title_text));
    }

    @Override
    public void sendCountriesAndStatesService() {
        progressDlg.show();
        listen("CountriesAndStates");
        new CountriesAndStatesService(this).getCountriesAndStates();
    }

    /**
     * Asks the user to confirm before the reward is redeemed or contributed to.
     */
    public void showRewardConfirmationDialog(final RewardsDataModel rewardsDataModel) {
        boolean isPooling = rewardsDataModel.getKind().equalsIgnoreCase(AppConstants.POOLING);
        String message = null;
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
                                redeemReward(rewardsDataModel);
                            }
                        })
                .setNegativeButton(getStringResource(R.string.srf_cancel_text), null)
                .show();
    }

    @Override
    public void redeemReward(RewardsDataModel rewardsDataModel) {
        progressDlg.show();
        listen("RedeemRewardFilter");
        new RewardsService(this).redeemReward(rewardsDataModel);
    }

    /**
     * The callers refresh their reward lists and feeds from this result. The message stays until
     * the user closes it, which closes this screen.
     */
    private void onRewardRedeemed(String message) {
        Intent data = new Intent();
        data.putExtra("REFRESHREWARDS", true);
        data.putExtra("refreshActivityFeedPosts", true);
        setResult(RESULT_OK, data);
        refreshAccount();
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

    private void onResult(Intent intent) {
        String action = intent.getAction();
        if (!"SIGN_IN".equals(action) && !"User_Search_Service".equals(action)) {
            progressDlg.dismiss();
        }
        if (!intent.getBooleanExtra("SUCCESS", false)) {
            handleError(intent.getStringExtra("ERROR"));
            return;
        }
        switch (action) {
            case "GET_SINGLE_REWARD":
                rewardsDataModel = (RewardsDataModel) intent.getSerializableExtra("GET_SINGLE_REWARD");
                isRewardLoaded = true;
                rewardDetailsFragment.setRewardData(rewardsDataModel);
                break;
            case "SIGN_IN":
                rewardDetailsFragment.setUserBal(YeiSessionData.getUserData());
                // The redeem button's state depends on the balance.
                if (isRewardLoaded && rewardDetailsFragment.isAdded()) {
                    rewardDetailsFragment.setRewardData(rewardsDataModel);
                }
                break;
            case "User_Search_Service":
                rewardDetailsFragment.updateAutoCompleteTextViewAdapterItems(YeiSessionData.getUserSearchData());
                break;
            case "CountriesAndStates":
                shippingAddressFragment.updateCountriesList();
                break;
            case "RedeemRewardFilter":
                onRewardRedeemed(intent.getStringExtra("message"));
                break;
        }
    }

    private void listen(String action) {
        unlisten(action);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unlisten(intent.getAction());
                onResult(intent);
            }
        };
        receivers.put(action, receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(action));
    }

    private void unlisten(String action) {
        BroadcastReceiver receiver = receivers.remove(action);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        for (BroadcastReceiver receiver : receivers.values()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        receivers.clear();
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
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
