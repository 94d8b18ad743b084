package com.draravan.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draravan.app.R;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.UserService;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

/**
 * Splash shown in LauncherActivity once the access token has arrived. It asks for the user's
 * profile; the "SIGN_IN" reply goes to LauncherActivity, which runs the start-up chain.
 */
public class LauncherFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UserService(getActivity()).getUserProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launcher, container, false);
        String primaryColor = YeiSessionData.getPrimaryColor();
        view.setBackgroundColor(primaryColor == null ? Theming.getColor("action_bar_active")
                : Utils.parseColor(primaryColor));
        return view;
    }
}
