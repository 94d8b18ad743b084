package com.draravan.app.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.draravan.app.R;
import com.draravan.app.utils.Utils;

/**
 * The "no internet" dialog BaseActivity shows while the device is offline. It has no button:
 * BaseActivity dismisses it and restarts the screen when the network comes back.
 */
public class NetworkDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(Utils.getStringResource(R.string.error_dialog_title))
                .setMessage(Utils.getStringResource(R.string.no_internet_access))
                .create();
    }
}
