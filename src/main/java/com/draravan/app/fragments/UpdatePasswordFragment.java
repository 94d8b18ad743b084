/*
 * Lets the signed-in user change their password. onCreate reads the user model from session data,
 * onAttach captures the host as a SettingsInterface, and onCreateView binds and themes the labels,
 * fields and button. Tapping update hides the keyboard and checks the three fields in a fixed
 * order. Only when every check passes does it hand the host a map of the entered values and the
 * user id, and the host performs the request.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.SettingsInterface;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.HashMap;

public class UpdatePasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private SettingsInterface settingsListener;
    private TextView tv_currentPwd, tv_newPwd, tv_confirmPwd, tv_updateText;
    public EditText currentPwdText, newPwdText, confirmPwdText;
    private UserDataModel userDataModel;

    public static UpdatePasswordFragment newInstance() {
        return new UpdatePasswordFragment();
    }

    public UpdatePasswordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //For accessing profile data
        userDataModel = YeiSessionData.getUserData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View updatePwdView = inflater.inflate(R.layout.fragment_update_password, container, false);
        initializeControls(updatePwdView);
        setDataToControls();
        return updatePwdView;
    }

    /**
     * A host that is not a SettingsInterface fails here, at attach time, with a ClassCastException
     * that names the context, instead of failing on the first update tap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            settingsListener = (SettingsInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        settingsListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the background root layout only dismiss the keyboard.
            case R.id.rootlayout:
                hideKeyBoard(v);
                break;
            case R.id.update_btn:
                hideKeyBoard(v);
                // Validation reads the fields through Utils.getText, while getUpdatePwdParameters
                // reads the EditTexts again directly when it builds the request.
                boolean isPasswordsValid = validatePasswordFields(Utils.getText(currentPwdText), Utils.getText(newPwdText), Utils.getText(confirmPwdText));
                if (isPasswordsValid)
                    settingsListener.sendUpdatePwdRequest(getUpdatePwdParameters(), userDataModel.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Binds every view that setDataToControls and validatePasswordFields use later, so it must run
     * before either of them. Both the update button and the root layout send their clicks to
     * onClick.
     */
    private void initializeControls(View updatePwdView) {
        tv_currentPwd = (TextView) updatePwdView.findViewById(R.id.currentpwd_text);
        tv_newPwd = (TextView) updatePwdView.findViewById(R.id.newpwd_text);
        tv_confirmPwd = (TextView) updatePwdView.findViewById(R.id.confirm_pwd_text);

        currentPwdText = (EditText) updatePwdView.findViewById(R.id.et_current_pwd);
        newPwdText = (EditText) updatePwdView.findViewById(R.id.et_new_pwd);
        confirmPwdText = (EditText) updatePwdView.findViewById(R.id.et_confirm_pwd);

        tv_updateText = (TextView) updatePwdView.findViewById(R.id.update_btn);
        tv_updateText.setOnClickListener(this);
        LinearLayout updatePasswordView = (LinearLayout) updatePwdView.findViewById(R.id.rootlayout);
        updatePasswordView.setOnClickListener(this);

        TextView[] applyColors = {tv_currentPwd, tv_newPwd, tv_confirmPwd};
        Utils.applyColorToTextViewsArray(applyColors, Theming.getColor("shipping_address_text"));

        // The button background takes the "active_text" colour and its text the "action_bar_text"
        // colour, following applyTextColor's parameter order.
        applyTextColor(Theming.getColor("active_text"), Theming.getColor("action_bar_text"));

        LinearLayout bottomLayout = (LinearLayout) updatePwdView.findViewById(R.id.bottom_layout);
        bottomLayout.setBackgroundColor(Theming.getColor("screen_bg"));
        updatePwdView.setBackgroundColor(Theming.getColor("update_password_bg"));
    }

    private void setDataToControls() {
        tv_currentPwd.setText(getStringResource(R.string.upf_up_current_pwd_text));
        tv_newPwd.setText(getStringResource(R.string.upf_up_new_pwd_text));
        tv_confirmPwd.setText(getStringResource(R.string.upf_up_confirm_pwd_text));
    }

    /**
     * Besides colouring the button, this also sets its label text.
     */
    private void applyTextColor(int btnBgColor, int btnTextColor) {
        tv_updateText.setTextColor(btnTextColor);
        tv_updateText.setBackgroundColor(btnBgColor);
        tv_updateText.setText(getStringResource(R.string.upf_up_btn_update_text));
    }

    /**
     * Method to validate the User Entered Inputs checks whether all fields have proper values.
     *
     * @param currentPwd
     * @param newPwd
     * @param confirmPwd
     */
    public boolean validatePasswordFields(String currentPwd, String newPwd, String confirmPwd) {

        // Checks stop at the first failure, so one tap marks only one field, except for a short
        // new password, which marks both new and confirm. Empty fields are checked first, then a
        // current password under 8 characters, then a mismatch, then a new password under 8
        // characters. For example, new "abc" with confirm "abd" reports the mismatch, not the
        // length.
        if (TextUtils.isEmpty(currentPwd)) {
            currentPwdText.setError(getStringResource(R.string.upf_current_password_error));
        } else if (TextUtils.isEmpty(newPwd)) {
            newPwdText.setError(getStringResource(R.string.upf_new_password_error));
        } else if (TextUtils.isEmpty(confirmPwd)) {
            confirmPwdText.setError(getStringResource(R.string.upf_confirm_password_error));
        } else if (currentPwd.length() < 8) {
            currentPwdText.setError(getStringResource(R.string.upf_invalid_pwd_length_msg));
        } else if (!newPwd.equals(confirmPwd)) {
            confirmPwdText.setError(getStringResource(R.string.upf_cnf_pwd_doesnot_match));
        } else if (newPwd.length() < 8) {
            newPwdText.setError(getStringResource(R.string.upf_invalid_pwd_length_msg));
            confirmPwdText.setError(getStringResource(R.string.upf_invalid_pwd_length_msg));
        } else
            return true;
        // Every failing branch ends here; true comes only from the final else.
        return false;
    }

    /**
     *
     * @return Update Password API parameters hasmap
     */
    private HashMap<String, String> getUpdatePwdParameters() {
        // The keys "current", "new" and "confirm" name the request parameters. Validation has
        // already required confirm to equal new.
        HashMap<String, String> parametersMap = new HashMap<>();
        parametersMap.put("current", currentPwdText.getText().toString());
        parametersMap.put("new", newPwdText.getText().toString());
        parametersMap.put("confirm", confirmPwdText.getText().toString());

        return parametersMap;
    }
}
