/*
 * Builds the credentials form in code as two stacked fields in a padded vertical layout, and shows
 * it in an AlertDialog titled with the host with the realm as its message. Each show call builds a
 * fresh form and dialog. The listener fields are read when a button fires, not when show runs, so
 * a listener set after show is still the one called.
 */
package com.draravan.app.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for the user name and password that a host's HTTP authentication wants. OK hands both to
 * the OkListener; Cancel, back or tapping outside calls the CancelListener.
 */
public class HttpAuthenticationDialog {

    public interface OkListener {
        void onOk(String username, String password);
    }

    public interface CancelListener {
        void onCancel();
    }

    private final Context context;
    private final String host;
    private final String realm;
    /**
     * The OK button calls this directly, so it must be set before the user can press OK.
     */
    private OkListener okListener;
    /**
     * Cancel, back and touches outside all call this directly, so it must be set before the dialog
     * can be dismissed.
     */
    private CancelListener cancelListener;

    public HttpAuthenticationDialog(Context context, String host, String realm) {
        this.context = context;
        this.host = host;
        this.realm = realm;
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void show() {
        final EditText etUsername = new EditText(context);
        etUsername.setHint("Username");
        etUsername.setSingleLine();
        final EditText etPassword = new EditText(context);
        etPassword.setHint("Password");
        // The text class with the password variation hides the characters as they are typed.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Turns 16 dp into pixels; for example, at density 2 this gives 32 px on the left, top and
        // right, and the bottom is left unpadded.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(etUsername);
        layout.addView(etPassword);

        new AlertDialog.Builder(context)
                .setTitle("Sign in to " + host)
                .setMessage(realm)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both strings are read at click time, so they hold whatever is in the
                        // fields when OK is pressed, and may be empty.
                        okListener.onOk(etUsername.getText().toString(), etPassword.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel goes through dialog.cancel, so it reaches the same cancel
                        // listener as back and outside touches, and each of these ways out ends in
                        // onCancel.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelListener.onCancel();
                    }
                })
                .show();
    }
}
