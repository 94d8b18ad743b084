/*
 * Shows and edits the signed-in user's profile: job title, about text, manager, start and birth
 * dates with their visibility switches, and the profile picture. onCreate reads the user from
 * YeiSessionData, and onCreateView builds every row through initialiseControls, which marks rows
 * listed in the model's locked fields as not editable. Edits go to the host activity as maps keyed
 * by server field names, so the host must implement EditProfileListener and UserProfileListener.
 * Manager search results come back when searchUsersList is called, which reads them from the
 * session data. The nested DatePickerFragment reaches this class through static fields, so an
 * instance must have been created and attached before a date is picked.
 */
package com.draravan.app.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draravan.app.R;
import com.draravan.app.activities.CropImageActivity;
import com.draravan.app.activities.EditProfileActivity;
import com.draravan.app.adapters.UserSelectionAdapter;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.ManagerDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.EditProfileListener;
import com.draravan.app.interfaces.UserProfileListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EditUserProfileFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static so the static DatePickerFragment and updateDates can reach the host. onAttach sets it
     * and onDetach clears it, so date updates work only while a fragment is attached.
     */
    private static EditProfileListener editProfileListener;

    private UserSelectionAdapter adapter;
    /**
     * Index order matters: 0 is the job title row, 1 the about row, 2 the manager row. That index
     * is the tag on each row's edit, send, cancel and changes views, and it selects the field in
     * enableEditField, resetAllFieldsData and the send branch of onClick.
     */
    private int[] userInfoViewIds = {R.id.position_header_layout, R.id.about_yourself_header_layout, R.id.manager_info_header_layout};
    /**
     * Parallel to userInfoViewIds. initView maps a row's tag back to its index, and
     * applyTextAndColorsToView picks the header text from it.
     */
    private String[] userInfoTags = {"user_position", "about_user", "about_manager"};
    /**
     * The date rows follow the three info rows in editProfileView.
     */
    private final int[] dateViewIds = {R.id.start_date_layout, R.id.birth_date_layout};
    /**
     * initDateView and applyTextAndColorsToDateView compare against these tags to tell the start
     * row from the birth row.
     */
    private final String[] dateTags = {"start date", "birth date"};
    /**
     * Rebuilt by searchUsersList from the session search results, without the signed-in user. The
     * adapter wraps this same list, so clearing it empties the dropdown's data.
     */
    private ArrayList<UserDataModel> searchUsersList = new ArrayList<>();
    /**
     * While true, the next non-blank change to the manager field only clears the flag and starts
     * no search. It is raised around text set in code (setup, reset, picking a suggestion) so that
     * text is not searched for.
     */
    private boolean onItemClick = true;

/******** UI related ******************/
    private FrameLayout editProfileRootLayout;
    private ImageView userProfileImage;
    private TextView userProfileInitials;
    private TextView editCircleText, profileEditIconText;
    private EditText userDesignationText,aboutUserText;
    private AutoCompleteTextView aboutManagerText;
    private TextView ctvCharacterCount;
    private View aboutYouSepeartorLine,birthdayView;
    private View dateSeparatorLine;
    public ProgressBar pgrSearchManager;
    private View dateVisibilitySeparatorLine,editIconViews[],sendIconViews[],cancelIconViews[];
    private View editProfileChangesLayoutViews[];
    private TextView dateVisibilityText,editIconText;
    private View dateHeaderSeparatorLine;
    private TextView saveText, cancelText;
    /**
     * Static so DatePickerFragment.showDate can write a picked date into the row. initDateView
     * assigns both views.
     */
    private static TextView startDateText;
    private static TextView birthDateText;
    private View headerSeparatorView;
    private TextView headerLabelText;
    private TextView dateLabelText;
    private SwitchCompat switchCompactStartDate;
    private SwitchCompat switchCompactBirthDate;
    /**
     * When true, the next change callback of that switch only resets the flag and sends no
     * request. applyTextAndColorsToDateView raises it before checking a switch from the stored
     * data.
     */
    private  boolean isBirth,isStart;
    private View customToolBarView;

    /**
     * Last date picked in DatePickerFragment.onDateSet. It is static because that nested class is
     * static.
     */
    public static Date date;

/***** App Data *******/
    public static UserDataModel userDataModel;
    private ManagerDataModel managerDataModel;
    private UserProfileListener userProfileListener;
    /**
     * Visibility request map, built fresh on each switch change.
     */
    private HashMap<String,Boolean> parameters;
    private String searchString;
    private String manager;
    /**
     * Id of the suggestion last picked from the dropdown. It stays empty until one is picked and
     * is sent as report_to.
     */
    private String manager_id = "";
    /**
     * Tells the picker which date it edits: true for start, false for birth. DatePickerFragment
     * reads it in showDate and validateDate.
     */
    private static boolean editStartDate;
    /**
     * Holds "start" or "birth". The row click sets it before showStartDatePickerDialog reads it.
     */
    private String fromStart_birth;

    private View[] editProfileView;
    /**
     * Result of the last send validation. True closes the edited row and makes the fields
     * read-only.
     */
    private static boolean isDataUpdated;
    /**
     * Input filter set for the manager field, applied in initialiseControls.
     */
    private String blockCharacterSet = "~#^|$%&*!/+-_():;'@.,=?\"";

    /**
     * True while the manager field holds non-blank text. searchUsersList opens the dropdown only
     * then, so results that arrive after the field is cleared are not shown.
     */
    private boolean isContainText = false;
    /**
     * Server field names the user may not edit: job_title, report_to, start_date and birth_date
     * are checked. Null means no field is locked.
     */
    private ArrayList<String> lockedUserFields = null;

    public EditUserProfileFragment() {
    }

    /**
     * Takes no arguments; onCreate reads all data from YeiSessionData.
     */
    public static EditUserProfileFragment newInstance() {
        return new EditUserProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One slot for each info row and each date row: 3 + 2 = 5.
        editProfileView = new View[userInfoViewIds.length +dateViewIds.length];
        userDataModel = YeiSessionData.getUserData();
        // Filled by initView at each row's index, so they are sized to the three info rows only.
        editIconViews = new View[userInfoViewIds.length];
        sendIconViews = new View[userInfoViewIds.length];
        cancelIconViews = new View[userInfoViewIds.length];
        editProfileChangesLayoutViews = new View[userInfoViewIds.length];
        // Read once here. Later lock checks in onClick and hideOrShowEditIcons use this list.
        lockedUserFields = userDataModel.getLockedFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View editProfileview = inflater.inflate(R.layout.fragment_edit_user_profile, container, false);
        // All views, listeners and data are set up before the view is returned.
        initialiseControls(editProfileview);
        return editProfileview;
    }

    /**
     * Looks up the views, builds the three info rows and two date rows, and attaches the watchers
     * and the filter. Only then does it fill, colour and disable the fields, so the watchers
     * already see the initial text.
     */
    private void initialiseControls(View editProfileview) {
        editProfileRootLayout = (FrameLayout) editProfileview.findViewById(R.id.edit_profile_layout);
        userProfileImage = (ImageView) editProfileview.findViewById(R.id.user_profile_image);
        userProfileInitials = (TextView) editProfileview.findViewById(R.id.tv_userProfileInitials);
        FrameLayout editProfilePicLayout = (FrameLayout) editProfileview.findViewById(R.id.edit_profile_icon_layout);
        editCircleText = (TextView) editProfileview.findViewById(R.id.circle_icon_text);
        profileEditIconText = (TextView) editProfileview.findViewById(R.id.edit_icon_text);
        userDesignationText = (EditText) editProfileview.findViewById(R.id.user_position_text);
        aboutUserText = (EditText) editProfileview.findViewById(R.id.about_yourself_text);
        aboutManagerText = (AutoCompleteTextView) editProfileview.findViewById(R.id.manager_info_text);
        ctvCharacterCount = (TextView) editProfileview.findViewById(R.id.ctv_characters_count);
        View designationSeparatorLine = editProfileview.findViewById(R.id.user_position_seperator_line);
        aboutYouSepeartorLine = editProfileview.findViewById(R.id.about_yourself_seperator_line);
        aboutYouSepeartorLine = editProfileview.findViewById(R.id.about_yourself_seperator_line);
        dateSeparatorLine = editProfileview.findViewById(R.id.date_seperator_line);
        pgrSearchManager = (ProgressBar)editProfileview.findViewById(R.id.pb_search_users);
        View startDateLayout = editProfileview.findViewById(R.id.start_date_layout);
        // Both date rows contain a view with the same switch id. Each switch is looked up inside
        // its own row, because a lookup from the root would find only the first one.
        switchCompactStartDate = (SwitchCompat)startDateLayout.findViewById(R.id.show_hide_date);
        birthdayView = editProfileview.findViewById(R.id.birth_date_layout);
        switchCompactBirthDate = (SwitchCompat)birthdayView.findViewById(R.id.show_hide_date);

        int i = 0;
        for (i = 0; i < userInfoViewIds.length; i++) {
            editProfileView[i] = editProfileview.findViewById(userInfoViewIds[i]);
            editProfileView[i].setTag(userInfoTags[i]);
            boolean enableEditViews = false;

            // The about_user row is never locked. The position row loses its edit icon when
            // job_title is locked and the manager row when report_to is, because initView hides it
            // when its flag is true.
            if(lockedUserFields != null  && !userInfoTags[i].equals("about_user")) {
                if(lockedUserFields.contains(i == 0 ? "job_title" : "report_to")) {
                    enableEditViews = true;
                    // A locked field loses its background; an unlocked one gets the settings
                    // background.
                    setOrRemoveBackgroundColorToView(editProfileView[i].getTag().toString(), false);
                }else {
                    enableEditViews = false;
                    setOrRemoveBackgroundColorToView(editProfileView[i].getTag().toString(), true);
                }
                // Only the job title row has its own separator line. It is shown when the title is
                // editable.
                if (i == 0) {
                    showOrHideSeparatorLine(designationSeparatorLine, !enableEditViews);
                }
            }
            initView(editProfileView[i], enableEditViews);
        }
        i = userInfoViewIds.length;
        for (int j = 0; j < dateViewIds.length; j++) {
            editProfileView[i] = editProfileview.findViewById(dateViewIds[j]);
            editProfileView[i].setTag(dateTags[j]);
            boolean allowEditing = false;
            if(lockedUserFields != null){
                // allowEditing is true when the date is locked. initDateView uses it as the flag
                // that hides the row's header separator.
                if(lockedUserFields.contains(j == 0 ? "start_date" : "birth_date")) {
                    allowEditing = true;
                    if (editProfileView[i].getTag().toString().equals("start date")) {
                        dateSeparatorLine.setVisibility(View.GONE);
                    } else {
                        dateVisibilitySeparatorLine.setVisibility(View.GONE);
                    }
                }else{
                    allowEditing = false;
                }
            }
            initDateView(editProfileView[i], allowEditing);
        }

        //show the remaining number of characters for about you text.
        aboutUserText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // checkCharacterCount also writes the remaining count. A negative remainder turns it
            // red: with an allowed count of N and N+5 characters, the label shows -5 in red.
            public void afterTextChanged(Editable text) {
                if (checkCharacterCount(text.toString().length()) >= 0) {
                    ctvCharacterCount.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                } else {
                    ctvCharacterCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                }
            }
        });

        aboutManagerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Blank text hides the spinner and clears isContainText, so later results leave
                // the dropdown closed.
                if (charSequence != null && charSequence.toString().trim().length() > 0) {
                    isContainText = true;
                    searchString = charSequence.toString();
                    // A change made right after the flag was raised is consumed here once and
                    // starts no search.
                    if (onItemClick) {
                        onItemClick = false;
                    } else {
                        // Text that contains an @ starts no search.
                        if (!charSequence.toString().contains("@")) {
                            pgrSearchManager.setVisibility(View.VISIBLE);
                            // The host runs the search. searchUsersList later reads the results
                            // from YeiSessionData.
                            userProfileListener.searchUsers(searchString);
                        }
                    }
                } else {
                    pgrSearchManager.setVisibility(View.GONE);
                    isContainText = false;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        InputFilter ldFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int desStart, int desEnd) {
                // Checks whether the whole inserted text occurs in blockCharacterSet. A single
                // typed character from the set is replaced by empty text, and null keeps the input
                // as typed.
                if (source != null && blockCharacterSet.contains(("" + source))) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters the view already had, including length limits from the
        // layout.
        aboutManagerText.setFilters(new InputFilter[]{ldFilter});
        aboutManagerText.setOnItemClickListener(this);
        editProfileRootLayout.setOnClickListener(this);
        editProfilePicLayout.setOnClickListener(this);
        // The about text is filled after its watcher is attached, so the remaining-count label is
        // set from the stored text.
        setDataToControls();
        setColors();
        // All fields start read-only. enableEditField turns on one field when its edit icon is
        // tapped.
        disableAllEditFields();
        hideBirthdayFields();

    }

    private void hideBirthdayFields(){
      // Hides the whole birth date row, including its visibility switch.
      if(YeiSessionData.isHideBirthdayEnabled()){
          birthdayView.setVisibility(View.GONE);
      }
    }
    /**
     * Returns the allowed count minus the used count and shows that number. With an allowed count
     * of N and 3 characters it shows N-3, and it turns negative once the text is longer than
     * allowed.
     */
    public int checkCharacterCount(int characterCount) {
        ctvCharacterCount.setText(String.valueOf(AppConstants.ABOUT_YOU_DESCRIPTION_CHARACTERS_ALLOWED_COUNT - characterCount));
        return AppConstants.ABOUT_YOU_DESCRIPTION_CHARACTERS_ALLOWED_COUNT - characterCount;
    }

    /**
     * Wires one info row. Its edit, send, cancel and changes views all get the row index as tag,
     * so onClick knows which row was tapped, and they are stored in the per-row arrays at that
     * index. The header, icon and separator fields are reassigned for each row, so
     * applyTextAndColorsToView must run within this call.
     */
    private void initView(View view, boolean hideSeparators) {
        headerLabelText = (TextView) view.findViewById(R.id.ep_header_title);
        editIconText = (TextView) view.findViewById(R.id.ep_edit_icon_text);
        headerSeparatorView = view.findViewById(R.id.header_seperator_line);
        LinearLayout editProfileChangesLayout = (LinearLayout) view.findViewById(R.id.ep_edit_changes_layout);
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        saveText = (TextView) view.findViewById(R.id.tv_send);
        editIconText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        editProfileChangesLayout.setOnClickListener(this);
        // A tag that matches none of the three rows falls back to index 0.
        int position = 0;
        if (view.getTag().equals(userInfoTags[0])) {
            position = 0;
        } else if (view.getTag().equals(userInfoTags[1])) {
            position = 1;
        } else if (view.getTag().equals(userInfoTags[2])) {
            position = 2;
        }
        editIconText.setTag(position);
        saveText.setTag(position);
        cancelText.setTag(position);
        editProfileChangesLayout.setTag(position);
        editIconViews[position] = editIconText;
        sendIconViews[position] = saveText;
        cancelIconViews[position] = cancelText;
        editProfileChangesLayoutViews[position] = editProfileChangesLayout;
        applyTextAndColorsToView(view);
        // A locked row keeps its text but shows neither an edit icon nor a header separator.
        if(hideSeparators){
            headerSeparatorView.setVisibility(View.GONE);
            editIconViews[position].setVisibility(View.GONE);
        }
    }

    /**
     * Works on the header fields that initView assigned last, so it applies to the row initView is
     * wiring. Any tag other than user_position or about_user gets the manager header.
     */
    private void applyTextAndColorsToView(View view) {
        if (view.getTag() != null) {
            if (view.getTag().equals("user_position")) {
                headerLabelText.setText(getStringResource(R.string.upf_your_position_text));
            } else if (view.getTag().equals("about_user")) {
                headerLabelText.setText(getStringResource(R.string.upf_about_your_self_text));
            } else {
                headerLabelText.setText(getStringResource(R.string.upf_your_manager_text));
            }
        }
        headerLabelText.setTextColor(Theming.getColor("admin_top_receivers_text"));
        editIconText.setTextColor(Theming.getColor("edit_icon_text"));
        saveText.setTextColor(Theming.getColor("active_text"));
        cancelText.setTextColor(Theming.getColor("edit_profile_icon_inactive"));
        headerSeparatorView.setBackgroundColor(Theming.getColor("edit_profile_separator"));
    }

    /**
     * Wires one date row and its switch listeners. A checked switch means hide: checking sends the
     * display flag as false, unchecking sends it as true. Both listeners are set again on each
     * call, and the last ones set remain in effect.
     */
    private void initDateView(View view, boolean hideDateSeparators) {
            dateLabelText = (TextView) view.findViewById(R.id.date_text_title);
            if (view.getTag().equals("start date")) {
                startDateText = (TextView) view.findViewById(R.id.date_text);
            }
            else {
                birthDateText = (TextView) view.findViewById(R.id.date_text);
            }
            dateHeaderSeparatorLine = view.findViewById(R.id.date_header_seperator_line);
            dateVisibilityText = (TextView) view.findViewById(R.id.date_visibility_text);
            dateVisibilitySeparatorLine = view.findViewById(R.id.date_visibility_seperator_line);

        switchCompactStartDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.changeSwitchColor(buttonView, isChecked);
                parameters = new HashMap<String,Boolean>();
                // Only user changes reach this branch, because isStart skips the one change made
                // in code.
                if(!isStart) {
                    if (isChecked) {
                        parameters.put("display_start_date_in_profile", false);
                        Log.d("ONCHECKED", "onchecked start if");
                        editProfileListener.sendEditProfileDateDataRequest(parameters, userDataModel.getId());
                    } else {
                        parameters.put("display_start_date_in_profile", true);
                        editProfileListener.sendEditProfileDateDataRequest(parameters, userDataModel.getId());
                    }
                }
                else {
                    isStart = false;
                }
            }
        });
        switchCompactBirthDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.changeSwitchColor(buttonView, isChecked);
                parameters = new HashMap<String,Boolean>();
                // Same rule as the start switch, with display_dob_in_profile.
                if(!isBirth) {
                    if (isChecked) {
                        parameters.put("display_dob_in_profile", false);
                        editProfileListener.sendEditProfileDateDataRequest(parameters, userDataModel.getId());
                    } else {
                        parameters.put("display_dob_in_profile", true);
                        editProfileListener.sendEditProfileDateDataRequest(parameters, userDataModel.getId());
                    }
                }
                else {
                    isBirth = false;
                }
            }
        });
            // Tapping the row reaches onClick, which opens the picker only when that date is not
            // locked.
            view.setOnClickListener(this);
        if(hideDateSeparators){
            dateHeaderSeparatorLine.setVisibility(View.GONE);
        }
            applyTextAndColorsToDateView(view);
    }

    /**
     * Shows the stored date and sets the switch from the model. When isStartDateExceed or
     * isBirthDateExceed is true, the flag is raised first so that checking the switch sends no
     * request. When false, the switch is unchecked with the flag lowered.
     */
    private void applyTextAndColorsToDateView(View view) {
        if (view.getTag() != null) {
            if (view.getTag().equals("start date")) {
                dateLabelText.setText(getStringResource(R.string.upf_start_date));
                String startDate = userDataModel.getStartDate();
                if (startDate != null) {
                    startDateText.setText(Utils.getFormattedStartDate(startDate));
                }
                startDateText.setTag("start date");
                if (!userDataModel.isStartDateExceed())
                {
                    isStart = false;
                    switchCompactStartDate.setChecked(false);
                }
                else
                {
                    isStart = true;
                    switchCompactStartDate.setChecked(true);
                }
            } else if(view.getTag().equals("birth date")){
                dateLabelText.setText(getStringResource(R.string.upf_birth_date));
                String birthDate = userDataModel.getBirthDate();
                if (birthDate != null) {
                    // A birth date that already contains a slash is shown as stored; any other
                    // goes through getFormattedBirthDate.
                    if(birthDate.contains("/")){
                        birthDateText.setText(birthDate);
                    }else{
                        birthDateText.setText(Utils.getFormattedBirthDate(birthDate));
                    }
                }
                birthDateText.setTag("birth date");
                if (!userDataModel.isBirthDateExceed())
                {
                    isBirth = false;
                    switchCompactBirthDate.setChecked(false);
                }
                else
                {
                    isBirth = true;
                    switchCompactBirthDate.setChecked(true);
                }
            }
            dateVisibilityText.setText(getStringResource(R.string.upf_date_visibility_in_profile_text));
            dateHeaderSeparatorLine.setBackgroundColor(Theming.getColor("edit_profile_separator"));
            dateVisibilitySeparatorLine.setBackgroundColor(Theming.getColor("edit_profile_separator"));
            // Both date views are static, so either may already have been set by an earlier row or
            // fragment instance. Each one that is set gets the date text colour together with the
            // current label.
            if(startDateText != null) {
                TextView[] applyTextColor = {dateLabelText, startDateText};
                Utils.applyColorToTextViewsArray(applyTextColor, Theming.getColor("edit_profile_date_text"));
            }
            if(birthDateText != null) {
                TextView[] applyTextColor = {dateLabelText, birthDateText};
                Utils.applyColorToTextViewsArray(applyTextColor, Theming.getColor("edit_profile_date_text"));
            }
            dateVisibilityText.setTextColor(Theming.getColor("edit_profile_date_visibility_text"));
        }

    }

    /**
     * Fills the fields from the model. The manager is shown as first name, a space and last name,
     * or as empty text when the user has none.
     */
    private void setDataToControls() {
        userDesignationText.setText(userDataModel.getJobTitle());
        aboutUserText.setText(userDataModel.getAbout());
        managerDataModel = userDataModel.getManager();
        if(managerDataModel != null) {
            manager = managerDataModel.getFirst_name() + " " + managerDataModel.getLast_name();
            aboutManagerText.setText(manager);
        }else{
            aboutManagerText.setText("");
        }
        // Raised again after the manager text is set, so the next non-blank change to that field
        // starts no search.
        onItemClick = true;
        String profilePicUrl = userDataModel.getProfilePicUrl();
        userProfileInitials.setText(Utils.getProfileInitials(userDataModel.getFirstName(),userDataModel.getLastName()));
            userProfileInitials.setTextColor(Theming.getColor("user_name_initials"));
        // The initials view is passed with the image data. It is shown only when the user has no
        // picture URL.
        ImageData profilrImageData = Utils.setImageData(Theming.getColor("shipping_address_separator"), true, userProfileInitials, true, profilePicUrl);
        Utils.loadImage(getActivity(), profilrImageData, userProfileImage, false);
        if (profilePicUrl == null) {
            userProfileInitials.setVisibility(View.VISIBLE);
        }else{
            userProfileInitials.setVisibility(View.GONE);
        }
    }

    private void setColors(){
        editProfileRootLayout.setBackgroundColor(Theming.getColor("screen_bg"));
        editCircleText.setTextColor(Theming.getColor("edit_icon_circle_bg"));
        profileEditIconText.setTextColor(Theming.getColor("edit_icon_text"));
        TextView[] applyTextColor = {userDesignationText,aboutUserText,aboutManagerText};
        Utils.applyColorToTextViewsArray(applyTextColor,Theming.getColor("message_text"));
        aboutUserText.setBackgroundColor(Theming.getColor("settings_screen_bg"));
        aboutYouSepeartorLine.setBackgroundColor(Theming.getColor("edit_profile_separator"));
        dateSeparatorLine.setBackgroundColor(Theming.getColor("edit_profile_separator"));
    }

    /**
     * The host must implement both listener interfaces. If it does not, the ClassCastException is
     * only logged. userProfileListener keeps the value from an earlier attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            editProfileListener = (EditProfileListener) context;
            if (userProfileListener == null) {
                userProfileListener = (UserProfileListener) context;
            }
        }catch (ClassCastException e){
            Log.d(TAG,e);
        }
    }

    @Override
    public void onDetach() {
        // Only the static editProfileListener is cleared. That also stops the nested date picker
        // from sending updates.
        super.onDetach();
        editProfileListener = null;
    }

    /**
     * One handler for every clickable view. The info-row controls carry their row index as tag,
     * and that tag is cast to int.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel clears the errors and closes every row. It restores the tapped row's text
            // from the model and makes all fields read-only again.
            case R.id.tv_cancel:
                userDesignationText.setError(null);
                aboutUserText.setError(null);
                aboutManagerText.setError(null);
                for(int i=0; i < cancelIconViews.length; i++){
                    hideOrShowEditIcons(i);
                    editProfileChangesLayoutViews[i].setVisibility(View.GONE);
                }
                resetAllFieldsData((int)v.getTag());
                disableAllEditFields();
                break;
            // Send checks the tapped row and puts only changed fields into the map. An invalid
            // value leaves the row open with an error.
            case R.id.tv_send:
                super.hideKeyBoard(v);
                HashMap<String, String> parameters = new HashMap<>();
                // Job title: non-empty text is sent only when it differs from the stored title
                // after trimming. Empty text clears a stored title, and empty text with no stored
                // title shows an error.
                if((int)v.getTag() == 0){
                    if(userDesignationText.getText() != null && userDesignationText.getText().length() >0 ) {
                        isDataUpdated = true;
                        // job_title is sent when no title is stored or the trimmed text differs
                        // from it. Equal text closes the row without a request.
                        if(userDataModel.getJobTitle() == null || !userDataModel.getJobTitle().trim().equals(userDesignationText.getText().toString().trim()))
                            parameters.put("job_title", userDesignationText.getText().toString());
                    } else if(userDataModel.getJobTitle() != null && userDesignationText.getText().toString().trim().length() == 0){
                        isDataUpdated = true;
                        parameters.put("job_title", userDesignationText.getText().toString());
                    }else {
                        isDataUpdated = false;
                        userDesignationText.setError(getStringResource(R.string.edt_usr_pf_frag_typ_title));
                    }
                }else if((int)v.getTag() == 1){
                    if(aboutUserText.getText() != null && aboutUserText.getText().length() >0 ){
                        if(isAboutYouTextLengthInRange(aboutUserText.getText().toString())){
                            isDataUpdated = true;
                            if(userDataModel.getAbout() == null || !userDataModel.getAbout().trim().equals(aboutUserText.getText().toString().trim()))
                                parameters.put("about", aboutUserText.getText().toString());
                        }else {
                            isDataUpdated = false;
                            showErrorDialog(getStringResource(R.string.upf_about_you_exceeding_charcter_count_msg), getResources().getString(R.string.error_dialog_title));
                        }
                    }else if(userDataModel.getAbout() != null && aboutUserText.getText().toString().trim().length() == 0){
                        isDataUpdated = true;
                        parameters.put("about", aboutUserText.getText().toString());
                    }else {
                        isDataUpdated = false;
                        aboutUserText.setError(getStringResource(R.string.edt_usr_pf_frag_keep));
                    }
                }else if((int)v.getTag() == 2){
                    if(aboutManagerText.getText() != null && aboutManagerText.getText().length()>0) {
                        isDataUpdated = true;
                        if(userDataModel.getReportTo() != null ) {
                            if (!manager_id.isEmpty() && !userDataModel.getReportTo().trim().equals(aboutManagerText.getText().toString().trim()))
                                parameters.put("report_to", manager_id);
                        }else
                            parameters.put("report_to", manager_id);
                    }else{
                        isDataUpdated = true;
                        parameters.put("report_to", "");
                    }
                }
                // Only the tapped row shows its edit icon again and closes its changes layout. A
                // row that failed validation stays open.
                if(isDataUpdated) {
                    for (int i = 0; i < sendIconViews.length; i++) {
                        if ((int) v.getTag() == i) {
                            editIconViews[i].setVisibility(View.VISIBLE);
                            editProfileChangesLayoutViews[i].setVisibility(View.GONE);
                        }
                    }
                    disableAllEditFields();
                }
                // No request is made when nothing changed. For example, saving an unchanged title
                // only closes the row.
                if(parameters.size() > 0)
                    editProfileListener.sendEditProfileDataRequest(parameters, userDataModel.getId());
                break;
            // Opens the tapped row unless its field is locked, and closes every other row. Tapping
            // a locked row changes nothing for that row.
            case R.id.ep_edit_icon_text:
                Log.d("TAG",""+v.getTag());
                for(int i=0 ; i <editIconViews.length;i++ ){
                    if((int)v.getTag() == i) {
                        if(i == 0) {
                            if (lockedUserFields == null || !lockedUserFields.contains("job_title")) {
                                hideEditIconAndEnableEditFunctionality(i);
                            }
                        }else if(i == 2){
                            if(lockedUserFields == null || (!lockedUserFields.contains("report_to"))) {
                                hideEditIconAndEnableEditFunctionality(i);
                            }
                        }
                        else if((i!= 0)&&(i!= 2)){
                            hideEditIconAndEnableEditFunctionality(i);
                        }

                    }else {
                        hideOrShowEditIcons(i);
                        editProfileChangesLayoutViews[i].setVisibility(View.GONE);
                    }
                }
                break;
            // The back, camera and gallery actions each remove the custom toolbar before doing
            // anything else.
            case R.id.edit_profile_back_icon:
                hideCustomActionBar();
                break;
            case R.id.action_open_camera:
                hideCustomActionBar();
                checkPermission();
                break;
            case R.id.action_open_gallery:
                hideCustomActionBar();
                selectImageFromGallery();
                break;
            // Tapping the background dismisses the keyboard.
            case R.id.edit_profile_layout:
                super.hideKeyBoard(v);
                break;
            case R.id.edit_profile_icon_layout:
                showCustomActionBar();
                break;
            // Sets which date the picker edits before opening it. DatePickerFragment reads the
            // static flag when the date comes back.
            case R.id.start_date_layout:
                editStartDate = true;
                fromStart_birth = "start";
                if (lockedUserFields == null || !(lockedUserFields.contains("start_date"))) {
                    showStartDatePickerDialog();
                }
                break;
            case R.id.birth_date_layout:
                editStartDate = false;
                fromStart_birth = "birth";
                if (lockedUserFields == null || !(lockedUserFields.contains("birth_date"))) {
                    showStartDatePickerDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the picture toolbar with back, camera and gallery actions, all routed to onClick. It
     * casts the host to EditProfileActivity, which must host this fragment.
     */
    private void showCustomActionBar(){
        ViewGroup parent = null;
        // Inflated with no parent; the activity adds it to its toolbar below.
        customToolBarView = inflater.inflate(R.layout.edit_profle_custom_actionbar_layout, parent, false);
        customToolBarView.setBackgroundColor(Theming.getColor("action_bar_inactive"));

        ((EditProfileActivity)getActivity()).setCustomToolbarView(customToolBarView);

        TextView backIcon = (TextView)customToolBarView.findViewById(R.id.edit_profile_back_icon);
        TextView cameraIcon = (TextView)customToolBarView.findViewById(R.id.action_open_camera);
        TextView galleryText = (TextView)customToolBarView.findViewById(R.id.action_open_gallery);
        TextView[] applyTextColors = {backIcon,cameraIcon,galleryText};
        Utils.applyColorToTextViewsArray(applyTextColors,Theming.getColor("action_bar_text"));
        backIcon.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        galleryText.setOnClickListener(this);
        ((EditProfileActivity)getActivity()).addCustomViewToToolBar(customToolBarView);
    }

    /**
     * Does nothing when no custom toolbar is shown, so a second call changes nothing.
     */
    private void  hideCustomActionBar(){
        if(customToolBarView != null) {
            ((EditProfileActivity) getActivity()).removeCustomView(customToolBarView);
            customToolBarView = null;
            ((EditProfileActivity) getActivity()).setCustomToolbarView(customToolBarView);
        }
    }


    /**
     * Admins always get a picker: with a year selector for the start date and without one for the
     * birth date. Other users get one only while that date is still unset, with a year selector
     * for the start date. Their birth-date picker is created without instantiate, so it uses the
     * last yearSelectionRequired value, which is false if never set.
     */
    private void showStartDatePickerDialog() {
        if(userDataModel.isAdmin()){
            if(fromStart_birth.equals("start")){
                DialogFragment newFragment = DatePickerFragment.instantiate(true);
                newFragment.show(getFragmentManager(), "datePicker");
            } else if(fromStart_birth.equals("birth")){
                DialogFragment newFragment = DatePickerFragment.instantiate(false);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        }else {
            if(fromStart_birth.equals("start")) {
                if (userDataModel.getStartDate() == null) {
                    DialogFragment newFragment = DatePickerFragment.instantiate(true);
                    newFragment.show(getFragmentManager(), "datePicker");
                }
            } else {
                if(fromStart_birth.equals("birth")) {
                    if (userDataModel.getBirthDate() == null) {
                        DialogFragment newFragment = new DatePickerFragment();
                        newFragment.show(getFragmentManager(), "datePicker");
                    }
                }
            }
        }
    }

    /**
     * Moves the cursor to the end of the text before the keyboard opens.
     */
    private void requestFocusToEditField(EditText view){
        view.requestFocus();
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        if(view.getText().length() >0)
            view.setSelection(view.getText().length());
        if(view.hasFocus())
            view.setCursorVisible(true);
        showKeyBoard(view);
    }

    private void hideKeyboardOnEditFields(){
        super.hideKeyBoard(userDesignationText);
        super.hideKeyBoard(aboutManagerText);
        super.hideKeyBoard(aboutUserText);
    }

    /**
     * Called before a field is enabled, so only one field is editable at a time.
     */
    private void disableAllEditFields(){
        userDesignationText.setEnabled(false);
        aboutUserText.setEnabled(false);
        aboutManagerText.setEnabled(false);
        hideKeyboardOnEditFields();
    }

    /**
     * Index 0 picks the title field, 1 the about field, and any other value the manager field.
     */
    private void enableEditField(int pos){
        EditText editField;
        if(pos == 0)
            editField = userDesignationText;
        else if(pos == 1)
            editField = aboutUserText;
        else
            editField = aboutManagerText;
        editField.setEnabled(true);
        editField.requestFocus();
        if(editField.getText().length() > 0)
            editField.setSelection(editField.getText().length());
        showKeyBoard(editField);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard closed when the screen resumes. It opens only through
        // enableEditField.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Restores the row's text from the model. For the manager row it raises onItemClick so that
     * setting the name starts no search. When a manager exists it also empties the suggestions.
     */
    private void resetAllFieldsData(int pos){
        if(pos == 0)
            userDesignationText.setText(userDataModel.getJobTitle());
        else if(pos == 1)
                aboutUserText.setText(userDataModel.getAbout());
        else if(pos == 2){
                onItemClick = true;
            managerDataModel = userDataModel.getManager();
            if(managerDataModel != null) {
                manager = managerDataModel.getFirst_name() + " " + managerDataModel.getLast_name();
                searchUsersList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                aboutManagerText.setText(manager);
            }else
                aboutManagerText.setText("");
        }
    }

    /**
     * Counts the trimmed text, so trailing spaces are not counted: "hi  " counts as 2. Null counts
     * as out of range.
     */
    private boolean isAboutYouTextLengthInRange(String aboutYouText){
        boolean returnValue = false;
        if(aboutYouText != null ){
            if(aboutYouText.trim().length() <= AppConstants.ABOUT_YOU_DESCRIPTION_CHARACTERS_ALLOWED_COUNT)
                returnValue =  true;
            else
                returnValue = false;
        }
        return returnValue;
    }

    /**
     * Any exception while handling a result is logged and the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                // SELECT_PHOTO is the gallery request started by selectImageFromGallery,
                // CAMERA_CAPTURE_IMAGE_REQUEST_CODE the camera request, and CROP_IMAGE_REQUEST_ID the crop
                // result from launchCropActivity.
                case AppConstants.SELECT_PHOTO:
                    if (resultCode == getActivity().RESULT_OK) {
                        // fileUri is a shared field. The camera branch uses the value it held
                        // before capture, and the crop branch replaces it with the cropped image.
                        fileUri = data.getData();

                        if (fileUri != null) {
                            String path = getPath(getActivity(), fileUri);
                            String ext = getFileExt(path);
                            // Only jpg, jpeg and png go on to cropping, compared in lower case so
                            // "JPG" passes. Other types show the initials again, and a null
                            // extension does nothing.
                            if (ext != null) {

                                ext = ext.toLowerCase();
                                if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")) {
                                    launchCropActivity(fileUri);
                                } else {
                                    userProfileInitials.setVisibility(View.VISIBLE);
                                    userProfileInitials.setText(Utils.getProfileInitials(userDataModel.getFirstName(), userDataModel.getLastName()));
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getStringResource(R.string.select_only_photos), Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                case AppConstants.CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                    if (resultCode == getActivity().RESULT_OK) {
                        Log.d("CameraDemo", "Pic saved");
                        if (fileUri != null) {
                            launchCropActivity(fileUri);
                        } else {
                            userProfileInitials.setVisibility(View.VISIBLE);
                            userProfileInitials.setText(Utils.getProfileInitials(userDataModel.getFirstName(), userDataModel.getLastName()));
                        }

                    }
                    break;

                case AppConstants.CROP_IMAGE_REQUEST_ID: {
                    // The crop activity returns the image URI as a string under image_uri, the
                    // same key launchCropActivity sends.
                    fileUri = Uri.parse(data.getStringExtra("image_uri"));

                    if (fileUri != null) {
                        String path = getPath(getActivity(), fileUri);
                        File imageFile = new File(path);

                        // The cropped image is shown right away, before the upload.
                        ImageData profileImageData = Utils.setImageData(Theming.getColor("shipping_address_separator"), true, userProfileInitials, true, fileUri.toString());
                        Utils.loadImage(getActivity(), profileImageData, userProfileImage, false);
                        HashMap<String, String> parameters = new HashMap<>();

                        // The image is uploaded as Base64 of a PNG; PNG ignores the quality
                        // argument. If the file is missing, the map sent has no image.
                        if (imageFile.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                            Log.d("TAG", "Height " + bitmap.getHeight() + " width " + bitmap.getWidth());
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                            parameters.put("image", encoded);
                        }
                        editProfileListener.sendEditProfileDataRequest(parameters, userDataModel.getId());
                        userProfileInitials.setVisibility(View.GONE);
                    }

                    break;
                }
            }
        }catch (Exception e) { Log.e(TAG, e); }
    }

    /**
     * Without storage permission it only requests the permission and opens no picker.
     */
    private void selectImageFromGallery() {
        if (ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS[2])
                != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission(PERMISSIONS[2]);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), AppConstants.SELECT_PHOTO);
        }
    }

    /**
     * Reads the search results from YeiSessionData, leaves out the signed-in user by id regardless
     * of case, and copies each one into a suggestion model. The dropdown opens only if the field
     * still has text and there are suggestions. Nothing happens while the fragment is not added.
     */
    public void searchUsersList() {
        List<UserDataModel> dummyList = YeiSessionData.getUserSearchData();
        searchUsersList.clear();
        String loginUserId = userDataModel.getId();
        if (isAdded()) {
            // The loop variable hides the static userDataModel, so inside the loop it refers to
            // the search result.
            for (UserDataModel userDataModel : dummyList) {
                if (!userDataModel.getId().equalsIgnoreCase(loginUserId)) {

                    UserDataModel suggestedUser = new UserDataModel();
                    suggestedUser.setId(userDataModel.getId());
                    suggestedUser.setImage(userDataModel.getProfilePicUrl());
                    suggestedUser.setName(Utils.getUserName(userDataModel.getFirstName(), userDataModel.getLastName()));
                    suggestedUser.setJobTitle(userDataModel.getJobTitle());
                    suggestedUser.setAbout(userDataModel.getAbout());
                    suggestedUser.setInitials(Utils.getProfileInitials(userDataModel.getFirstName(), userDataModel.getLastName()));
                    if (userDataModel.getProfilePicUrl() == null) {
                        suggestedUser.setDefaultUserImage(true);
                    }
                    searchUsersList.add(suggestedUser);
                }
            }
            if (isContainText) {
                if (searchUsersList != null && searchUsersList.size() > 0) {
                    adapter = new UserSelectionAdapter(getActivity(), R.layout.user_data_item, searchUsersList);
                    aboutManagerText.setAdapter(adapter);
                    aboutManagerText.showDropDown();
                } else {
                    aboutManagerText.dismissDropDown();
                }
            } else {
                aboutManagerText.dismissDropDown();
            }
        }
    }

    /**
     * Raises the flag before setting the name so the new text starts no search. It stores the id
     * that the send branch puts as report_to.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick = true;
        UserDataModel selectedCoworker = (UserDataModel) parent.getAdapter().getItem(position);
        manager_id = selectedCoworker.getId();
        aboutManagerText.setText(selectedCoworker.getName());
        aboutManagerText.setSelection(aboutManagerText.getText().length());
        searchUsersList.clear();
    }

    /**
     * Closes every field first so that only row i ends up editable. The about row also shows its
     * remaining count.
     */
    private void hideEditIconAndEnableEditFunctionality(int i){
        editIconViews[i].setVisibility(View.GONE);
        editProfileChangesLayoutViews[i].setVisibility(View.VISIBLE);
        disableAllEditFields();
        enableEditField(i);
        if(i== 1)
            ctvCharacterCount.setVisibility(View.VISIBLE);
    }
    /**
     * Shows a row's edit icon again unless its field is locked. The about row is never locked, and
     * its counter is hidden.
     */
    private void hideOrShowEditIcons(int i){
        switch (i){
            case 0:
                if(lockedUserFields == null || !lockedUserFields.contains("job_title")) {
                    editIconViews[i].setVisibility(View.VISIBLE);
                }else{
                    editIconViews[i].setVisibility(View.GONE);
                }
                break;
            case 1:
                editIconViews[i].setVisibility(View.VISIBLE);
                ctvCharacterCount.setVisibility(View.GONE);
                break;
            case 2:
                if(lockedUserFields == null || !(lockedUserFields.contains("report_to"))) {
                    editIconViews[i].setVisibility(View.VISIBLE);
                }else{
                    editIconViews[i].setVisibility(View.GONE);
                }
                break;
            default:
                editIconViews[i].setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Date dialog for the start and birth date rows. Its settings arrive through the static
     * yearSelectionRequired field, not through arguments. Picked dates go back through the outer
     * class's static fields.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Shared by every picker instance. It is set only through instantiate and keeps its last
         * value.
         */
        private static boolean yearSelectionRequired;

        public static DatePickerFragment instantiate(boolean isYearSelectionRequired) {
            DatePickerFragment.yearSelectionRequired = isYearSelectionRequired;
            return new DatePickerFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker, with a fixed year when no year selection is required
            final Calendar systemCalender = Calendar.getInstance();
            int year;
            if (yearSelectionRequired)
                year = systemCalender.get(Calendar.YEAR);
            else
                year = 2004;
            int month = systemCalender.get(Calendar.MONTH);
            int day = systemCalender.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog browseDatesDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year, month,
                    day) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    // Without year selection the year view is hidden. android:id/year is tried
                    // first and android:id/date_picker_header_year next, since which one exists
                    // depends on the dialog layout. getIdentifier returns 0 for an unknown id, and
                    // then nothing is hidden.
                    if (!DatePickerFragment.yearSelectionRequired) {
                        int yearView = getContext().getResources().getIdentifier("android:id/year", null, null);
                        if (yearView != 0) {
                            View yearPicker = findViewById(yearView);
                            if (yearPicker == null) {
                                yearView = getContext().getResources().getIdentifier("android:id/date_picker_header_year", null, null);
                                yearPicker = findViewById(yearView);
                            }
                            if (yearPicker != null) {
                                yearPicker.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            };
            browseDatesDialog.setTitle("");
            // Days after today cannot be picked.
            browseDatesDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return browseDatesDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            // The time is set to midnight. Seconds and milliseconds keep their current values.
            c.set(year, month, day, 0, 0);
            date = c.getTime();
            Context context = view.getContext();
            validateDate(date, context);
        }

        public void showDate(Date date) {
            if (editStartDate) {
                startDateText.setText(Utils.getFormattedStartDate(Utils.getStringDate(date)));
            } else {
                birthDateText.setText(Utils.getFormattedBirthDate(Utils.getStringDate(date)));
            }
        }
        /**
         * A date after now opens an error dialog and sends nothing. Otherwise the row shows the
         * date and it is sent as start_date or birth_date. Returns whether the date was accepted.
         */
        public boolean validateDate(Date userSelectedDate, Context context) {
            boolean returnValue = false;
            Calendar calender = Calendar.getInstance();
            Date currentDate = calender.getTime();
            if (userSelectedDate.after(currentDate)) {
                if (editStartDate) {
                    showDateExceedingErrorDialog(context, Utils.getStringResource(R.string.upf_startdate_exceeding_current_date_msg), Utils.getStringResource(R.string.error_dialog_title));
                } else {
                    showDateExceedingErrorDialog(context, Utils.getStringResource(R.string.upf_birthdate_exceeding_current_date_msg), Utils.getStringResource(R.string.error_dialog_title));
                }
                returnValue = false;
            } else {
                showDate(userSelectedDate);
                HashMap<String, String> parameters = new HashMap<>();
                if (editStartDate) {
                    parameters.put("start_date", Utils.getEdittedStartDate(userSelectedDate));
                } else {
                    parameters.put("birth_date", Utils.getEdittedBirthDate(userSelectedDate));
                }
                updateDates(parameters);
                returnValue = true;
            }
            return returnValue;
        }
    }

        /**
         * Static so the nested picker can call it. It uses the static listener and the static
         * user.
         */
        private static void updateDates(HashMap<String,String> parameters){
            editProfileListener.sendEditProfileDataRequest(parameters, userDataModel.getId());
        }
/*Show alert dialog messages function*/
    private static void showDateExceedingErrorDialog(Context context, String message, String title){
        final Dialog errorDialog = new Dialog(context, 0);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.error_dialog_layout);
        errorDialog.setCancelable(false);
        TextView errorContent = (TextView)errorDialog.findViewById(R.id.t_error_dlg_content);
        errorContent.setText(message);
        TextView errorTitle = (TextView)errorDialog.findViewById(R.id.t_error_dlg_title);
        errorTitle.setTextColor(Theming.getColor("active_text"));
        errorTitle.setText(title);
        errorDialog.findViewById(R.id.tv_error_dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }
    /**
     * Shows and colours the line, or removes it from the layout.
     */
    private void showOrHideSeparatorLine(View dividerView,boolean show){
        if(show){
            dividerView.setVisibility(View.VISIBLE);
            dividerView.setBackgroundColor(Theming.getColor("edit_profile_separator"));
        }else{
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Any tag other than user_position targets the manager field.
     */
    private void setOrRemoveBackgroundColorToView(String tag,boolean applyColor){
        View view;
        if(tag.equals("user_position")){
            view =  userDesignationText;
        }else{
            view = aboutManagerText;
        }
        if(applyColor){
            view.setBackgroundColor(Theming.getColor("settings_screen_bg"));
        }else{
            view.setBackground(null);
        }
    }

    /**
     * Passes the image URI as a string under image_uri. An error while starting the crop activity
     * is only logged.
     */
    private void launchCropActivity(Uri imageUri){
        try{
            Intent intent = new Intent(getActivity(), CropImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("image_uri",imageUri.toString());
            intent.putExtras(bundle);
            // The result comes back to onActivityResult under CROP_IMAGE_REQUEST_ID.
            startActivityForResult(intent,AppConstants.CROP_IMAGE_REQUEST_ID);
        }catch(Exception e){
            Log.e("TAG",e);
        }
    }
}
