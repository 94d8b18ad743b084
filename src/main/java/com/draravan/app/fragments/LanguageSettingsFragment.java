/*
 * Lets the user pick one of seven interface languages and sends the choice to the hosting
 * activity. On creation it reads the saved locale and user id from the session. If the locale is
 * missing, it asks SettingsActivity to fetch the user information again. The inflated view gets
 * its radio buttons labelled and coloured, and the button matching the locale code is checked.
 * Pressing save turns the checked button's position in the group into a locale code and hands the
 * parameter map and the user id to SettingsInterface.changeLanguage on the host.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SettingsActivity;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.SettingsInterface;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.HashMap;

public class LanguageSettingsFragment extends BaseFragment implements View.OnClickListener{
    private RadioGroup radio_group_lang;
    private RadioButton radioButton_eng, radioButton_spn, radioButton_fr, radioButton_ger, radioButton_ita,
            radioButton_brz_port, radioButton_simp_chin;
    /**
     * Created once per view in initializeControls and reused by every save on that view. Each save
     * only overwrites the single "locale" key, so a save whose position matches no code sends
     * whatever the map already held, which is an empty map on the first save.
     */
    private HashMap<String, String> parameters;
    /**
     * Locale code of the session user. When it stays null, no radio button starts checked.
     */
    private String locale = "";
    private String userId = "";
    private SettingsInterface settingsInterface;
    private TextView tv_save;
    private LinearLayout rootlayout;


    //Creating new instance of Language Fragment
    public static LanguageSettingsFragment newInstance() {
        return new LanguageSettingsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locale = YeiSessionData.getUserData().getLocale();
        userId = YeiSessionData.getUserData().getId();
        // With no locale the host is asked to reload user information, and the host must be a
        // SettingsActivity or the cast throws. updateLocale is public, so a button can be checked
        // later once a locale is known.
        if(locale == null) {
            ((SettingsActivity)getActivity()).getUserInformation(true, "Language Settings Fragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View language_view = inflater.inflate(R.layout.fragment_language_settings, container, false);
        initializeControls(language_view);
        setDataToControls();
        return language_view;
    }

    /**
     * The host activity must implement SettingsInterface or this cast throws ClassCastException.
     * The reference is cleared in onDetach, so saves reach the host only while the fragment is
     * attached.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        settingsInterface = (SettingsInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        settingsInterface = null;
    }

    //Initializing all the views of Language Screen
    private void initializeControls(View language_view) {
        parameters = new HashMap<>();
        radio_group_lang = (RadioGroup) language_view.findViewById(R.id.radio_group_lang);
        radioButton_eng = (RadioButton) language_view.findViewById(R.id.radio_btn_english);
        radioButton_spn = (RadioButton) language_view.findViewById(R.id.radio_btn_spanish);
        radioButton_fr = (RadioButton) language_view.findViewById(R.id.radio_btn_french);
        radioButton_ger = (RadioButton) language_view.findViewById(R.id.radio_btn_german);
        radioButton_ita = (RadioButton) language_view.findViewById(R.id.radio_btn_italian);
        radioButton_brz_port = (RadioButton) language_view.findViewById(R.id.radio_btn_brz_portuguese);
        radioButton_simp_chin = (RadioButton) language_view.findViewById(R.id.radio_btn_simp_chinese);
        tv_save = (TextView) language_view.findViewById(R.id.save_btn);
        rootlayout = (LinearLayout) language_view.findViewById(R.id.rootlayout);
        // Colours are applied only after every view above has been found, because
        // applyTextAndColorsToView reads these fields. A null field there would throw.
        applyTextAndColorsToView();
        tv_save.setOnClickListener(this);
    }

    //Setting Data to all the views in Language Settings Screen
    private void setDataToControls() {
        radioButton_eng.setText(getStringResource(R.string.english));
        radioButton_spn.setText(getStringResource(R.string.spanish));
        radioButton_fr.setText(getStringResource(R.string.french));
        radioButton_ger.setText(getStringResource(R.string.german));
        radioButton_ita.setText(getStringResource(R.string.italian));
        radioButton_brz_port.setText(getStringResource(R.string.bra_port));
        radioButton_simp_chin.setText(getStringResource(R.string.simp_chin));
        tv_save.setText(getStringResource(R.string.save));
        // Runs after the labels are set. It uses the locale captured in onCreate, not any later
        // change to the session.
        updateLocale(locale);
    }

    /*
        It will set color to all views
     */
    private void applyTextAndColorsToView() {
        // Only the seven language buttons take the message text colour. The save button gets
        // separate text and background colours below.
        RadioButton[] applyTextColor = {radioButton_eng, radioButton_spn, radioButton_fr, radioButton_ger, radioButton_ita,
       radioButton_brz_port, radioButton_simp_chin};
        rootlayout.setBackgroundColor(Theming.getColor("screen_bg"));
        tv_save.setTextColor(Theming.getColor("action_bar_text"));
        tv_save.setBackgroundColor(Theming.getColor("active_text"));
        Utils.applyColorToTextViewsArray(applyTextColor, Theming.getColor("message_text"));
    }

    //Performing click functionality on the save button
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                //Performing Locale service call to change language
                localeServiceCall();
                break;
        }
    }

    //Getting the radio button selected value and passing the locale to API
    private void localeServiceCall() {
        // The save maps by the button's position, not its view id: the checked id is resolved to
        // its view and then to that view's index among the group's children. With nothing checked
        // the id is -1, findViewById returns null and indexOfChild returns -1.
        int selectedId = radio_group_lang.getCheckedRadioButtonId();
        View radioButton = radio_group_lang.findViewById(selectedId);
        int id = radio_group_lang.indexOfChild(radioButton);
        // Child order 0 to 6 maps to de, en, es, fr-CA, it, pt-BR and zh-CN. For example, a
        // checked third child gives index 2 and stores "es". Any other index leaves the map as it
        // was, and changeLanguage is still called afterwards.
        if (id == 0) {
            //German
            parameters.put("locale", "de");
        } else if (id == 1) {
            //English
            parameters.put("locale", "en");
        } else if (id == 2) {
            //Spanish
            parameters.put("locale", "es");
        } else if (id == 3) {
            //French
            parameters.put("locale", "fr-CA");
        } else if (id == 4) {
            //Italian
            parameters.put("locale", "it");
        }else if (id == 5) {
            //Portuguese
            parameters.put("locale", "pt-BR");
        }else if (id == 6) {
            //Chinese
            parameters.put("locale", "zh-CN");
        }
        //It will call change language in settings activity
        settingsInterface.changeLanguage(parameters, userId);
    }


    //Checking the radio button that matches the locale
    public void updateLocale(String locale) {
        // Recognises the same seven codes the save mapping produces. An unrecognised code checks
        // nothing. A null code must be filtered here, because a switch on a null String throws
        // NullPointerException.
        if (locale != null) {
            // Checking one button inside the RadioGroup unchecks the previously checked one.
            // Calling this again therefore moves the selection rather than adding to it.
            switch (locale) {
                case "en":
                    radioButton_eng.setChecked(true);
                    break;
                case "es":
                    radioButton_spn.setChecked(true);
                    break;
                case "fr-CA":
                    radioButton_fr.setChecked(true);
                    break;
                case "de":
                    radioButton_ger.setChecked(true);
                    break;
                case "it":
                    radioButton_ita.setChecked(true);
                    break;
                case "pt-BR":
                    radioButton_brz_port.setChecked(true);
                    break;
                case "zh-CN":
                    radioButton_simp_chin.setChecked(true);
                    break;
            }
        }
    }
}
