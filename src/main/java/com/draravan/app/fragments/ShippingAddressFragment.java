/*
 * Lets the user pick the shipping address for redeeming a reward from three rows (profile, company
 * and custom); tapping a row expands its details and collapses the others. onCreateView fills the
 * profile and company details from session data and starts loading countries. They come from the
 * local database when the stored list is fresh, or else through the host listener's service call,
 * after which updateCountriesList fills the country spinner and each country choice fills the
 * state spinner. Continue takes the last expanded row's position, sets the address type on the
 * reward, builds and validates a custom address when needed, and passes the reward to the host
 * activity's confirmation dialog.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.RewardDetailsActivity;
import com.draravan.app.adapters.CountriesSpinnerAdapter;
import com.draravan.app.adapters.StatesAdapter;
import com.draravan.app.data.CountriesAndStatesData;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.datamodels.CompanyAddressDataModel;
import com.draravan.app.datamodels.CompanyDataModel;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.ShippingAddressDataModel;
import com.draravan.app.datamodels.SubRegion;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.RewardDetailsListener;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

/**
 * Acts as its own click, text-change and radio-check listener, so the single onClick below tells
 * every clickable view apart by its id.
 */
public class ShippingAddressFragment extends BaseFragment implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * Set to the hosting activity in onCreate and used only to build the country and state spinner
     * adapters.
     */
    private Context context;
    private String TAG = ShippingAddressFragment.class.getName();
    /**
     * Host activity cast in onAttach and cleared in onDetach; it is the only route to the
     * countries and states service call.
     */
    private RewardDetailsListener rewardDetailsListener;
    /**
     * Reward read from the arguments; chooseSelectedDataModel sets its address type, custom
     * address and save flag before handing it to the confirmation dialog.
     */
    private RewardsDataModel rewardsDataModel;
    private CompanyDataModel companyDataModel;
    private UserDataModel userDataModel;
    /**
     * The order here fixes the row positions used throughout: 0 is profile, 1 is company, 2 is
     * custom. addressTags, addressViews and selectedAddressPos all follow these same indices.
     */
    private int[] addressViewIds = {R.id.profile_address, R.id.company_address, R.id.custom_address};
    /**
     * Holds only two entries, so showHideAddressView maps position 2 (custom) to
     * llCustomAddressDetails instead of to this array.
     */
    private int[] addressDetailsViewIds = {R.id.profile_address_details, R.id.company_address_details};
    /**
     * Localized row labels, built in onCreate; each is set as a view's tag and later compared
     * against the string resources to decide whether a details view gets profile or company data.
     */
    private String[] addressTags = null;
    private View[] addressViews;
    private View[] addressDetailsViews;

    /**
     * Most of these widgets exist once per address row, yet each field holds only one row's widget
     * at a time. initShippingAddressItemView, initProfileOrCompanyAddressDetailsView and
     * showHideAddressView re-point them at a row before the helpers that read them run, so those
     * helpers always act on the last row assigned.
     */
    private TextView tvAddressType, tvUserCompanyName, tvStreetInfo, tvLocationInfo, tvZipCode, tvPhoneNumber, tvCollapseExpandAddressIcon, tvContinue, tvSaveAddressCheckbox, tvSaveAddress;
    private AppCompatRadioButton rbAddressSelection;
    private View viewProfileAddressSeperatorLine, viewCompanyAddressSeperatorLine;
    private EditText etAddress1, etAddress2, etCity, etZipCode, etPhoneNumber;
    private LinearLayout llShippigAddressRoot, llContinue, llCustomAddressDetails;
    private Spinner spnCountry, spnState;
    /**
     * strSelectedCountry holds a country name while the user browses the spinner and a country
     * code after validation. strCompanyCountry and strCompanyState are the company address codes
     * used to preselect both spinners.
     */
    private String strSelectedCountry, strSelectedState, strCompanyCountry, strCompanyState;
    /**
     * Filled from the database in updateCountriesList; retrieveStatesFromDB indexes it by a
     * country's id.
     */
    private ArrayList<CountriesAndStatesData> alCountriesAndStates;
    private CountriesAndStatesData countriesAndStatesData;
    private RelativeLayout relRadioBtn;
    /**
     * Position of the currently expanded row. showHideAddressView sets it to 2 during
     * initialiseControls, so Continue acts on the custom address until another row is expanded.
     */
    private int selectedAddressPos;
    private TextView tvRadioBtnBorderIcon, tvRadioBtnOuterIcon, tvRadioBtnSelectedCircle;

    /**
     * The reward travels in the fragment arguments under the key "REWARD_OBJ", which onCreate
     * reads back. Creating the fragment any other way leaves getArguments() null.
     */
    public static ShippingAddressFragment newInstance(RewardsDataModel rewardsDataModel) {
        ShippingAddressFragment fragment = new ShippingAddressFragment();

        Bundle bundleRewardData = new Bundle();
        bundleRewardData.putSerializable("REWARD_OBJ", rewardsDataModel);
        fragment.setArguments(bundleRewardData);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and tag arrays are sized from the id arrays so every index matches a row
        // position.
        addressViews = new View[addressViewIds.length];
        addressTags = new String[]{getStringResource(R.string.saf_profile_address_text), getStringResource(R.string.saf_company_address_text), getStringResource(R.string.saf_custom_address_text)};
        addressDetailsViews = new View[addressDetailsViewIds.length];
        // yeiDataSource is inherited, not declared in this class; it must exist before
        // onCreateView, because the country list check reads and clears the database through it.
        yeiDataSource = new YeiDataSource(getActivity());
        alCountriesAndStates = new ArrayList<>();
        context = getActivity();
        // getArguments() returns null unless the fragment was built through newInstance, and this
        // line then throws.
        rewardsDataModel = (RewardsDataModel) getArguments().getSerializable("REWARD_OBJ");
        userDataModel = YeiSessionData.getUserData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View addressView = inflater.inflate(R.layout.fragment_shipping_address, container, false);
        // Company data is re-read from the session each time the view is built, before
        // initialiseControls needs it for the company row and its details.
        companyDataModel = YeiSessionData.getCompanyDataModel();
        // Must run first, because setDataToControls and setColorsToControls use views that only
        // initialiseControls finds.
        initialiseControls(addressView);
        setDataToControls();
        setColorsToControls();
        return addressView;
    }

    private void initialiseControls(View addressView) {
        for (int i = 0; i < addressViewIds.length; i++) {
            addressViews[i] = addressView.findViewById(addressViewIds[i]);
            // The tag must be set before initShippingAddressItemView, which reads it to label the
            // row.
            addressViews[i].setTag(addressTags[i]); // setting tag name
            initShippingAddressItemView(addressViews[i]);
            addressViews[i].setOnClickListener(this);
        }

        // The profile row is hidden when the user has neither a profile address nor a stored
        // shipping address. If no user data is in the session, the row stays visible.
        if (userDataModel != null && userDataModel.getProfileAddress() == null && YeiSessionData.getShippingAddressDataModel() == null) {
            addressViews[0].setVisibility(View.GONE);
        }

        // The company row is hidden only when company data exists without an address. Both details
        // views are still filled in, which calls setCompanyDetails and setProfileDetails, so the
        // session must hold non-null user data.
        if (companyDataModel != null) {
            if (companyDataModel.getCompanyAddressDataModel() == null) {
                addressViews[1].setVisibility(View.GONE);
            }
        }

        viewProfileAddressSeperatorLine = addressView.findViewById(R.id.profile_address_divider);
        viewCompanyAddressSeperatorLine = addressView.findViewById(R.id.company_address_divider);

        for (int i = 0; i < addressDetailsViewIds.length; i++) {
            addressDetailsViews[i] = addressView.findViewById(addressDetailsViewIds[i]);
            // Tagging first lets initProfileOrCompanyAddressDetailsView choose between profile and
            // company data; index 0 gets the profile tag and index 1 the company tag.
            addressDetailsViews[i].setTag(addressTags[i]);
            addressDetailsViews[i].setOnClickListener(this);
            initProfileOrCompanyAddressDetailsView(addressDetailsViews[i]);
        }

        // Runs after the details loop, so setCompanyDetails has already stored the company country
        // and state codes before the country list is loaded and the spinners are preselected.
        initializeCustomAddressViewControls(addressView);

        tvContinue = (TextView) addressView.findViewById(R.id.continue_text);
        tvContinue.setOnClickListener(this);

        llShippigAddressRoot = (LinearLayout) addressView.findViewById(R.id.shippig_address_layout);
        llContinue = (LinearLayout) addressView.findViewById(R.id.bottom_layout);

        llShippigAddressRoot.setOnClickListener(this);

        // Expands the custom row at startup, since every row's icon is still tagged as collapsed.
        // This makes Continue visible and sets selectedAddressPos to 2.
        showHideAddressView(addressViews[2].getId());
    }

    private void setDataToControls() {
        tvContinue.setText(getStringResource(R.string.srdf_continue_text));
    }

    private void initShippingAddressItemView(View view) {
        // Re-points the shared row widgets at this row;
        // applyTextAndColorsToShippingAddressItemView depends on these assignments.
        rbAddressSelection = (AppCompatRadioButton) view.findViewById(R.id.address_selection_radio_btn);
        rbAddressSelection.setChecked(false);
        tvAddressType = (TextView) view.findViewById(R.id.address_type);
        tvCollapseExpandAddressIcon = (TextView) view.findViewById(R.id.address_expand_collapse_icon);

        relRadioBtn = (RelativeLayout) view.findViewById(R.id.radio_btn);
        tvRadioBtnBorderIcon = (TextView) view.findViewById(R.id.border_icon);
        tvRadioBtnOuterIcon = (TextView) view.findViewById(R.id.radio_btn_outer_icon);
        tvRadioBtnSelectedCircle = (TextView) view.findViewById(R.id.radio_btn_selected_icon);

        applyTextAndColorsToShippingAddressItemView(view);
    }

    /**
     * Rows without a tag keep whatever label the layout gives them but still get the background
     * and inactive radio colors.
     */
    private void applyTextAndColorsToShippingAddressItemView(View view) {
        if (view.getTag() != null) {
            String addresstype = (String) view.getTag();
            tvAddressType.setText(addresstype);
            tvCollapseExpandAddressIcon.setText(getStringResource(R.string.plus_text));
            // showHideAddressView expands a row only while its icon carries this exact tag string.
            tvCollapseExpandAddressIcon.setTag("addresscolapsed");
            TextView[] applyTextColor = {tvAddressType, tvCollapseExpandAddressIcon};
            Utils.applyColorToTextViewsArray(applyTextColor, Theming.getColor("action_bar_text"));
        }

        view.setBackgroundColor(Theming.getColor("shipping_address_view_bg"));

        // The check listener is detached here; changeAddressItemBackGround attaches it again once
        // the row is shown or hidden by a tap.
        rbAddressSelection.setOnCheckedChangeListener(null);
        enableOrDisableRadioBtn(false);
    }

    /**
     * Re-points the shared detail text fields at this details view before filling and coloring
     * them.
     */
    private void initProfileOrCompanyAddressDetailsView(View addressDetailsView) {
        tvUserCompanyName = (TextView) addressDetailsView.findViewById(R.id.user_company_name);
        tvStreetInfo = (TextView) addressDetailsView.findViewById(R.id.street_details);
        tvLocationInfo = (TextView) addressDetailsView.findViewById(R.id.location_details);
        tvZipCode = (TextView) addressDetailsView.findViewById(R.id.zipCode);
        tvPhoneNumber = (TextView) addressDetailsView.findViewById(R.id.tvPhone);

        applyTextAndColorsToprofileOrCompanyAddressDetailsView(addressDetailsView);
    }

    private void applyTextAndColorsToprofileOrCompanyAddressDetailsView(View addressDetailsView) {
        if (addressDetailsView.getTag() != null) {
            String addressType = (String) addressDetailsView.getTag();
            // Tags are matched against the same resources used to build addressTags, so a changed
            // label keeps matching. A tag matching neither leaves the texts empty but still colors
            // them.
            if (addressType.equals(getStringResource(R.string.saf_profile_address_text))) {
                setProfileDetails();
            } else if (addressType.equals(getStringResource(R.string.saf_company_address_text))) {
                setCompanyDetails();
            }
        }
        tvUserCompanyName.setTextColor(Theming.getColor("active_text"));

        TextView[] applyTextColors = {tvStreetInfo, tvLocationInfo, tvZipCode, tvPhoneNumber};
        Utils.applyColorToTextViewsArray(applyTextColors, Theming.getColor("shipping_address_text"));
    }

    private void setColorsToControls() {
        viewProfileAddressSeperatorLine.setBackgroundColor(Theming.getColor("shipping_address_separator"));
        viewCompanyAddressSeperatorLine.setBackgroundColor(Theming.getColor("shipping_address_separator"));
        tvContinue.setBackgroundColor(Theming.getColor("button_active"));
        tvContinue.setTextColor(Theming.getColor("action_bar_text"));
        llShippigAddressRoot.setBackgroundColor(Theming.getColor("settings_screen_bg"));
    }

    private void initializeCustomAddressViewControls(View addressView) {

        // Container whose visibility showHideAddressView toggles for the custom row.
        llCustomAddressDetails = (LinearLayout) addressView.findViewById(R.id.custom_address_details);

        etAddress1 = (EditText) addressView.findViewById(R.id.address1);
        etAddress2 = (EditText) addressView.findViewById(R.id.address2);
        etCity = (EditText) addressView.findViewById(R.id.city);
        etZipCode = (EditText) addressView.findViewById(R.id.zip_code);
        etPhoneNumber = (EditText) addressView.findViewById(R.id.phone_number);

        LinearLayout statesSpinnerLyt = (LinearLayout) addressView.findViewById(R.id.states_spinner);
        // Both spinners share the id spn_filter, so each is looked up inside its own container; a
        // search of the whole view would return the same spinner twice.
        spnState = (Spinner) statesSpinnerLyt.findViewById(R.id.spn_filter);

        LinearLayout countriesSpinnerLyt = (LinearLayout) addressView.findViewById(R.id.country_spinner);
        spnCountry = (Spinner) countriesSpinnerLyt.findViewById(R.id.spn_filter);

        tvSaveAddressCheckbox = (TextView) addressView.findViewById(R.id.saveaddr_checkBox);
        tvSaveAddress = (TextView) addressView.findViewById(R.id.save_addr_text);
        // The checkbox is a TextView whose state lives in its tag ("unchecked" or "checked").
        // onClick toggles it and chooseSelectedDataModel reads it.
        tvSaveAddressCheckbox.setTag("unchecked");
        tvSaveAddressCheckbox.setOnClickListener(this);

        setDataAndCorolsToCustomAddressControls();
        llCustomAddressDetails.setOnClickListener(this);

        etAddress1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etAddress2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etCity.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etZipCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    private void setDataAndCorolsToCustomAddressControls() {
        // Both street hints reuse one resource, told apart by the " 1" and " 2" suffix.
        etAddress1.setHint(getStringResource(R.string.saf_address_hint_text) + " 1");
        etAddress2.setHint(getStringResource(R.string.saf_address_hint_text) + " 2");

        etCity.setHint(getStringResource(R.string.saf_city_hint_text));
        etZipCode.setHint(getStringResource(R.string.saf_zipcode_hint_text));
        etPhoneNumber.setHint(getStringResource(R.string.saf_phone_number_hint_text));

        etAddress1.setHintTextColor(Theming.getColor("edit_view_text_hint"));
        etAddress2.setHintTextColor(Theming.getColor("edit_view_text_hint"));

        etCity.setHintTextColor(Theming.getColor("edit_view_text_hint"));
        etZipCode.setHintTextColor(Theming.getColor("edit_view_text_hint"));

        etPhoneNumber.setHintTextColor(Theming.getColor("edit_view_text_hint"));

        tvSaveAddress.setText(getStringResource(R.string.saf_save_addr_for_later_text));

        // Starts the country list load, either filling the spinner straight away from the database
        // or requesting the service through the host listener.
        checkCountriesAndStatesListLoadedTime();

        TextView[] applyTextColors = {etAddress1, etAddress2, etCity, etZipCode};
        Utils.applyColorToTextViewsArray(applyTextColors, Theming.getColor("shipping_address_text"));

        tvSaveAddressCheckbox.setTextColor(Theming.getColor("active_text"));
        tvSaveAddress.setTextColor(Theming.getColor("shipping_address_text"));
    }

    /**
     * If the host does not implement RewardDetailsListener, the ClassCastException is only logged
     * and the listener stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            rewardDetailsListener = (RewardDetailsListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        rewardDetailsListener = null;
    }

    @Override
    public void onClick(View v) {
        // Row headers expand their row. Taps on the root and on the details panels only hide the
        // keyboard. The checkbox toggles from its current tag, and Continue redeems.
        switch (v.getId()) {
            case R.id.saveaddr_checkBox:
                checkOrUncheckCheckBox(v.getTag().toString());
                break;
            case R.id.shippig_address_layout:
            // Details panels are clickable so that tapping them dismisses the keyboard without
            // changing the selection.
            case R.id.profile_address_details:
            case R.id.company_address_details:
            case R.id.custom_address_details:
                hideKeyBoard(v);
                break;

            case R.id.profile_address:
                hideKeyBoard(v);
                showHideAddressView(v.getId());
                break;
            case R.id.company_address:
                hideKeyBoard(v);
                showHideAddressView(v.getId());
                break;
            case R.id.custom_address:
                hideKeyBoard(v);
                showHideAddressView(v.getId());
                break;
            case R.id.continue_text:
                redeemReward();
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Attached only to fields that failed validation. Every time it fires, it clears the error on
     * each of the four checked fields that is now empty, not only the one that changed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (TextUtils.isEmpty(Utils.getText(etAddress1))) {
            etAddress1.setError(null);
        }

        if (TextUtils.isEmpty(Utils.getText(etCity))) {
            etCity.setError(null);
        }
        if (TextUtils.isEmpty(Utils.getText(etZipCode))) {
            etZipCode.setError(null);
        }
        if (TextUtils.isEmpty(Utils.getText(etPhoneNumber))) {
            etPhoneNumber.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * For a header id, expands that row and collapses every other one. An id that is not a row
     * header maps to -1 and changes nothing. Example: with custom expanded, tapping company
     * collapses profile (i=0), shows the company details and sets selectedAddressPos to 1 (i=1),
     * then hides the custom form (i=2). Tapping the row that is already expanded leaves it
     * expanded, because its icon tag is no longer "addresscolapsed".
     */
    private void showHideAddressView(int id) {
        int selectedPosition = getselectedViewPosition(id);
        if (selectedPosition >= 0) {
            for (int i = 0; i < addressViewIds.length; i++) {
                // Re-points the shared widgets at row i so that changeAddressItemBackGround and
                // enableOrDisableRadioBtn style that row.
                tvAddressType = (TextView) addressViews[i].findViewById(R.id.address_type);
                tvCollapseExpandAddressIcon = (TextView) addressViews[i].findViewById(R.id.address_expand_collapse_icon);
                rbAddressSelection = (AppCompatRadioButton) addressViews[i].findViewById(R.id.address_selection_radio_btn);
                relRadioBtn = (RelativeLayout) addressViews[i].findViewById(R.id.radio_btn);
                tvRadioBtnBorderIcon = (TextView) addressViews[i].findViewById(R.id.border_icon);
                tvRadioBtnOuterIcon = (TextView) addressViews[i].findViewById(R.id.radio_btn_outer_icon);
                tvRadioBtnSelectedCircle = (TextView) addressViews[i].findViewById(R.id.radio_btn_selected_icon);

                if (i == selectedPosition) {
                    View selctedView;

                    // Rows 0 and 1 have their own details view; row 2 uses the custom address
                    // form.
                    if (i < addressDetailsViews.length) {
                        selctedView = addressDetailsViews[i];
                    } else {
                        selctedView = llCustomAddressDetails;
                    }

                    if (tvCollapseExpandAddressIcon.getTag().toString().equals("addresscolapsed")) {
                        changeAddressItemBackGround(addressViews[i], true);
                        selctedView.setVisibility(View.VISIBLE);
                        llContinue.setVisibility(View.VISIBLE);

                        // The position is only recorded when a collapsed row is expanded, and the
                        // continue bar is only ever made visible here.
                        selectedAddressPos = selectedPosition;
                    }
                } else {
                    View selctedView;
                    if (i < addressDetailsViews.length) {
                        selctedView = addressDetailsViews[i];
                    } else {
                        selctedView = llCustomAddressDetails;
                    }
                    selctedView.setVisibility(View.GONE);

                    changeAddressItemBackGround(addressViews[i], false);
                }
            }
        }
    }

    /**
     * Linear search over addressViewIds; returns the row index, or -1 when the id is not a row
     * header.
     */
    private int getselectedViewPosition(int viewId) {
        int selectedPos = -1;

        for (int i = 0; i < addressViewIds.length; i++) {
            if (viewId == addressViewIds[i]) {
                selectedPos = i;
                break;
            }
        }

        return selectedPos;
    }

    /**
     * A shipping address stored in the session takes priority over the profile address; with
     * neither one set, only the name is filled. userDataModel must be non-null, since its getters
     * are called unguarded.
     */
    private void setProfileDetails() {
        CompanyAddressDataModel profileAddress = userDataModel.getProfileAddress();
        tvUserCompanyName.setText(Utils.getUserName(userDataModel.getFirstName(), userDataModel.getLastName()));

        if (YeiSessionData.getShippingAddressDataModel() != null) {
            tvStreetInfo.setText(getStreetInfo(YeiSessionData.getShippingAddressDataModel()));
            tvLocationInfo.setText(getLocationInfo(YeiSessionData.getShippingAddressDataModel()));
            tvZipCode.setText(YeiSessionData.getShippingAddressDataModel().getZip());

            String phoneNumber = YeiSessionData.getShippingAddressDataModel().getPhone();

            // The phone line is shown only for a non-empty number and hidden otherwise, so a row
            // never displays a blank phone line.
            if (phoneNumber != null && phoneNumber.length() > 0) {
                tvPhoneNumber.setText(phoneNumber);
                tvPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                tvPhoneNumber.setVisibility(View.GONE);
            }
        }else if (profileAddress != null) {
            tvStreetInfo.setText(getStreetInfo(profileAddress));
            tvLocationInfo.setText(getLocationInfo(profileAddress));
            tvZipCode.setText(profileAddress.getZip());

            String phoneNumber = profileAddress.getPhone_number();

            if (phoneNumber != null && phoneNumber.length() > 0) {
                tvPhoneNumber.setText(phoneNumber);
                tvPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                tvPhoneNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without company data nothing is filled in. The stored country and state are
     * used later to preselect the spinners.
     */
    private void setCompanyDetails() {
        if (companyDataModel == null) {
            return;
        }
        CompanyAddressDataModel companyAddress = companyDataModel.getCompanyAddressDataModel();

        if (companyDataModel.getName() != null) {
            tvUserCompanyName.setText(companyDataModel.getName());
        }

        // The country and state codes are kept even though the company row is only displayed,
        // because updateCountriesList and retrieveStatesFromDB use them to preselect the custom
        // form's spinners.
        if (companyAddress != null) {
            strCompanyCountry = companyAddress.getCountry();
            strCompanyState = companyAddress.getState();

            tvStreetInfo.setText(getStreetInfo(companyAddress));
            tvLocationInfo.setText(getLocationInfo(companyAddress));
            tvZipCode.setText(companyAddress.getZip());
            String phoneNumber = companyAddress.getPhone_number();

            if (phoneNumber != null && phoneNumber.length() > 0) {
                tvPhoneNumber.setText(phoneNumber);
                tvPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                tvPhoneNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins the trimmed street lines with a bare comma, adding street 2 only when it is not blank.
     * Example: " S1 " and "S2" give "S1,S2"; S1 with a blank street 2 gives "S1"; a null street 1
     * gives just the trimmed street 2; both null give an empty builder.
     */
    private StringBuilder getStreetInfo(CompanyAddressDataModel addressModel) {
        StringBuilder streetInfo = new StringBuilder();
        if (addressModel.getStreet_1() != null && addressModel.getStreet_2() != null) {
            streetInfo.append(addressModel.getStreet_1().trim());
            if (addressModel.getStreet_2().trim().length() > 0) {
                streetInfo.append(",");
                streetInfo.append(addressModel.getStreet_2().trim());
            }
        } else if (addressModel.getStreet_1() == null) {
            if (addressModel.getStreet_2() != null) {
                streetInfo.append(addressModel.getStreet_2().trim());
            }
        } else {
            streetInfo.append(addressModel.getStreet_1().trim());
            if (addressModel.getStreet_2() != null && addressModel.getStreet_2().trim().length() > 0) {
                streetInfo.append(",");
                streetInfo.append(addressModel.getStreet_2().trim());
            }
        }
        return streetInfo;
    }


    /**
     * Same joining rules as the company-address overload, applied to the shipping model's street1
     * and street2 getters.
     */
    private StringBuilder getStreetInfo(ShippingAddressDataModel shippingAddressDataModel) {
        StringBuilder streetInfo = new StringBuilder();
        if (shippingAddressDataModel.getStreet1() != null && shippingAddressDataModel.getStreet2() != null) {
            streetInfo.append(shippingAddressDataModel.getStreet1().trim());
            if (shippingAddressDataModel.getStreet2().trim().length() > 0) {
                streetInfo.append(",");
                streetInfo.append(shippingAddressDataModel.getStreet2().trim());
            }
        } else if (shippingAddressDataModel.getStreet1() == null) {
            if (shippingAddressDataModel.getStreet2() != null) {
                streetInfo.append(shippingAddressDataModel.getStreet2().trim());
            }
        } else {
            streetInfo.append(shippingAddressDataModel.getStreet1().trim());
            if (shippingAddressDataModel.getStreet2() != null && shippingAddressDataModel.getStreet2().trim().length() > 0) {
                streetInfo.append(",");
                streetInfo.append(shippingAddressDataModel.getStreet2().trim());
            }
        }
        return streetInfo;
    }

    /**
     * Builds "city,state,country" when all three are present. Example: with the state null, "C"
     * and "CO" give "C,CO"; with the country null, "C" and "ST" give "C,ST"; with the city null,
     * "ST" and "CO" give "ST,CO". Each part is trimmed, and no space follows the commas.
     */
    private StringBuilder getLocationInfo(ShippingAddressDataModel shippingAddressDataModel) {
        StringBuilder locationInfo = new StringBuilder();
        if (shippingAddressDataModel.getCity() != null && shippingAddressDataModel.getState() != null && shippingAddressDataModel.getCountry() != null) {
            locationInfo.append(shippingAddressDataModel.getCity().trim());
            locationInfo.append(",");
            locationInfo.append(shippingAddressDataModel.getState().trim());
            locationInfo.append(",");
            locationInfo.append(shippingAddressDataModel.getCountry().trim());
        } else if (shippingAddressDataModel.getCity() == null) {
            if (shippingAddressDataModel.getState() != null) {
                locationInfo.append(shippingAddressDataModel.getState().trim());
                locationInfo.append(",");
            }
            if (shippingAddressDataModel.getCountry() != null) {
                locationInfo.append(shippingAddressDataModel.getCountry().trim());
            }
        } else if (shippingAddressDataModel.getState() == null) {
            if (shippingAddressDataModel.getCity() != null) {
                locationInfo.append(shippingAddressDataModel.getCity().trim());
                locationInfo.append(",");
            }
            if (shippingAddressDataModel.getCountry() != null) {
                locationInfo.append(shippingAddressDataModel.getCountry().trim());
            }
        } else {
            // Reached only when the city and state are both present and the country is null, so
            // only "city,state" is written.
            if (shippingAddressDataModel.getCity() != null) {
                locationInfo.append(shippingAddressDataModel.getCity().trim());
                locationInfo.append(",");
            }
            if (shippingAddressDataModel.getState() != null) {
                locationInfo.append(shippingAddressDataModel.getState().trim());
            }
        }
        return locationInfo;
    }

    /**
     * Same branch rules as the shipping-model overload, applied to a company or profile address.
     */
    private StringBuilder getLocationInfo(CompanyAddressDataModel addressModel) {
        StringBuilder locationInfo = new StringBuilder();
        if (addressModel.getCity() != null && addressModel.getState() != null && addressModel.getCountry() != null) {
            locationInfo.append(addressModel.getCity().trim());
            locationInfo.append(",");
            locationInfo.append(addressModel.getState().trim());
            locationInfo.append(",");
            locationInfo.append(addressModel.getCountry().trim());
        } else if (addressModel.getCity() == null) {
            if (addressModel.getState() != null) {
                locationInfo.append(addressModel.getState().trim());
                locationInfo.append(",");
            }
            if (addressModel.getCountry() != null) {
                locationInfo.append(addressModel.getCountry().trim());
            }
        } else if (addressModel.getState() == null) {
            if (addressModel.getCity() != null) {
                locationInfo.append(addressModel.getCity().trim());
                locationInfo.append(",");
            }
            if (addressModel.getCountry() != null) {
                locationInfo.append(addressModel.getCountry().trim());
            }
        } else {
            if (addressModel.getCity() != null) {
                locationInfo.append(addressModel.getCity().trim());
                locationInfo.append(",");
            }
            if (addressModel.getState() != null) {
                locationInfo.append(addressModel.getState().trim());
            }
        }
        return locationInfo;
    }

    public boolean validateCustomAddressFields() {
        boolean shippingAddressValid = true;
        // These overwrite the country name stored by the spinner listener with the country code,
        // and store the state code. createCustomAddressModel runs only after this method, so the
        // custom address always carries codes. A spinner without a selection leaves the matching
        // value null.
        CountriesAndStatesData selectedCountry = (CountriesAndStatesData) spnCountry.getSelectedItem();
        SubRegion selectedState = (SubRegion) spnState.getSelectedItem();
        strSelectedCountry = selectedCountry != null ? selectedCountry.getCountryCode() : null;
        strSelectedState = selectedState != null ? selectedState.getCode() : null;

        // The phone number is required only while its field is visible, which the country listener
        // allows only for India.
        boolean isPhoneEnable = etPhoneNumber.getVisibility() == View.VISIBLE ? true : false;
        boolean phoneNumberEntered = false;
        if (isPhoneEnable) {
            if (Utils.getText(etPhoneNumber).length() > 0) {
                phoneNumberEntered = true;
            } else {
                phoneNumberEntered = false;
            }
        }

        // Fields are checked in order (address 1, city, zip, phone) and checking stops at the
        // first empty one, so at most one error shows per attempt. Address 2 is never required.
        if (TextUtils.isEmpty(Utils.getText(etAddress1))) {
            shippingAddressValid = false;
            etAddress1.setError(getStringResource(R.string.shpaf_enter_address));
            // The watcher is added so the error is removed once the field is cleared again.
            etAddress1.addTextChangedListener(this);
        } else if (TextUtils.isEmpty(Utils.getText(etCity))) {
            shippingAddressValid = false;
            etCity.setError(getStringResource(R.string.shpaf_enter_city));
            etCity.addTextChangedListener(this);
        } else if (TextUtils.isEmpty(Utils.getText(etZipCode))) {
            shippingAddressValid = false;
            etZipCode.setError(getStringResource(R.string.shpaf_enter_zip_code));
            etZipCode.addTextChangedListener(this);
        } else if (isPhoneEnable && !phoneNumberEntered) {
            shippingAddressValid = false;
            etPhoneNumber.setError(getStringResource(R.string.shpaf_enter_phn_num));
            etPhoneNumber.addTextChangedListener(this);
        }
        return shippingAddressValid;
    }

    /**
     * Flips the checkbox tag. Checking shows the tick text in the active color; unchecking empties
     * the text.
     */
    private void checkOrUncheckCheckBox(String tag) {
        if (tag.equals("unchecked")) {
            tvSaveAddressCheckbox.setText(getStringResource(R.string.redemption_approve_tickmark_text));
            tvSaveAddressCheckbox.setTextColor(Theming.getColor("active_text"));
            tvSaveAddressCheckbox.setTag("checked");
        } else {
            tvSaveAddressCheckbox.setText("");
            tvSaveAddressCheckbox.setTag("unchecked");
        }
    }

    /**
     * Reloads the countries from the database on every call and replaces the spinner adapter. If a
     * company country code is known, the first country whose code matches it (ignoring case) is
     * preselected and its name stored.
     */
    public void updateCountriesList() {
        alCountriesAndStates = yeiDataSource.getCountriesAndStatesList();
        CountriesSpinnerAdapter adapter = new CountriesSpinnerAdapter(context, alCountriesAndStates);

        spnCountry.setAdapter(adapter);

        if (strCompanyCountry!=null && alCountriesAndStates!=null){
            for (CountriesAndStatesData countriesAndStatesData : alCountriesAndStates) {

                if(countriesAndStatesData.getCountryCode() != null && countriesAndStatesData.getCountryCode().equalsIgnoreCase(strCompanyCountry)){
                    // The country's id is used as its spinner position; retrieveStatesFromDB
                    // likewise uses the id as the list index.
                    spnCountry.setSelection(countriesAndStatesData.getId());
                    strSelectedCountry = countriesAndStatesData.getCountryName();
                    break;
                }
            }
        }

        // Each selection stores the country name, toggles the phone field and reloads the state
        // spinner for that country.
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                countriesAndStatesData = (CountriesAndStatesData) parent.getItemAtPosition(pos);

                strSelectedCountry = countriesAndStatesData.getCountryName();

                // Only a country named India, in any letter case, shows the phone field; for every
                // other country it is hidden and validation skips it.
                if(strSelectedCountry.equalsIgnoreCase("India")){
                    etPhoneNumber.setVisibility(View.VISIBLE);
                }else {
                    etPhoneNumber.setVisibility(View.GONE);
                }

                // States are looked up by the country's id, and only when the country list is not
                // empty.
                if (alCountriesAndStates.size() > 0) {
                    retrieveStatesFromDB(countriesAndStatesData.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Decides between the cached list and a fresh service load. A stored refresh time of 0 counts
     * as expired. Example: a list loaded three days ago is 259200000 ms old, below the limit, so
     * updateCountriesList reads it from the database.
     */
    private void checkCountriesAndStatesListLoadedTime() {
        long countriesListRefreshTime = YeiSessionData.retrieveCountriesListRefreshTime();

        boolean isRefreshTimeExpired = true;

        if (countriesListRefreshTime != 0) {
            long refreshTimeExpiry = System.currentTimeMillis() - countriesListRefreshTime;

            // the stored list is reloaded after seven days
            if (refreshTimeExpiry > 604800000L) {
                isRefreshTimeExpired = true;
            } else {
                isRefreshTimeExpired = false;
            }
        }

        if (isRefreshTimeExpired) {
            // The service stores the refresh time once the list has arrived.
            yeiDataSource.deleteCountriesList();
            retrieveCountriesList();
        } else {
            updateCountriesList();
        }
    }

    /**
     * Depends on rewardDetailsListener, which onAttach sets before the view is created.
     */
    private void retrieveCountriesList() {
        rewardDetailsListener.sendCountriesAndStatesService();
    }

    /**
     * position is a country's id, used as an index into alCountriesAndStates. A country without
     * subregions gets an empty state adapter.
     */
    private void retrieveStatesFromDB(int position) {
        ArrayList<SubRegion> subregionArrayList = new ArrayList<>();
        if (alCountriesAndStates != null && alCountriesAndStates.get(position) != null
                && alCountriesAndStates.get(position).getCountryData().getSubregions() != null) {
            subregionArrayList = alCountriesAndStates.get(position).getCountryData().getSubregions();
        }
        StatesAdapter adapter = new StatesAdapter(context, subregionArrayList);

        spnState.setAdapter(adapter);

        if (strCompanyState != null) {
            int currentPos = 0;
            for (SubRegion subregion : subregionArrayList) {
                // The counter is incremented before the comparison, so currentPos-1 is the
                // zero-based index; a match on the third state selects position 2.
                currentPos++;

                if(subregion.getCode() != null && subregion.getCode().equalsIgnoreCase(strCompanyState)){
                    spnState.setSelection(currentPos-1);
                    break;
                }
            }
        }


        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                SubRegion subregion = (SubRegion) parent.getItemAtPosition(pos);
                // Stores the state code; validateCustomAddressFields later reads the code from the
                // spinner again in any case.
                strSelectedState = subregion.getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Acts on the shared row widgets, so the caller must point them at view's row first. An
     * expanded row loses its background, and its label and icon take the background color with a
     * minus sign; a collapsed row gets the reverse, with a plus sign and the collapsed tag.
     */
    private void changeAddressItemBackGround(View view, boolean isSelcted) {
        // Re-attaches the check listener that applyTextAndColorsToShippingAddressItemView removed.
        rbAddressSelection.setOnCheckedChangeListener(this);
        if (isSelcted) {
            view.setBackground(null);
            TextView[] applyTextColor = {tvAddressType, tvCollapseExpandAddressIcon};
            Utils.applyColorToTextViewsArray(applyTextColor, Theming.getColor("shipping_address_view_bg"));
            tvCollapseExpandAddressIcon.setText(getStringResource(R.string.minus_text));
            tvCollapseExpandAddressIcon.setTag("addressexpanded");
        } else {
            view.setBackgroundColor(Theming.getColor("shipping_address_view_bg"));
            TextView[] applyTextColor = {tvAddressType, tvCollapseExpandAddressIcon};
            Utils.applyColorToTextViewsArray(applyTextColor, Theming.getColor("action_bar_text"));
            tvCollapseExpandAddressIcon.setText(getStringResource(R.string.plus_text));
            tvCollapseExpandAddressIcon.setTag("addresscolapsed");
        }
        enableOrDisableRadioBtn(isSelcted);
    }


    /**
     * Positions 0 and 1 go straight to the confirmation dialog with the stored profile or company
     * address. Any other position is treated as custom and opens the dialog only when the fields
     * pass validation and the reward has an id; otherwise nothing further happens. The host
     * activity must be a RewardDetailsActivity for the cast below.
     */
    private void chooseSelectedDataModel(int pos) {
        if (pos == 0) {
            rewardsDataModel.setAddress_type("profile");
            ((RewardDetailsActivity) getActivity()).showRewardConfirmationDialog(rewardsDataModel);
        } else if (pos == 1) {
            rewardsDataModel.setAddress_type("company");
            ((RewardDetailsActivity) getActivity()).showRewardConfirmationDialog(rewardsDataModel);
        } else {
            rewardsDataModel.setAddress_type("custom");
            // Validation has to come before createCustomAddressModel, because it replaces the
            // stored country name with the country code and refreshes the state code.
            boolean isShippingAddressValid = validateCustomAddressFields();
            if (isShippingAddressValid) {
                CompanyAddressDataModel selctedAddressDataModel = createCustomAddressModel();

                if (rewardsDataModel != null && rewardsDataModel.getId() != null) {
                    rewardsDataModel.setCompanyAddressData(selctedAddressDataModel);

                    // save_address follows the current state of the checkbox.
                    if(tvSaveAddressCheckbox.getTag().toString().equals("checked")){
                        rewardsDataModel.setSave_address(true);
                    } else {
                        rewardsDataModel.setSave_address(false);
                    }
                    ((RewardDetailsActivity) getActivity()).showRewardConfirmationDialog(rewardsDataModel);

                }
            }
        }
    }

    /**
     * Empty fields are left unset, except street 2, which becomes an empty string. Country and
     * state are copied from the values that validation just stored.
     */
    private CompanyAddressDataModel createCustomAddressModel() {
        CompanyAddressDataModel customDataModel = new CompanyAddressDataModel();
        if (!TextUtils.isEmpty(Utils.getText(etAddress1))) {
            customDataModel.setStreet_1(Utils.getText(etAddress1));
        }
        if (!TextUtils.isEmpty(Utils.getText(etAddress2))) {
            customDataModel.setStreet_2(Utils.getText(etAddress2));
        } else {
            customDataModel.setStreet_2("");
        }
        if (!TextUtils.isEmpty(Utils.getText(etCity))) {
            customDataModel.setCity(Utils.getText(etCity));
        }
        if (!TextUtils.isEmpty(Utils.getText(etZipCode))) {
            customDataModel.setZip(Utils.getText(etZipCode));
        }
        if (!TextUtils.isEmpty(Utils.getText(etPhoneNumber))) {
            customDataModel.setPhone_number(Utils.getText(etPhoneNumber));
        }
        if (strSelectedCountry != null) {
            customDataModel.setCountry(strSelectedCountry);
        }
        if (strSelectedState != null) {
            customDataModel.setState(strSelectedState);
        }
        return customDataModel;
    }

    /**
     * Acts on the last expanded row, which is the custom row unless the user expanded another one.
     */
    private void redeemReward() {
        chooseSelectedDataModel(selectedAddressPos);
    }

    /**
     * The first matching state wins: a disabled button gets dark gray and an enabled one red.
     */
    private void applyColorToRadioBtn() {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled} //enabled
                },
                new int[]{

                        Color.DKGRAY //disabled
                        , Color.RED //enabled

                }
        );
        rbAddressSelection.setSupportButtonTintList(colorStateList);
    }

    /**
     * Registered on a row's radio button by changeAddressItemBackGround; tints the button red when
     * checked and dark gray when unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ((AppCompatRadioButton) buttonView).setSupportButtonTintList(ColorStateList.valueOf(Color.RED));
        } else {
            ((AppCompatRadioButton) buttonView).setSupportButtonTintList(ColorStateList.valueOf(Color.DKGRAY));
        }
    }

    /**
     * Colors the shared radio icon views of the row last assigned: the active row gets the active
     * border and dot, the inactive row an inactive dot.
     */
    private void enableOrDisableRadioBtn(boolean isChecked){
          if(isChecked){
            tvRadioBtnBorderIcon.setTextColor(Theming.getColor("icon_active"));
            tvRadioBtnOuterIcon.setTextColor(Theming.getColor("action_bar_text"));
            tvRadioBtnSelectedCircle.setTextColor(Theming.getColor("icon_active"));
        } else{
            tvRadioBtnBorderIcon.setTextColor(Theming.getColor("action_bar_text"));
            tvRadioBtnOuterIcon.setTextColor(Theming.getColor("action_bar_text"));
            tvRadioBtnSelectedCircle.setTextColor(Theming.getColor("shipping_address_inactive"));
        }
    }

    /**
     * Uses the address 1 field as the view for hiding the keyboard. The null check covers calls
     * made before onCreateView has found the field.
     */
    public void hideKeyBoardOnEditText(){
        if(etAddress1 != null){
            super.hideKeyBoard(etAddress1);
        }
    }
}
