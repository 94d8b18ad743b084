/*
 * Lets the user view and edit a shipping address. onCreateView inflates the form and asks the
 * host's SettingsInterface for the user. setData then fills the fields from the session's profile
 * address and starts loading the country list, either from yeiDataSource when the list is under a
 * week old or by asking the host to fetch it. Choosing a country fills the state spinner from that
 * country's subregions and shows or hides the phone row. Save reads both spinners, checks the
 * required fields in a fixed order and hands a new CompanyAddressDataModel to the host. When the
 * session marks the address as locked, the inputs, spinners and save button are disabled.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.adapters.CountriesSpinnerAdapter;
import com.draravan.app.adapters.StatesAdapter;
import com.draravan.app.data.CountriesAndStatesData;
import com.draravan.app.datamodels.CompanyAddressDataModel;
import com.draravan.app.datamodels.SubRegion;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.SettingsInterface;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

/**
 * Fragment for retrieving edited shipping address field from user.
 */
public class EditShippingAddressFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private String TAG = EditShippingAddressFragment.class.getName();
    /**
     * Host callbacks used to load the user, request the country list and save the address.
     */
    private SettingsInterface settingsListener;
    private ScrollView scrollView;

    private EditText edtName;
    private EditText edtAddress1;
    private EditText edtAddress2;
    private EditText edtCity;
    private EditText edtZipCode;
    private Spinner spnState;
    private Spinner spnCountry;
    private EditText edtPhone;
    /**
     * Holds the country name while the spinner changes, but validation overwrites it with the
     * country code before the model is built.
     */
    private String selectedCountry;
    private String selectedState;
    private ArrayList<CountriesAndStatesData> countriesAndStatesDataArrayList;
    /**
     * Last item picked in the country spinner; its id is what the state lookup uses as an index.
     */
    private CountriesAndStatesData countriesAndStatesData;
    /**
     * Country and state codes from the saved profile address, used to preselect the spinners once
     * their lists load.
     */
    private String companyCountry;
    private String companyState;
    /**
     * True only while setData writes the saved zip, so the zip filter lets a stored value through
     * unchanged.
     */
    private boolean isSetData;
    private TextView tv_Save;
    private LinearLayout llPhone;
    private LinearLayout llBottom;
    /**
     * Label ids recolored in applyColors; each must exist in the inflated layout, because the
     * lookup result is used without a null check.
     */
    private final int[] textViewIds = { R.id.tv_name, R.id.tv_address ,R.id.tv_city, R.id.tv_zipcode, R.id.tv_phone_number, R.id.tv_country, R.id.tv_state};


    public EditShippingAddressFragment() {
    }

    /**
     * a static method to create instance of this fragment
     * @return EditShippingAddressFragment instance
     */
    public static EditShippingAddressFragment newInstance() {
        return new EditShippingAddressFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that is not a SettingsInterface is only logged, which leaves
            // settingsListener null.
            settingsListener = (SettingsInterface) context;
        } catch (ClassCastException e) {
            Log.d(TAG, e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so the list exists before updateCountriesList replaces it.
        countriesAndStatesDataArrayList = new ArrayList<CountriesAndStatesData>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View editShippingAddressView = inflater.inflate(R.layout.fragment_edit_shipping_address, container, false);
        // Controls must be bound before applyColors, which reads llBottom, tv_Save and the inputs.
        initializeControls(editShippingAddressView);
        applyColors(editShippingAddressView);
        // This only requests the user; the fields are filled when setData is called.
        settingsListener.getUserById();
        return editShippingAddressView;
    }

    /**
     * Initialize all the parent view control found in the design
     * @param view Parent view
     */
    private void initializeControls(View view){

        scrollView = (ScrollView) view.findViewById(R.id.scr_root);
        tv_Save = (TextView) view.findViewById(R.id.tv_save) ;
        edtName = (EditText) view.findViewById(R.id.edt_name);
        edtAddress1 = (EditText) view.findViewById(R.id.edt_address1);
        edtAddress2 = (EditText) view.findViewById(R.id.edt_address2);
        edtCity = (EditText) view.findViewById(R.id.edt_city);
        edtZipCode = (EditText) view.findViewById(R.id.edt_zip_code);
        edtPhone = (EditText) view.findViewById(R.id.edt_phone_number);

        edtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        edtAddress1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        edtAddress2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        edtCity.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        edtZipCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        edtPhone.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.ll_root_layout);
        llPhone = (LinearLayout) view.findViewById(R.id.ll_phone);
        llBottom= (LinearLayout) view.findViewById(R.id.bottom_layout);

        LinearLayout countriesSpinnerLyt = (LinearLayout) view.findViewById(R.id.country_spinner);
        // Both spinner layouts contain a spinner with the same id, so each lookup is scoped to its
        // own parent to get two distinct spinners.
        spnCountry = (Spinner) countriesSpinnerLyt.findViewById(R.id.spn_filter);
        LinearLayout statesSpinnerLyt = (LinearLayout) view.findViewById(R.id.states_spinner);
        spnState = (Spinner) statesSpinnerLyt.findViewById(R.id.spn_filter);


        // Rejects the whole inserted chunk when any character in it is not a letter, digit or
        // hyphen: pasting "12 34" inserts nothing, while "12-34" is kept. Returning null accepts
        // the input as it is.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int desStart, int desEnd) {
                for (int i = start; i < end; i++) {
                    if (!isSetData) {
                        if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != '-') {
                            return "";
                        }
                    }
                }
                return null;
            }
        };
        // The character filter runs first, then the length filter caps the zip at 10 characters.
        edtZipCode.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});

        // Click listeners
        tv_Save.setOnClickListener(this);
        llRoot.setOnClickListener(this);

        /**
         * Checking for shipping address lock out.
         */
        if(YeiSessionData.isShippingAddressLocked()){
            disableAllFields();
            tv_Save.setEnabled(false);
        }

    }

    /**
     *  Applies color on the view controls.
     * @param view  Represents this Fragment screen view.
     */
    private void applyColors(View view) {
        view.setBackgroundColor(Theming.getColor("update_password_bg"));

        for(int textViewId : textViewIds) {
            TextView tv = (TextView) view.findViewById(textViewId);
            tv.setTextColor(Theming.getColor("shipping_address_text"));
        }

        llBottom.setBackgroundColor(Theming.getColor("screen_bg"));

        if (YeiSessionData.isShippingAddressLocked()) {
            tv_Save.setBackgroundColor(Theming.getColor("rewards_button_inactive_bg"));
            tv_Save.setTextColor(Theming.getColor("rewards_button_inactive"));
        } else {
            tv_Save.setTextColor(Theming.getColor("action_bar_text"));
            tv_Save.setBackgroundColor(Theming.getColor("active_text"));
        }

        // EditText extends TextView, so the inputs share the same recoloring helper as the labels.
        TextView[] txtArr = {edtName,edtAddress1,edtAddress2, edtCity, edtZipCode, edtPhone };
        Utils.applyColorToTextViewsArray(txtArr, Theming.getColor("shipping_address_text"));
    }

    /**
     * set shipping address field value in the respective fields
     */
    public void setData(){

        // The address comes from session data; with no profile address no field changes, and the
        // stored country and state codes stay as they were.
        UserDataModel userDataModel= YeiSessionData.getUserData();
        CompanyAddressDataModel profileAddress = userDataModel.getProfileAddress();

        if(profileAddress != null){

            // The name is only set when non-empty, while the other fields are set for any non-null
            // value, including an empty one.
            if(!TextUtils.isEmpty(profileAddress.getName())){
                edtName.setText(profileAddress.getName());
            }
            String address1 = profileAddress.getStreet_1();
            if(address1 != null){
                edtAddress1.setText(address1);
                edtAddress1.setSelection(address1.length());
            }

            String address2= profileAddress.getStreet_2();
            if(address2 != null){
                edtAddress2.setText(address2);
                edtAddress2.setSelection(address2.length());
            }

            String city = profileAddress.getCity();
            if(city != null) {
                edtCity.setText(city);
                edtCity.setSelection(city.length());
            }

            String zipCode = profileAddress.getZip();
            if(zipCode != null){
                // Lifts the zip character filter so a stored zip containing other characters, such
                // as a space, is kept intact.
                isSetData = true;
                edtZipCode.setText(zipCode);
                edtZipCode.setSelection(zipCode.length());
            }

            String phoneNumber= profileAddress.getPhone_number();
            if(phoneNumber !=null){
                edtPhone.setText(phoneNumber);
                edtPhone.setSelection(phoneNumber.length());
                // With a saved phone number the zip field's keyboard action moves on to the phone;
                // without one the phone row is hidden and the zip action finishes input. The
                // country listener can later change both again.
                edtZipCode.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }else{
                llPhone.setVisibility(View.GONE);
                edtZipCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            companyCountry = profileAddress.getCountry();
            companyState = profileAddress.getState();
        }
        // Reset outside the null check, so the filter applies to the user's own typing after
        // loading.
        isSetData = false;

        // Runs even without a profile address, so the country list is loaded or requested in every
        // case.
        checkCountriesAndStatesListLoadedTime();
    }

    /**
     * Fills the country spinner from yeiDataSource and preselects the profile's country by code.
     * The matching item's id is passed to setSelection as a position, so ids are expected to equal
     * list positions.
     */
    public void updateCountriesList(){

        countriesAndStatesDataArrayList = yeiDataSource.getCountriesAndStatesList();
        CountriesSpinnerAdapter countriesAdapter = new CountriesSpinnerAdapter(getActivity(),countriesAndStatesDataArrayList);
        spnCountry.setAdapter(countriesAdapter);
        if(companyCountry != null && countriesAndStatesDataArrayList != null){
            for(CountriesAndStatesData countriesAndStatesData : countriesAndStatesDataArrayList){
                if(countriesAndStatesData.getCountryCode() != null && countriesAndStatesData.getCountryCode().equalsIgnoreCase(companyCountry)){
                    spnCountry.setSelection(countriesAndStatesData.getId());
                    selectedCountry = countriesAndStatesData.getCountryName();
                    break;
                }
            }
        }
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                countriesAndStatesData = (CountriesAndStatesData)parent.getItemAtPosition(pos);
                selectedCountry = countriesAndStatesData.getCountryName();
                // The phone row is shown only when the country name equals "India" ignoring case;
                // for any other country it is hidden and the zip field's action becomes done.
                if(selectedCountry.equalsIgnoreCase("India")){
                    llPhone.setVisibility(View.VISIBLE);
                    edtZipCode.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                } else {
                    llPhone.setVisibility(View.GONE);
                    edtZipCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                // Skips the state lookup when the country list is empty.
                if(countriesAndStatesDataArrayList.size()>0){
                    retrieveStatesFromDB(countriesAndStatesData.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });

    }

    /**
     * This method checks the refresh time for countries and states list.
     * If the list was refreshed within the last week, it displays the
     * stored list in the countries spinner. Otherwise it deletes the stored
     * list and requests all the countries again.
     */
    private void checkCountriesAndStatesListLoadedTime() {
        // The limit of 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week: a list stored 8 days ago
        // gives a larger difference and is fetched again, one stored 3 days ago is shown as is.
        long lastRefreshTime = YeiSessionData.retrieveCountriesListRefreshTime();
        if (lastRefreshTime != 0) {
            //Check the refresh time and refresh this list if its more than a week old.
            long refreshTimeDiff = System.currentTimeMillis() - lastRefreshTime;

            //If time diff is more than a week (in milliseconds) then get again countries list from the server.
            if (refreshTimeDiff > 604800000L) {
                //Delete the existing list.
                yeiDataSource.deleteCountriesList();
                // Only a request is sent here; the spinner keeps its current contents until
                // updateCountriesList is called again.
                retrieveCountriesList();
            } else {
                //Display list in the spinner.
                updateCountriesList();
            }
        } else {
            //previous refresh time was zero so trigger it again.
            yeiDataSource.deleteCountriesList();
            retrieveCountriesList();
        }
    }

    /**
     * Retrieves list of countries and all their states
     * from the server.
     */
    private void retrieveCountriesList() {
        settingsListener.sendCountriesAndStatesService();
    }

    /**
     * position is a country id used as an index, so an id outside the list throws
     * IndexOutOfBoundsException. If a country has no subregions, the state adapter is replaced
     * with an empty list.
     */
    private void retrieveStatesFromDB(int position) {
        ArrayList<SubRegion> subRegionArrayList = new ArrayList<>();
        if(countriesAndStatesDataArrayList != null && countriesAndStatesDataArrayList.get(position) != null
                && countriesAndStatesDataArrayList.get(position).getCountryData() !=  null
                && countriesAndStatesDataArrayList.get(position).getCountryData().getSubregions() != null){
            subRegionArrayList = countriesAndStatesDataArrayList.get(position).getCountryData().getSubregions();
        }
        StatesAdapter statesAdapter = new StatesAdapter(getActivity(),subRegionArrayList);
        spnState.setAdapter(statesAdapter);
        if(companyState != null) {
            // currentPos is incremented before the compare, so the match index is currentPos - 1:
            // a match on the third subregion gives currentPos 3 and selects position 2. With no
            // match the spinner keeps its default selection.
            int currentPos = 0;
            for(SubRegion subregion : subRegionArrayList){
                currentPos++;
                if(subregion.getCode() != null && subregion.getCode().equalsIgnoreCase(companyState)){
                    spnState.setSelection(currentPos - 1);
                    break;
                }
            }
        }

        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                SubRegion subregion = (SubRegion)parent.getItemAtPosition(pos);
                // Only the code is kept; validation reads the spinner's selected item again before
                // building the model.
                selectedState = subregion.getCode();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });
    }

    @Override public void onClick(View view) {
        // The root layout and any other clicked view only hide the keyboard; only the save button
        // runs validation.
        switch (view.getId()) {
            case R.id.ll_root_layout:
                super.hideKeyBoard(view);
                break;

            case R.id.tv_save:
                validation();
                break;

            default :
                super.hideKeyBoard(view);
                break;
        }
    }

    private void validation(){

        // The selected items are read directly from the spinners, and the country becomes its code
        // here. The country spinner must have a selected item; with no state selected, no state is sent.
        selectedCountry = ((CountriesAndStatesData)spnCountry.getSelectedItem()).getCountryCode();
        SubRegion selectedSubRegion = (SubRegion)spnState.getSelectedItem();
        selectedState = selectedSubRegion != null ? selectedSubRegion.getCode() : null;

        // The phone row's visibility, set by setData or the country choice, decides whether a
        // phone number is required; when hidden, the field is cleared so no earlier number is
        // sent.
        boolean isPhoneNumberVisible = llPhone.getVisibility() == View.VISIBLE ? true : false;

        boolean isPhoneNumberEntered = false;

        if (isPhoneNumberVisible) {
            if (Utils.getText(edtPhone).length() > 0) {
                isPhoneNumberEntered = true;
            } else {
                isPhoneNumberEntered = false;
            }
        } else {
            edtPhone.setText("");
        }

        boolean isValidated = validateCustomAddressFields(Utils.getText(edtName), Utils.getText(edtAddress1), Utils.getText(edtCity), Utils.getText(edtZipCode), isPhoneNumberVisible, isPhoneNumberEntered);
        if(isValidated){

            // The host receives the model only after every check passes; nothing is stored by this
            // fragment.
            settingsListener.updateShippingAddress(createCustomAddressModel());

        }

    }

    /**
     * Checks fields in a fixed order and flags only the first failure, so at most one new error
     * appears per save. A zip of 1 to 4 characters is rejected as too short: "1234" fails and
     * "12345" passes. A failed check scrolls the form to the top and returns false; the phone
     * number is required only while its row is visible.
     */
    public boolean validateCustomAddressFields(String stringName , String stringAdd1 , String stringCity , String stringZip , boolean isPhoneNumberVisible, boolean isPhoneNumberEntered ){

        if(TextUtils.isEmpty(stringName)){
            edtName.setError(getStringResource(R.string.enter_name));
            // The fragment listens for edits on the flagged field so onTextChanged can clear its
            // error.
            edtName.addTextChangedListener(this);
        }else if(TextUtils.isEmpty(stringAdd1)){
            edtAddress1.setError(getStringResource(R.string.shpaf_enter_address));
            edtAddress1.addTextChangedListener(this);
        }else if(TextUtils.isEmpty(stringCity)){
            edtCity.setError(getStringResource(R.string.shpaf_enter_city));
            edtCity.addTextChangedListener(this);
        }else if(TextUtils.isEmpty(stringZip)){
            edtZipCode.setError(getStringResource(R.string.shpaf_enter_zip_code));
            edtZipCode.addTextChangedListener(this);
        }else if(stringZip.length() > 0 && stringZip.length() < 5){
            edtZipCode.setError(getStringResource(R.string.shpaf_enter_valid_zip_code));
            edtZipCode.addTextChangedListener(this);
        }else if(isPhoneNumberVisible && isPhoneNumberEntered == false) {
            edtPhone.setError(getStringResource(R.string.shpaf_enter_phn_num));
            edtPhone.addTextChangedListener(this);
        }else{
            return true;
        }

        scrollView.scrollTo(0,0);
        return false;
    }

    private CompanyAddressDataModel createCustomAddressModel(){

        CompanyAddressDataModel customDataModel = new CompanyAddressDataModel();

        if(!TextUtils.isEmpty(Utils.getText(edtName))){customDataModel.setName(Utils.getText(edtName));}
        if(!TextUtils.isEmpty(Utils.getText(edtAddress1))){customDataModel.setStreet_1(Utils.getText(edtAddress1));}
        if(!TextUtils.isEmpty(Utils.getText(edtAddress2))){customDataModel.setStreet_2(Utils.getText(edtAddress2));}
        else {customDataModel.setStreet_2("");}
        if(!TextUtils.isEmpty(Utils.getText(edtCity))){customDataModel.setCity(Utils.getText(edtCity));}
        if(!TextUtils.isEmpty(Utils.getText(edtZipCode))){customDataModel.setZip(Utils.getText(edtZipCode));}
        // isShown also requires every ancestor to be visible, so a hidden phone row gives an empty
        // phone number.
        if(edtPhone.isShown() && !TextUtils.isEmpty(Utils.getText(edtPhone))){customDataModel.setPhone_number(Utils.getText(edtPhone));}
        else {customDataModel.setPhone_number("");}
        if(selectedCountry !=null){customDataModel.setCountry(selectedCountry);}
        if(selectedState !=null){customDataModel.setState(selectedState);}

        return customDataModel;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    /**
     * Runs for whichever flagged field changed but checks all of them: each field that is now
     * empty has its error cleared, while fields holding text keep theirs.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        if(TextUtils.isEmpty(Utils.getText(edtName))){
            edtName.setError(null);
        }
        if(TextUtils.isEmpty(Utils.getText(edtAddress1))){
            edtAddress1.setError(null);
        }
        if(TextUtils.isEmpty(Utils.getText(edtCity))){
            edtCity.setError(null);
        }
        if(TextUtils.isEmpty(Utils.getText(edtZipCode))){
            edtZipCode.setError(null);
        }
        if(TextUtils.isEmpty(Utils.getText(edtPhone))){
            edtPhone.setError(null);
        }
    }

    @Override public void afterTextChanged(Editable editable) { }

    private void hideKeyboardOnEditFields(ArrayList<View> viewsList) {
        for(View view:viewsList)
            super.hideKeyBoard(view);
    }

    /**
     * disable all the fields when the shipping address is locked
     */
    private void disableAllFields() {
        // Collected so the keyboard can be dismissed from each disabled input.
        ArrayList<View> viewsList = new ArrayList<>();
        edtName.setEnabled(false);
        viewsList.add(edtName);
        edtAddress1.setEnabled(false);
        viewsList.add(edtAddress1);
        edtAddress2.setEnabled(false);
        viewsList.add(edtAddress2);
        edtCity.setEnabled(false);
        viewsList.add(edtCity);
        edtZipCode.setEnabled(false);
        viewsList.add(edtZipCode);
        edtPhone.setEnabled(false);
        viewsList.add(edtPhone);
        hideKeyboardOnEditFields(viewsList);
        // The spinners are disabled too, but no keyboard is hidden for them.
        spnCountry.setEnabled(false);
        spnState.setEnabled(false);
    }

}
