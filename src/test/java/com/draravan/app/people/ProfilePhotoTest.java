/*
 * Changes one's own profile photo end to end: the editor opens the gallery, receives a generated
 * PNG, passes it to the crop screen and uploads the cropped image. Controllers from started and
 * ownProfile let comeBack feed each screen's result back to the screen that asked for it, as the
 * system would. The profile then shows the uploaded picture.
 */
package com.draravan.app.people;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.draravan.app.R;
import com.draravan.app.activities.CropImageActivity;
import com.draravan.app.activities.EditProfileActivity;
import com.draravan.app.activities.UserProfileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


public class ProfilePhotoTest extends PeopleTest {

    @Test
    public void aPhotoFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        ActivityController<UserProfileActivity> profile = ownProfile(USER);
        waitUntil("the profile", () -> "Software Engineer".equals(text(profile.get(), R.id.tv_job_title)));
        profile.get().findViewById(R.id.action_serach).performClick();
        Intent editing = nextStartedActivity(profile.get());
        // started keeps the editor's controller so that comeBack can deliver the gallery and crop
        // results to it.
        ActivityController<EditProfileActivity> edit = started(editing);

        // Read access to storage is granted before the gallery is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.get().findViewById(R.id.edit_profile_icon_layout).performClick();
        edit.get().findViewById(R.id.action_open_gallery).performClick();
        Intent gallery = nextStartedActivity(edit.get());
        // The gallery answers with a file Uri pointing to the PNG made by photo.
        comeBack(edit, gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

        // Once the editor has the picked image, it starts the crop screen.
        Intent cropping = nextStartedActivity(edit.get());
        CropImageActivity crop = start(cropping);
        crop.findViewById(R.id.tvSave).performClick();
        // The crop screen's own result code and intent are handed back to the editor, which then
        // uploads the image.
        comeBack(edit, cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        answered(edit.get());
        String url = record("users", "9").get("image_url").getAsString();

        edit.get().finish();
        comeBack(profile, editing, Activity.RESULT_CANCELED, null);
        // With an image set, the profile hides its initials.
        assertEquals(View.GONE, profile.get().findViewById(R.id.tv_userProfileInitials).getVisibility());
        ImageView picture = (ImageView) profile.get().findViewById(R.id.i_profile_image);
        waitUntil("the photo shown", () -> picture.getDrawable() != null);
        // The uploaded URL sits under user 9's uploads folder with a PNG name, and the URL itself
        // is the assertion's message.
        assertTrue(url, url.matches("http://[^/]+/uploads/users/9/\\w+\\.png"));
    }

    /** A photo in the gallery: a red square, as a PNG file. */
    private static File photo() throws Exception {
        // A 300 by 200 bitmap is filled with red; PNG is lossless, so the quality of 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The file goes into the app's files directory, and try-with-resources closes the stream
        // once compress returns.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
