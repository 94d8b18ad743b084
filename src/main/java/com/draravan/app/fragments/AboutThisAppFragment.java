/*
 * Shows an informational screen: it fills a set of text views from string resources plus a fixed
 * date and year, colors them from the theme, and makes four of them open links or a mail app.
 * onCreateView first resolves which browser package Custom Tabs should use and stores it in
 * packageName, then binds the views. Binding registers the fragment as click listener and then
 * applies text and colors. Later taps go through onClick, which either launches a URL through
 * loadUrlToWebView (reading packageName) or starts composeEmail.
 */
package com.draravan.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.utils.CustomTabsPackageHelper;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

public class AboutThisAppFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_gen_inf;
    private TextView tv_company_name;
    private TextView tv_website;
    private TextView tv_platform;
    private TextView tv_build_date;
    private TextView tv_release_date;
    private TextView tv_version;
    private TextView tv_terms_privacy;
    private TextView tv_terms;
    private TextView tv_policy;
    private TextView tv_support_contact;
    private TextView tv_email;
    private TextView tv_copyright;
    private ScrollView scr_root;
    private String packageName;

    public AboutThisAppFragment() {
        // Required empty public constructor
    }

    public static AboutThisAppFragment newInstance() {
        return new AboutThisAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View aboutView = inflater.inflate(R.layout.fragment_about_this_app, container, false);
        // This is resolved before the controls are bound, so it is already set when any click
        // reaches loadUrlToWebView. It may be null, and that case is handled there.
        packageName = CustomTabsPackageHelper.getPackageNameToUse(getActivity());
        initializeControls(aboutView);
        return aboutView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Each field is looked up by id, and only the website, terms, privacy and email views get this
     * fragment as their listener. applyTextAndColorsToView runs last because it dereferences every
     * field assigned above.
     */
    private void initializeControls(View aboutView) {
        tv_gen_inf = (TextView) aboutView.findViewById(R.id.about_gen_inf);
        tv_company_name = (TextView) aboutView.findViewById(R.id.about_company_name);
        tv_website = (TextView) aboutView.findViewById(R.id.about_website);
        tv_platform = (TextView) aboutView.findViewById(R.id.about_platform);

        tv_build_date = (TextView) aboutView.findViewById(R.id.about_build_date);
        tv_release_date = (TextView) aboutView.findViewById(R.id.about_release_date);

        tv_version = (TextView) aboutView.findViewById(R.id.about_version);

        tv_terms_privacy = (TextView) aboutView.findViewById(R.id.about_terms_privacy);
        tv_terms = (TextView) aboutView.findViewById(R.id.about_terms);
        tv_policy = (TextView) aboutView.findViewById(R.id.about_privacy);

        tv_support_contact = (TextView) aboutView.findViewById(R.id.about_support_contact);
        tv_email = (TextView) aboutView.findViewById(R.id.about_email);

        tv_copyright = (TextView) aboutView.findViewById(R.id.about_copyrights);

        scr_root = (ScrollView) aboutView.findViewById(R.id.scr_root);

        tv_website.setOnClickListener(this);
        tv_terms.setOnClickListener(this);
        tv_policy.setOnClickListener(this);
        tv_email.setOnClickListener(this);
        applyTextAndColorsToView();
    }

    private void applyTextAndColorsToView() {
        tv_gen_inf.setText(getStringResource(R.string.ataf_general_information));

        tv_company_name.setText(getStringResource(R.string.ataf_company_name));
        tv_website.setText(getStringResource(R.string.ataf_website));
        tv_platform.setText(getStringResource(R.string.ataf_platform));

        // Each date line is the resource label, then ": ", then the date. For example, a label
        // "Built" with "01/12/18" gives "Built: 01/12/18".
        tv_build_date.setText(getAppBuildAndReleaseDate(getStringResource(R.string.ataf_build_date), "01/12/18"));
        tv_release_date.setText(getAppBuildAndReleaseDate(getStringResource(R.string.ataf_release_date), "01/12/18"));

        tv_version.setText(getAppVersion());
        tv_terms_privacy.setText(getStringResource(R.string.ataf_terms_privacy));

        tv_terms.setText(getStringResource(R.string.ataf_view_terms_use));

        tv_policy.setText(getStringResource(R.string.ataf_view_privacy_policy));

        tv_support_contact.setText(getStringResource(R.string.ataf_support_contact));

        tv_email.setText(getStringResource(R.string.ataf_email_support));

        String copyrightText = getStringResource(R.string.copy_right_symbol) + " " + getStringResource(R.string.ataf_copyright) + " " + "2016" + " " + getStringResource(R.string.app_name);

        tv_copyright.setText(copyrightText);

        // Background and text colors come from theme keys looked up in Theming, not from the
        // layout.
        scr_root.setBackgroundColor(Theming.getColor("screen_bg"));

        // Every view in this array gets the same themed text color. A view left out of the array
        // keeps the color from its layout.
        TextView[] applyTextColor = {tv_gen_inf,
                tv_company_name,
                tv_website,
                tv_platform,
                tv_build_date,
                tv_release_date,
                tv_version,
                tv_terms_privacy,
                tv_terms,
                tv_policy,
                tv_support_contact,
                tv_email,
                tv_copyright
        };
        Utils.applyColorToTextViewsArray(applyTextColor, Theming.getColor("message_text"));

        // OR-ing the flag adds an underline without clearing the paint flags already set. It marks
        // the same four views that were given click listeners.
        tv_website.setPaintFlags(tv_website.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_terms.setPaintFlags(tv_terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_policy.setPaintFlags(tv_policy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_email.setPaintFlags(tv_email.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        // Only the four ids registered in initializeControls can arrive here. Any other id matches
        // no case and does nothing.
        switch (v.getId()) {
            case R.id.about_website:
                String websiteUrl = "https://company.example";
                loadUrlToWebView(websiteUrl);
                break;

            case R.id.about_terms:
                String termsUrl = "https://company.example/eula";
                loadUrlToWebView(termsUrl);
                break;

            case R.id.about_privacy:
                String privacyUrl = "https://company.example/privacy/";
                loadUrlToWebView(privacyUrl);
                break;

            case R.id.about_email:
                composeEmail();
                break;
        }
    }

    /**
     * A Custom Tab is built with its toolbar tinted from the "action_bar_active" theme color and
     * the page title shown. The tab is then launched for the parsed URL from the hosting activity.
     */
    private void loadUrlToWebView(String websiteUrl) {
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(Theming.getColor("action_bar_active"));
        intentBuilder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = intentBuilder.build();

        // If no package was resolved, the intent is left without a package, so the system picks
        // which app handles the URL.
        if (packageName != null) {
            customTabsIntent.intent.setPackage(packageName);
        }
        customTabsIntent.launchUrl(getActivity(), Uri.parse(websiteUrl));

    }

    /**
     * An ACTION_VIEW intent with a mailto URI lets an installed mail app open a message addressed
     * to support. ActivityNotFoundException is caught so that a device without such an app does
     * not crash on the tap.
     */
    private void composeEmail() {
        String mailId = "mailto:" + "support@company.example";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(mailId);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles mail links, so the tap does nothing.
        }
    }

    private String getAppBuildAndReleaseDate(String message, String date) {
        return message + ": " + date;
    }
}
