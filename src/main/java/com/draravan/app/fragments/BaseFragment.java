package com.draravan.app.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.activities.BaseActivity;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the app's fragments. Holds the shared fields and delegates dialogs, keyboard and
 * profile navigation to the host BaseActivity. The host must be a BaseActivity.
 */
public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    /**
     * Same order as BaseActivity: [2] is READ_EXTERNAL_STORAGE.
     */
    protected String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.USE_FINGERPRINT};

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 103;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 104;

    /**
     * Camera output or picked file. The camera writes through a FileProvider uri, while this
     * stays the file:// uri of the same file so getPath() and Uri.getPath() give the file path.
     */
    protected Uri fileUri;

    protected YeiDataSource yeiDataSource;
    protected LayoutInflater inflater;
    protected TextView noDataMsg;
    protected TextView noDataSearchIcon;
    protected ProgressBar pgrBar;

    /**
     * True only when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity(), not getContext(): BaseFeedsFragment overrides getContext().
        yeiDataSource = new YeiDataSource(getActivity());
        inflater = LayoutInflater.from(getActivity());
    }

    public String getStringResource(int resId) {
        return Utils.getStringResource(resId);
    }

    public String[] getStringResourceArray(int[] resIds) {
        String[] strings = new String[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            strings[i] = getStringResource(resIds[i]);
        }
        return strings;
    }

    public String getAppVersion() {
        return "Version: " + YEIApplication.version;
    }

    public void showErrorDialog(String msg, String title) {
        ((BaseActivity) getActivity()).showErrorDialog(msg, title);
    }

    public void hideKeyBoard(View view) {
        ((BaseActivity) getActivity()).hideKeyBoard(view);
    }

    public void showKeyBoard(View view) {
        ((BaseActivity) getActivity()).showKeyBoard(view);
    }

    /**
     * Same rule as BaseActivity.redirectToUserProfile: with the company feed off, only the
     * user's own profile, or any profile for an admin, is opened.
     */
    public void redirectToUserProfile(String userId) {
        UserDataModel user = YeiSessionData.getUserData();
        if (YeiSessionData.isCompanyFeedEnabled() || userId.equals(user.getId()) || user.isAdmin()) {
            ((BaseActivity) getActivity()).redirectingIntentToUserProfile(user, userId);
        }
    }

    /**
     * Binds the empty-state views that the layout holds as tv_no_data_msg and
     * tv_no_data_search_icon, hidden at first.
     */
    public void initializeNoDataView(View root) {
        noDataMsg = (TextView) root.findViewById(R.id.tv_no_data_msg);
        noDataSearchIcon = (TextView) root.findViewById(R.id.tv_no_data_search_icon);
        noDataMsg.setTextColor(Theming.getColor("inactive_text"));
        hideNoRewardsMsg();
    }

    public void hideNoRewardsMsg() {
        noDataMsg.setVisibility(View.GONE);
        noDataSearchIcon.setVisibility(View.GONE);
    }

    /**
     * Prepares the overlay that covers a stored company's login page until it has loaded: the
     * company's primary colour, or the theme's action bar colour. The company-domain page shows at once.
     */
    public void initializeLaunchData(View view) {
        View background = view.findViewById(R.id.fl_bg_image);
        String primaryColor = YeiSessionData.getPrimaryColor();
        background.setBackgroundColor(primaryColor == null ? Theming.getColor("action_bar_active")
                : Utils.parseColor(primaryColor));
        background.setVisibility(YeiSessionData.retrieveCompanySubDomainFromPreference() != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the camera once the camera permission is granted, asking for it first if needed.
     */
    public void checkPermission() {
        if (hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestStoragePermission(String permission) {
        requestPermissions(new String[]{permission}, STORAGE_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    private void openCamera() {
        File imageFile = createImageFile();
        if (imageFile == null) {
            return;
        }
        fileUri = Uri.fromFile(imageFile);
        Uri outputUri = FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".fileprovider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, AppConstants.CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e);
        }
    }

    /**
     * A new jpg in the app's pictures folder, Yei_File_Upload; null if the folder can't be made.
     */
    private File createImageFile() {
        File directory = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                AppConstants.IMAGE_DIRECTORY_NAME);
        if (!directory.exists() && !directory.mkdirs()) {
            Log.d(TAG, "Failed to create directory " + AppConstants.IMAGE_DIRECTORY_NAME);
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(directory, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Picks a document or image (pdf, doc, docx, jpg, jpeg, png); the result comes to request 100.
     */
    public void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "image/jpeg", "image/png"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select File"), 100);
    }

    /**
     * The file path of a file:// or content:// uri. A content uri with no readable file behind it
     * is copied into the cache under its display name. Null when nothing can be read.
     */
    public String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String displayName = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String data = cursor.getString(dataIndex);
                    if (data != null && new File(data).canRead()) {
                        return data;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (displayName == null) {
            displayName = uri.getLastPathSegment();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File copy = new File(context.getCacheDir(), new File(displayName).getName());
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, e);
            }
        }
    }

    /**
     * The extension after the last dot, without the dot: "" when there is no dot, null for a
     * null path.
     */
    public String getFileExt(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }
}
