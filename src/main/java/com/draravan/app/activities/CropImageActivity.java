/*
 * Lets the user frame a photo inside a fixed square and saves the framed part as a 512-pixel PNG.
 * onCreate decodes the photo with loadBitmap, scales it just enough to cover the square, and
 * centres it. One Matrix then holds every pan and pinch zoom, and after each change
 * keepSquareCovered pulls the scale and position back inside limits. Save replays the same matrix
 * onto a canvas scaled from the square's size to the output size, so the file shows what the
 * square showed. If the photo can't be decoded, the screen closes with RESULT_CANCELED.
 */
package com.draravan.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.melvera.cookiecutter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the photo given as a uri string in "image_uri". The user moves and pinches the photo
 * under the square ivCrop; Save returns, under "image_uri", the file:// uri of a PNG of what the
 * square shows.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Side of the saved image in pixels; together with MAX_ZOOM it also sets how far loadBitmap
     * may downsample.
     */
    private static final int OUTPUT_SIZE = 512;
    /**
     * Largest zoom, as a multiple of minScale.
     */
    private static final float MAX_ZOOM = 4f;

    private ImageView ivCrop;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Scale at which the photo just covers the square; the lower zoom limit.
     */
    private float minScale;
    private int side;
    private ScaleGestureDetector scaleDetector;
    /**
     * Previous touch point, used to turn each move into a pan delta.
     */
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ciacho);
        ivCrop = (ImageView) findViewById(R.id.ivCrop);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) findViewById(R.id.tvSave);
        tvTitle.setText(getString(R.string.move_scale_your_photo));
        tvCancel.setTextColor(Theming.getColor(AppConstants.COLOR_CROP_IMAGE_CANCEL_COLOR));
        tvSave.setTextColor(Theming.getColor(AppConstants.COLOR_CROP_IMAGE_CANCEL_COLOR));
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // loadBitmap returns null when opening or decoding fails, which leads to the cancel below.
        bitmap = loadBitmap(Uri.parse(getIntent().getStringExtra(AppConstants.IMAGE_URI)));
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The crop square is ivCrop's fixed size from the layout.
        side = ivCrop.getLayoutParams().width;
        // The larger ratio makes the shorter side fill the square; for example, side 600 and a
        // 1200x800 photo give max(0.5, 0.75) = 0.75, so the photo is shown at 900x600.
        minScale = Math.max(side / (float) bitmap.getWidth(), side / (float) bitmap.getHeight());
        matrix.setScale(minScale, minScale);
        // Centres the scaled photo; in the example that shifts it by (600 - 900) / 2 = -150
        // horizontally and 0 vertically.
        matrix.postTranslate((side - bitmap.getWidth() * minScale) / 2, (side - bitmap.getHeight() * minScale) / 2);
        // With MATRIX, the view draws the bitmap only through the matrix given to setImageMatrix.
        ivCrop.setScaleType(ImageView.ScaleType.MATRIX);
        ivCrop.setImageBitmap(bitmap);
        ivCrop.setImageMatrix(matrix);

        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Zooming about the pinch's focus point keeps the part between the fingers in
                // place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepSquareCovered();
                return true;
            }
        });
        ivCrop.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event so it can follow pinches as they start and end.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Pans only with a single finger and no pinch running, so a pinch does not also
                // drag the photo.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepSquareCovered();
                }
                // The last point is updated even when nothing pans, so the next delta starts from
                // here.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Follow the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // ACTION_POINTER_UP still lists the lifting finger, so the other index is read;
                // for example, lifting the finger at index 0 reads index 1.
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                // DOWN and other actions reset the last point, so the first move of a new touch
                // does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        ivCrop.setImageMatrix(matrix);
        return true;
    }

    /**
     * Keeps the zoom between filling the square and MAX_ZOOM times that, and leaves no blank
     * edge inside the square.
     */
    private void keepSquareCovered() {
        // Every change made here is followed by a fresh setImageMatrix in onTouch.
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scaling and translation are ever applied, so MSCALE_X is the whole zoom.
        float scale = values[Matrix.MSCALE_X];
        if (scale < minScale) {
            // Rescaling about the origin moves the photo, and the translation below repairs that;
            // for example, with minScale 0.75 the cap is 3, and a scale of 3.6 is multiplied by 3
            // / 3.6.
            matrix.postScale(minScale / scale, minScale / scale);
        } else if (scale > minScale * MAX_ZOOM) {
            matrix.postScale(minScale * MAX_ZOOM / scale, minScale * MAX_ZOOM / scale);
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        // Because the scale is at least minScale, the photo is at least as large as the square on
        // each axis, so only one edge per axis can leave a gap; for example, a left edge at 30
        // gives dx -30.
        float dx = bounds.left > 0 ? -bounds.left : (bounds.right < side ? side - bounds.right : 0);
        float dy = bounds.top > 0 ? -bounds.top : (bounds.bottom < side ? side - bounds.bottom : 0);
        matrix.postTranslate(dx, dy);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSave) {
            saveCroppedImage();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void saveCroppedImage() {
        try {
            Bitmap output = Bitmap.createBitmap(OUTPUT_SIZE, OUTPUT_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // Maps the view's square to the output; for example, side 600 gives a factor of 512 /
            // 600, about 0.853.
            canvas.scale(OUTPUT_SIZE / (float) side, OUTPUT_SIZE / (float) side);
            // The view's matrix puts the square's content at (0,0)-(side,side) and the canvas
            // scale stretches that to the output; anything outside falls off the bitmap.
            // FILTER_BITMAP_FLAG smooths the resampling.
            canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            // The time in the name gives each save its own file.
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            output.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Intent result = new Intent();
            result.putExtra(AppConstants.IMAGE_URI, Uri.fromFile(file).toString());
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            Log.e(TAG, e);
            setResult(RESULT_CANCELED);
        }
        // Finishes whichever result was set.
        finish();
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // First pass reads only the image size, without allocating pixels.
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int shortSide = Math.min(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // Halves while the halved short side is still at least 2048 (512 x MAX_ZOOM), so the
            // square at full zoom still covers at least 512 source pixels; for example, a short
            // side of 5000 gives a sample of 2 and a short side of 2500.
            while (shortSide / (options.inSampleSize * 2) >= OUTPUT_SIZE * MAX_ZOOM) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return decoded;
        } catch (Exception e) {
            Log.e(TAG, e);
            return null;
        } catch (OutOfMemoryError e) {
            Log.e(TAG, e);
            return null;
        }
    }
}
