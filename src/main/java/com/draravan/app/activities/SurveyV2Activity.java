package com.draravan.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.adapters.PagerAdapter;
import com.draravan.app.custom.CustomViewPager;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.SurveyCompletedFragment;
import com.draravan.app.fragments.SurveyInvitesFragment;
import com.draravan.app.network.SurveyServiceV2;
import com.draravan.app.utils.Theming;

import java.util.List;

/**
 * Survey list screen with two tabs: invites at index 0 and completed at index 1. Each page of
 * results is requested through SurveyServiceV2, and the outcome arrives as a local broadcast that
 * a one-shot receiver handles.
 */
public class SurveyV2Activity extends BaseNavigationActivity {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private PagerAdapter adapter;
    private String title;
    private SurveysLiveResultReceiver surveysLiveResultReceiver;
    private SurveysCompletedReceiver surveysCompletedReceiver;
    private ViewGroup parent = null;
    private RelativeLayout loadingLayout;
    /**
     * Both receivers share this page number, so the most recent register call decides whether the
     * inline loader or the progress dialog gets closed.
     */
    private int pageNo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendScreenInfo("V3_SurveysList Screen");
        Intent surveyIntent = getIntent();
        if (surveyIntent.hasExtra("title")) {
            title = surveyIntent.getStringExtra("title");
            mTitle.setText(title);
        }
        initialiseControls();
    }

    @Override
    protected void onDestroy() {
        unRegisterSurveysLiveResultReceiver();
        unRegisterSurveysCompletedResultReceiver();
        super.onDestroy();
    }

    //*********************************
    //Method Name: initialiseControls()
    //Parameters:
    //Return:
    //Description: initialise and attach different controls in the screen.
    //**********************************/
    private void initialiseControls() {
        // The order matters here. Tabs exist only after setupWithViewPager has run on a pager with
        // an adapter, and setupTabIcons calls getTabAt(0) and getTabAt(1).
        setnavigationSelectionLayout(title);
        tabLayout = (TabLayout) surveysLayout.findViewById(R.id.tab_layout_surveys);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager_surveys);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        // This keeps the tab indicator in step with pages changed by swiping.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setSelectedTabColor(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setUnselectedTabColor(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The inline loader starts hidden because it is only used for page 2 and later.
        loadingLayout = (RelativeLayout) surveysLayout.findViewById(R.id.lyt_gls_loading);
        loadingLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.user_profile_default_bg_color));
        loadingLayout.setVisibility(View.GONE);

    }

    private void setupViewPager(final ViewPager viewPager) {
        // The count of 2 must match the two fragments added here. updateLiveSurveys and
        // updateCompletedSurveys cast the fragments by these same indexes.
        adapter = new PagerAdapter(getSupportFragmentManager(), 2);
        adapter.addFrag(new SurveyInvitesFragment(), 0); // setup invites tab for company surveys
        adapter.addFrag(new SurveyCompletedFragment(), 1); // setup completed tab for company surveys
        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {

        tabLayout.setBackgroundColor(Theming.getColor("active_text"));
        //settingup invites TextView
        View viewOne = LayoutInflater.from(this).inflate(R.layout.custom_completed_tab, parent);
        TextView tabOne = (TextView) viewOne.findViewById(R.id.tab);
        tabOne.setText(getStringResource(R.string.survey_invites));

        tabLayout.getTabAt(0).setCustomView(viewOne);

        //settingupsurvey completed TextView
        View viewTwo = LayoutInflater.from(this).inflate(R.layout.custom_completed_tab, parent);
        TextView tabTwo = (TextView) viewTwo.findViewById(R.id.tab);
        tabTwo.setText(getStringResource(R.string.survey_completed));
        // The completed tab starts dimmed to the same 0.7 alpha that setUnselectedTabColor uses,
        // because tab 0 is selected first.
        tabTwo.setAlpha(0.7f);

        tabLayout.getTabAt(1).setCustomView(viewTwo);
    }

    private void setUnselectedTabColor(TabLayout.Tab tab) {
        TextView tabView = (TextView) tab.getCustomView().findViewById(R.id.tab);
        tabView.setAlpha(0.7f);
    }

    private void setSelectedTabColor(TabLayout.Tab tab) {
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab);
        textView.setAlpha(1f);
    }

    //*******************************************
    //Method Name: registerGetAllLiveSurveys()
    //Parameters: int page
    //Return: null
    //Description: this method is used to register the broadcast receiver
    //for the live survey list.
    //******************************************/
    public void registerGetAllLiveSurveys(int page) {
        // Page 1 shows the modal progress dialog, and later pages show the inline loader. The
        // receiver reads pageNo to close whichever one was opened.
        pageNo = page;
        IntentFilter intentFilter = new IntentFilter("GET_ALL_LIVE_SURVEYS");
        unRegisterSurveysLiveResultReceiver();
        surveysLiveResultReceiver = new SurveysLiveResultReceiver();
        // The receiver is registered before the request is sent so the result broadcast is not
        // missed.
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(surveysLiveResultReceiver, intentFilter);
        // For example, page 3 shows the inline loader and page 1 shows the dialog. Page 0 or a
        // negative page also takes the dialog branch.
        if (pageNo > 1) {
            showLoadingProgressBar();
        } else {
            progressDlg.show();
        }
        SurveyServiceV2 surveyService = new SurveyServiceV2(getBaseContext());
        surveyService.getAllLiveSurvyes(page, "invited");

    }

    //*******************************************
    //Method Name: registerGetAllCompletedSurveys()
    //Parameters: int page
    //Return: null
    //Description: this method is used to register the broadcast receiver
    //for the completed survey list.
    //******************************************/
    public void registerGetAllCompletedSurveys(int page) {
        pageNo = page;
        IntentFilter intentFilter = new IntentFilter("GET_ALL_COMPLETED_SURVEYS");
        unRegisterSurveysCompletedResultReceiver();
        surveysCompletedReceiver = new SurveysCompletedReceiver();
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(surveysCompletedReceiver, intentFilter);
        if (pageNo > 1) {
            showLoadingProgressBar();
        } else {
            progressDlg.show();
        }
        SurveyServiceV2 surveyService = new SurveyServiceV2(getBaseContext());
        surveyService.getAllCompletedSurvyes(page, "completed");
    }

    //**********************************
    //Method Name: showLoadingProgressBar
    //Parameters: null
    //Return: null
    //Description: this method will show the loading layout
    //**********************************/
    private void showLoadingProgressBar() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    //**********************************
    //Method Name: hideLoadingProgressBar
    //Parameters: null
    //Return: null
    //Description: this method will hide the loading layout
    //**********************************/
    private void hideLoadingProgressBar() {
        loadingLayout.setVisibility(View.GONE);
    }

    //*********************************
    //Method Name: updateLiveSurveys()
    //Parameters:
    //Return:
    //Description: this method is used to check the data to be displayed for
    //live surveys and proper fragment will display the data.
    //**********************************/
    private void updateLiveSurveys() {
        List<SurveyV2> liveSurveyV2List = YeiSessionData.getLiveSurveyV2List();
        SurveyInvitesFragment surveyInvitesFragment = (SurveyInvitesFragment) adapter.getFragment(0);
        // Nothing is updated if the fragment is not available yet or no list was stored. The
        // loader is still closed by the receiver.
        if (surveyInvitesFragment != null && liveSurveyV2List != null)
            surveyInvitesFragment.updateLiveSurveys(liveSurveyV2List);
    }

    //*********************************
    //Method Name: updateCompletedSurveys()
    //Parameters:
    //Return:
    //Description: this method is used to check the data to be displayed for
    //completed surveys and proper fragment will display the data.
    //**********************************/
    private void updateCompletedSurveys() {
        List<SurveyV2> completedSurveyV2List = YeiSessionData.getCompletedSurveyV2List();
        SurveyCompletedFragment surveyCompletedFragment = (SurveyCompletedFragment) adapter.getFragment(1);
        if (surveyCompletedFragment != null && completedSurveyV2List != null)
            surveyCompletedFragment.updateCompletedSurveys(completedSurveyV2List);
    }

    //*********************************
    //Method Name: unRegisterSurveysLiveResultReceiver()
    //Parameters:
    //Return:
    //Description: this method is used to unregister the Live Survey Receiver.
    //**********************************/
    private void unRegisterSurveysLiveResultReceiver() {
        if (surveysLiveResultReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(surveysLiveResultReceiver);
            surveysLiveResultReceiver = null;
        }
    }

    //*********************************
    //Method Name: unRegisterSurveysCompletedResultReceiver()
    //Parameters:
    //Return:
    //Description: this method is used to unregister the Completed Survey Receiver.
    //**********************************/
    private void unRegisterSurveysCompletedResultReceiver() {
        if (surveysCompletedReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(surveysCompletedReceiver);
            surveysCompletedReceiver = null;
        }
    }

    //Receiver Class
    //This Receiver is used for getting completed surveys list
    public class SurveysCompletedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is one-shot and removes itself first, so each page request registers a
            // fresh one.
            unRegisterSurveysCompletedResultReceiver();
            // A missing SUCCESS extra counts as failure, and the ERROR text is passed to
            // handleError.
            if (intent.getBooleanExtra("SUCCESS", false)) {
                updateCompletedSurveys();
            } else {
                String errorMessage = intent.getStringExtra("ERROR");
                handleError(errorMessage);
            }
            // The loading indicator is closed on both success and failure.
            if (pageNo > 1) {
                hideLoadingProgressBar();
            } else {
                progressDlg.dismiss();
            }
        }

    }

    //This Receiver is used for getting live surveys list
    public class SurveysLiveResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            unRegisterSurveysLiveResultReceiver();

            if (intent.getBooleanExtra("SUCCESS", false)) {
                updateLiveSurveys();
            } else {
                String errorMessage = intent.getStringExtra("ERROR");
                handleError(errorMessage);
            }
            if (pageNo > 1) {
                hideLoadingProgressBar();
            } else {
                progressDlg.dismiss();
            }

        }
    }
}
