/*
 * Static helpers, plus a few pieces of shared state. Image loading keeps a pool of three threads,
 * a main-thread Handler, an LRU cache of decoded bitmaps, and a weak map from each ImageView to
 * the key it is waiting for; a result posted back is dropped unless that key still matches. Feed
 * helpers fill a post's derived fields and build its styled sentences from TextViewCustomTypeFace
 * pieces, whose clicks report a numeric pseudo id. The emoji map must be filled by
 * loadEmojisFromAsset before replaceAllEmojisInText can replace anything. Token encryption derives
 * its key again on every call.
 */
package com.draravan.app.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.datamodels.CommentsDataModel;
import com.draravan.app.datamodels.CountryData;
import com.draravan.app.datamodels.FlagComment;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.RedemptionData;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.TextViewCustomTypeFace;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.CustomLog.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the whole app: text and resources, colours and sizes, image loading,
 * styled spans, feed derivations, the stored user, dates, token encryption and emoji codes.
 */
public class Utils {

    private static final String TAG = "Utils";

    // Pseudo view ids that feed spans hand to the click listener, with the tag each one carries.
    private static final String SPAN_SENDER = "1";           // sender's user id
    /**
     * Each of these ids must parse as an int, because getSpannableText passes it to
     * Integer.parseInt before setting it as the id of the view handed to the listener.
     */
    private static final String SPAN_RECIPIENT = "2";        // recipient's user id
    private static final String SPAN_OTHER_RECIPIENTS = "3"; // the post
    private static final String SPAN_REWARD = "4";           // the RewardsDataModel
    private static final String SPAN_REDEEMER = "11";        // redeeming user's id

    /**
     * Resolves through the application context that YEIApplication provides, so callers need no
     * Context of their own.
     */
    public static String getStringResource(int resId) {
        return YEIApplication.getAppContext().getString(resId);
    }

    /** The trimmed text of the field. */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static void applyColorToTextViewsArray(TextView[] textViews, int color) {
        // Null entries are skipped, so an array built from optional views can be passed as it is;
        // the array itself must not be null.
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTextColor(color);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned convertToHtmlText(String html) {
        // On API 24 and later, FROM_HTML_MODE_LEGACY matches what the one-argument form does on
        // older releases, so the result looks the same on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /** "First Last"; a missing part is left out. */
    public static String getUserName(String firstName, String lastName) {
        String first = firstName != null ? firstName.trim() : "";
        String last = lastName != null ? lastName.trim() : "";
        // Trimming the joined string drops the space when either part is empty: (null, "Lee")
        // gives "Lee", and two empty parts give "".
        return (first + " " + last).trim();
    }

    /** Upper-case first letters of both names, e.g. "Ada", "Lee" gives "AL". */
    public static String getProfileInitials(String firstName, String lastName) {
        return firstLetter(firstName) + firstLetter(lastName);
    }

    /** Initials of a full name: first letters of its first and last words. */
    public static String getNameInitials(String fullName) {
        if (fullName == null || fullName.trim().isEmpty()) {
            return "";
        }
        // Splitting on runs of whitespace ignores double spaces. Middle words are skipped: "Mary
        // Ann Lee" gives "ML", while "Cher" gives "C".
        String[] words = fullName.trim().split("\\s+");
        if (words.length == 1) {
            return firstLetter(words[0]);
        }
        return firstLetter(words[0]) + firstLetter(words[words.length - 1]);
    }

    private static String firstLetter(String word) {
        if (word == null || word.trim().isEmpty()) {
            return "";
        }
        // Upper-casing follows the device locale, so locales with special case rules, such as
        // Turkish dotted i, can give a different letter.
        return word.trim().substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /** Counts above 99 show as "99+". */
    public static String getTagCount(int count) {
        // For example, 100 gives "99+" and 99 gives "99"; zero and negative counts pass through as
        // they are.
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /** Number formatter of the current locale, with grouping, for points and counters. */
    public static NumberFormat getInstance() {
        return NumberFormat.getInstance();
    }

    /** URL-encodes a query value in UTF-8. */
    public static String encodeString(String value) {
        try {
            // URLEncoder turns spaces into "+". If encoding fails, the error is logged and the
            // raw, unencoded value is returned.
            return URLEncoder.encode(value, AppConstants.UTF_8_ENCODING_FORMAT);
        } catch (Exception e) {
            Log.e(TAG, e);
            return value;
        }
    }

    public static int parseColor(String color) {
        // Accepts forms such as "#RRGGBB" and "#AARRGGBB"; Color.parseColor throws
        // IllegalArgumentException on anything it cannot read, and that is not caught here.
        return Color.parseColor(color);
    }

    public static int dpToPx(int dp) {
        float density = YEIApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Density is 1.0 at mdpi, so at density 3.0, 16 dp gives 48 px. Rounding keeps fractional
        // densities from truncating: at 1.5, 15 dp gives 22.5, which becomes 23 px.
        return Math.round(dp * density);
    }

    /** {width, height} of the default display in pixels. */
    public static int[] getWindowDimen(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Index 0 is the width and index 1 the height, both in the current orientation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** Tints the switch with the theme's toggle colours for its on or off state. */
    public static void changeSwitchColor(CompoundButton button, boolean isOn) {
        int color = Theming.getColor(isOn ? "toggle_active" : "toggle_inactive");
        if (button instanceof SwitchCompat) {
            SwitchCompat switchCompat = (SwitchCompat) button;
            tint(switchCompat.getThumbDrawable(), color);
            // The track uses the same colour at alpha 128 of 255, about half opacity, so the thumb
            // stands out against it.
            tint(switchCompat.getTrackDrawable(), Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
        } else {
            // Any other compound button, such as a checkbox, gets a single-colour tint list, so
            // all of its states show the same colour.
            CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(color));
        }
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            // wrap plus mutate give this view its own drawable state, so the tint does not
            // recolour other views that share the same drawable resource.
            DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), color);
        }
    }

    /** Makes clickable spans in the text react to taps. */
    public static void applyMovementMethodToTextView(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the selection colour that LinkMovementMethod would paint
        // over a tapped span.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Three daemon threads load images in parallel. Daemon threads never keep the process alive,
     * and the fixed pool queues any further loads without limit.
     */
    private static final ExecutorService imageExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Results are posted to the main looper because an ImageView may only be changed on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The last 100 pictures loaded. */
    private static final LruCache<String, Bitmap> imageCache = new LruCache<>(100);
    /** The URL each view is waiting for, so a recycled row ignores an older load. */
    private static final Map<ImageView, String> pendingLoads = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * initialsView is stored in both profileInitials and user_initials, so code reading either
     * field gets the same view.
     */
    public static ImageData setImageData(int color, boolean isRounded, TextView initialsView, boolean isTextShowing, String url) {
        ImageData imageData = new ImageData();
        imageData.color = color;
        imageData.isRounded = isRounded;
        imageData.profileInitials = initialsView;
        imageData.user_initials = initialsView;
        imageData.isTextShowing = isTextShowing;
        imageData.url = url;
        return imageData;
    }

    /**
     * The same as above for a row that only knows the user's full name: the initials view shows the
     * name's initials until the picture loads.
     */
    public static ImageData setImageData(int color, boolean isRounded, boolean isTextShowing, String url, TextView initialsView, String name) {
        // The initials are set before any load starts: for the name "Ada Lee" the view shows "AL"
        // while the picture is fetched.
        if (initialsView != null && name != null) {
            initialsView.setText(getNameInitials(name));
        }
        ImageData imageData = setImageData(color, isRounded, initialsView, isTextShowing, url);
        imageData.tagname = name;
        return imageData;
    }

    /**
     * Loads the picture at imageData.url (http(s), file or content URI) into the view, off the
     * main thread, cut to a circle on the ImageData colour when isRounded. With no URL the view is
     * cleared; when loading fails the initials view is shown if isTextShowing. skipCache reloads
     * the picture even when it is in the memory cache (a profile picture that may have changed).
     */
    public static void loadImage(Context context, final ImageData imageData, final ImageView imageView, boolean skipCache) {
        // The URL is read once here, so later changes to imageData.url do not affect this load.
        final String url = imageData.url;
        if (url == null || url.trim().isEmpty()) {
            // Removing the pending entry also cancels any earlier load for this view, because that
            // load's callback will no longer find its key.
            pendingLoads.remove(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        // The key carries a suffix when the picture is rounded, so one URL can be cached twice:
        // "a.png" for the square picture and "a.png#round" for the circle.
        final String key = url + (imageData.isRounded ? "#round" : "");
        Bitmap cached = imageCache.get(key);
        if (cached != null && !skipCache) {
            pendingLoads.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // With skipCache the cached picture stays shown until the fresh one arrives.
        if (cached != null) {
            imageView.setImageBitmap(cached);
        } else {
            imageView.setImageDrawable(null);
        }
        // The key is recorded before the task is submitted, so a later call for the same view
        // overwrites it and this load's result is then discarded.
        pendingLoads.put(imageView, key);
        final Context appContext = context.getApplicationContext();
        imageExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on an image-loader thread, so the network, file or content read, the
                // decoding and the circle crop all happen off the main thread.
                Bitmap bitmap = downloadBitmap(appContext, url);
                if (bitmap != null && imageData.isRounded) {
                    bitmap = toCircle(bitmap, imageData.color);
                }
                if (bitmap != null) {
                    // Only successful loads are cached, so a URL that failed is tried again on the
                    // next call.
                    imageCache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped if the view has since been cleared or asked for
                        // another key. For example, a recycled row that now shows user B ignores
                        // user A's picture when it arrives.
                        if (!key.equals(pendingLoads.get(imageView))) {
                            return;
                        }
                        pendingLoads.remove(imageView);
                        // On failure with no initials to fall back on, the view keeps what it
                        // already showed: the cached copy when skipCache was set, otherwise
                        // nothing.
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else if (imageData.isTextShowing && imageData.profileInitials != null) {
                            imageView.setImageDrawable(null);
                            imageData.profileInitials.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /** Shows the placeholder at once and replaces it with the reward picture once loaded. */
    public static void loadRewardImage(Context context, final String url, final ImageView imageView, int placeholderRes) {
        // The placeholder is set first, so it stays visible when there is no URL or when the load
        // fails.
        imageView.setImageResource(placeholderRes);
        if (url == null || url.trim().isEmpty()) {
            pendingLoads.remove(imageView);
            return;
        }
        // The cache key is the bare URL, the same key loadImage uses for pictures that are not
        // rounded, so a reward picture and a square profile picture with the same URL share one
        // cache entry.
        Bitmap cached = imageCache.get(url);
        if (cached != null) {
            pendingLoads.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        pendingLoads.put(imageView, url);
        final Context appContext = context.getApplicationContext();
        imageExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadBitmap(appContext, url);
                if (bitmap != null) {
                    imageCache.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(pendingLoads.get(imageView))) {
                            return;
                        }
                        pendingLoads.remove(imageView);
                        // The same stale-result check as in loadImage has already passed here; a
                        // failed load leaves the placeholder in place.
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Reads and decodes the image. Null on failure. */
    private static Bitmap downloadBitmap(Context context, String url) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // 15000 ms for connecting and for each read, so a stalled server frees the thread
                // after about 15 seconds.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Any status other than 200 returns null without reading the body; the finally
                // block still disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                in = connection.getInputStream();
            } else if (url.startsWith("/")) {
                in = new FileInputStream(url);
            } else {
                in = context.getContentResolver().openInputStream(Uri.parse(url));
            }
            // ContentResolver.openInputStream can return null for some providers, and that case
            // counts as a failure like any other.
            if (in == null) {
                return null;
            }
            // decodeStream returns null for data that is not an image, and the caller treats that
            // null as a failed load.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "Image load failed: " + url, e);
            return null;
        } finally {
            // Closing the stream and disconnecting run on every path, including the early return
            // after a status other than 200.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
                // nothing left to do
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Centre-crops the bitmap to a circle drawn over a disc of bgColor. */
    private static Bitmap toCircle(Bitmap source, int bgColor) {
        // The side of the square is the shorter edge: a 200x300 picture gives a 200 px circle,
        // with 50 px cut from the top and 50 px from the bottom.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = size / 2f;
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(bgColor);
        // The disc is drawn first, so transparent parts of the picture show bgColor inside the
        // circle.
        canvas.drawCircle(radius, radius, radius, background);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the source by half of its excess lines up the centres: for 200x300 the shift is
        // (0, -50).
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint picture = new Paint(Paint.ANTI_ALIAS_FLAG);
        picture.setShader(shader);
        canvas.drawCircle(radius, radius, radius, picture);
        return output;
    }

    /**
     * One styled piece of text. A clickable piece calls the listener with a stand-in view whose
     * id is the number in viewId and whose tag is the given tag.
     */
    public static TextViewCustomTypeFace getCustomTypeFaceForItem(Context context, String text, int color, String font,
                                                                  String fontFamily, int dimenRes, String viewId, Object tag,
                                                                  boolean clickable, View.OnClickListener listener) {
        TextViewCustomTypeFace typeFace = new TextViewCustomTypeFace();
        typeFace.setContext(context);
        typeFace.setTextToSpan(text);
        typeFace.setTextColor(color);
        typeFace.setFontFamily(font);
        typeFace.setFontFamilyType(fontFamily);
        // dimenRes 0 means no size is given; the size stays 0, getSpannableText then adds no size
        // span, and the TextView's own size applies.
        typeFace.setTextSize(dimenRes != 0 ? context.getResources().getDimensionPixelSize(dimenRes) : 0);
        typeFace.setId(viewId);
        typeFace.setTag(tag);
        typeFace.setClickable(clickable);
        typeFace.setOnClickListener(listener);
        return typeFace;
    }

    /** The pieces joined in list order. */
    public static Spannable getSpannedText(List<TextViewCustomTypeFace> typeFaces) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (TextViewCustomTypeFace typeFace : typeFaces) {
            // Each piece already carries its own spans, and append keeps them attached at their
            // new offsets.
            builder.append(getSpannableText(typeFace));
        }
        return builder;
    }

    public static CharSequence getSpannedRedemptionItemText(List<TextViewCustomTypeFace> typeFaces) {
        // Gives the same result as getSpannedText, returned as a CharSequence.
        return getSpannedText(typeFaces);
    }

    /**
     * The text of one piece with its colour, size, weight (bold when its font is the bold
     * font), family and, when clickable with a listener, its click.
     */
    public static CharSequence getSpannableText(final TextViewCustomTypeFace typeFace) {
        // A null text becomes an empty string, so a missing name adds nothing rather than the word
        // "null".
        String text = typeFace.getTextToSpan() != null ? typeFace.getTextToSpan() : "";
        SpannableString spannable = new SpannableString(text);
        int end = text.length();
        // EXCLUSIVE_EXCLUSIVE keeps these spans from growing onto text that the builder appends
        // after this piece.
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        final int color = typeFace.getTextColor();
        spannable.setSpan(new ForegroundColorSpan(color), 0, end, flags);
        // A size of 0, meaning none was given, leaves the size to the TextView.
        if (typeFace.getTextSize() > 0) {
            spannable.setSpan(new AbsoluteSizeSpan(typeFace.getTextSize()), 0, end, flags);
        }
        if (typeFace.getFontFamilyType() != null) {
            spannable.setSpan(new TypefaceSpan(typeFace.getFontFamilyType()), 0, end, flags);
        }
        // Bold is chosen by comparing the font name with the helveticabold_font string; any other
        // font gets the regular weight.
        if (typeFace.getFontFamily() != null && typeFace.getFontFamily().equals(getStringResource(R.string.helveticabold_font))) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, end, flags);
        }
        final View.OnClickListener listener = typeFace.getOnClickListener();
        // A click needs all three: the clickable flag, a listener and an id. A non-numeric id
        // makes Integer.parseInt throw here, while the text is built, and not later at tap time.
        if (typeFace.isClickable() && listener != null && typeFace.getId() != null) {
            final int viewId = Integer.parseInt(typeFace.getId());
            final Object tag = typeFace.getTag();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A new View is made on each tap only to carry the id and the tag, so the
                    // listener reads getId() and getTag() as if a real view had been clicked.
                    View source = new View(widget.getContext());
                    source.setId(viewId);
                    source.setTag(tag);
                    listener.onClick(source);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Keeps the piece's own colour and turns off the underline that ClickableSpan
                    // would otherwise draw.
                    paint.setColor(color);
                    paint.setUnderlineText(false);
                }
            }, 0, end, flags);
        }
        return spannable;
    }

    /** A piece in the app's Helvetica family at the TextView's own size. */
    private static TextViewCustomTypeFace piece(Context context, String text, String colorKey, boolean bold,
                                                String viewId, Object tag, View.OnClickListener listener) {
        String font = getStringResource(bold ? R.string.helveticabold_font : R.string.helvetica_font);
        // Size 0 is passed, so the piece uses the TextView's own size. A piece is clickable only
        // when it has both a view id and a listener.
        return getCustomTypeFaceForItem(context, text, Theming.getColor(colorKey), font,
                getStringResource(R.string.helvetica_font_family), 0, viewId, tag,
                viewId != null && listener != null, listener);
    }

    /** "[user] redeemed [item]"; the user's name reports id 11 with the user id. */
    public static List<TextViewCustomTypeFace> getCustomTypeFaceListForRedemtionItem(Context context, RedemptionData redemption,
                                                                                    View.OnClickListener listener) {
        // With no user, both the name and the verb are left out and only the item name is shown.
        List<TextViewCustomTypeFace> pieces = new ArrayList<>();
        UserDataModel user = redemption.getUserData();
        if (user != null) {
            pieces.add(piece(context, getUserName(user.getFirstName(), user.getLastName()), "active_text", true,
                    SPAN_REDEEMER, user.getId(), listener));
            // The spaces around the verb are added here because the pieces are joined with no
            // separator.
            pieces.add(piece(context, " " + getStringResource(R.string.fd_redeemed) + " ", "message_text", false, null, null, null));
        }
        if (redemption.getItem() != null) {
            pieces.add(piece(context, redemption.getItem().getName(), "active_text", true, null, null, null));
        }
        return pieces;
    }

    /** "[text] [item]" for a reward that several users pooled points for. */
    public static List<TextViewCustomTypeFace> getCustomTypeFaceListForMultiplePoolingReward(Context context, RedemptionData redemption,
                                                                                            String text, View.OnClickListener listener) {
        List<TextViewCustomTypeFace> pieces = new ArrayList<>();
        // A space follows the caller's text, since the pieces are joined directly.
        pieces.add(piece(context, text + " ", "message_text", false, null, null, null));
        if (redemption.getItem() != null) {
            pieces.add(piece(context, redemption.getItem().getName(), "active_text", true, null, null, listener));
        }
        return pieces;
    }

    /**
     * Matching ignores case. These types go through setAllFeedData; every other type, null
     * included, goes through setAllRedemptionDetails.
     */
    private static boolean isRecognitionType(String type) {
        return type != null && (type.equalsIgnoreCase("recognition") || type.equalsIgnoreCase("auto_award_birthday")
                || type.equalsIgnoreCase("auto_award_anniversary") || type.equalsIgnoreCase("birthday")
                || type.equalsIgnoreCase("anniversary"));
    }

    /** Posts parsed without a version take the feed version of the last reply. */
    private static int stampVersion(ActivityFeedsData post) {
        // The stamped version is written back to the post, so later calls find it already set and
        // leave it as it is.
        if (post.getApiVersionNumber() == 0) {
            post.setApiVersionNumber(YeiSessionData.getFeedApiVersion());
        }
        return post.getApiVersionNumber();
    }

    private static void prepareUser(SenderDataModel user, int version) {
        if (user == null) {
            return;
        }
        // A nested user takes the post's version only when its own version is unset (0).
        if (user.getApiVersionNumber() == 0) {
            user.setApiVersionNumber(version);
        }
        user.setSenderInitials();
        user.getName();
    }

    /**
     * Shared by both kinds of post: it prepares the sender, stamps comment versions, parses the
     * message and the self-reporting comment, sets the flag state, and sets the relative date.
     */
    private static void prepareCommon(ActivityFeedsData post, int version) {
        prepareUser(post.getSenderData(), version);
        if (post.getSenderData() != null) {
            post.setSenderInitials();
            post.setSenderProfilePic();
        }
        if (post.getComments() != null) {
            for (CommentsDataModel comment : post.getComments()) {
                if (comment.getApiVersionNumber() == 0) {
                    comment.setApiVersionNumber(version);
                }
            }
        }
        if (post.getMessage() != null) {
            post.setParsed_message(post.getMessage());
        }
        post.setParsed_self_reporting_comment(post.getSelf_reporting_comment());
        post.setFlagOrNot();
        if (post.getCreatedDate() != null) {
            // Utility.getDateDifference turns the created date into the text stored as
            // convertedDate; with no created date the field is left as it was.
            post.setConvertedDate(Utility.getDateDifference(post.getCreatedDate()));
        }
    }

    /** Fills the derived fields of a recognition post (recipients, ids, initials, tags, flags). */
    public static ActivityFeedsData setAllFeedData(ActivityFeedsData post) {
        int version = stampVersion(post);
        prepareCommon(post, version);
        // Version 3 posts may lack the primary recipient, to_ids or high-five ids, so for version
        // 3 each step below runs only when its source is present; for other versions these steps
        // always run.
        if (version != 3 || post.getPrimary_recipient() != null) {
            prepareUser(post.getPrimary_recipient(), version);
            post.setRecipients();
        }
        if (post.getRecipients() != null) {
            for (SenderDataModel recipient : post.getRecipients()) {
                // Recipients are prepared after setRecipients, so any list it builds also gets the
                // version, initials and name.
                prepareUser(recipient, version);
            }
        }
        if (version != 3 || post.getTo_ids() != null) {
            post.setRecipientsIds();
        }
        post.setRecipientInitials();
        post.setRecipientProfilePic();
        if (post.getRecipient() != null) {
            post.setRecipientId();
        }
        post.setCompanyTag();
        post.setSkillTag();
        // For version 3 the high-five step needs both to_ids and high_five_ids to be present.
        if (version != 3 || (post.getTo_ids() != null && post.getHigh_five_ids() != null)) {
            post.setFeedHighFied();
        }
        return post;
    }

    /** Fills the derived fields of a redemption post (sender, picture, order details, comment). */
    public static ActivityFeedsData setAllRedemptionDetails(ActivityFeedsData post) {
        int version = stampVersion(post);
        prepareCommon(post, version);
        if (version != 3 || post.getTo_ids() != null) {
            post.setRecipientsIds();
        }
        // The redemption picture is derived only when the post has an item.
        if (post.getItem() != null) {
            post.setRedemptionImage();
        }
        post.setPrepareDataForOrderDetails();
        return post;
    }

    /** Derives one post of any type. */
    public static ActivityFeedsData setFeedData(ActivityFeedsData post) {
        // Stamping happens here, before the type check. The method called next stamps again, but
        // by then the version is set, so nothing changes.
        stampVersion(post);
        if (isRecognitionType(post.getType())) {
            return setAllFeedData(post);
        }
        return setAllRedemptionDetails(post);
    }

    /** Derives every post in place. */
    public static ArrayList<ActivityFeedsData> setAllFeedsData(ArrayList<ActivityFeedsData> posts) {
        if (posts == null) {
            return null;
        }
        for (ActivityFeedsData post : posts) {
            // Null entries are skipped and left in the list; the same list object is returned
            // after the posts are changed in place.
            if (post == null) {
                continue;
            }
            setFeedData(post);
        }
        return posts;
    }

    /**
     * Builds "[sender] recognized [recipient] and N others" (ids 1, 2 and 3) and the comment
     * and high-five counter texts.
     */
    public static void setRecognitionFeedRenderingData(Context context, ActivityFeedsData post, View.OnClickListener listener) {
        List<TextViewCustomTypeFace> pieces = new ArrayList<>();
        SenderDataModel sender = post.getSenderData();
        if (sender != null) {
            pieces.add(piece(context, getUserName(sender.getFirst_name(), sender.getLast_name()), "active_text", true,
                    SPAN_SENDER, sender.getId(), listener));
        }
        SenderDataModel recipient = post.getRecipient();
        if (recipient != null) {
            pieces.add(piece(context, " " + getStringResource(R.string.fd_recognized) + " ", "message_text", false, null, null, null));
            pieces.add(piece(context, getUserName(recipient.getFirst_name(), recipient.getLast_name()), "active_text", true,
                    SPAN_RECIPIENT, recipient.getId(), listener));
            // Uses the larger of the declared count and the list size, minus the recipient already
            // named. For example, 5 declared and 3 listed gives 4, shown with the plural string;
            // exactly 1 uses the singular.
            int others = Math.max(post.getRecipientsSize(), post.getRecipients().size()) - 1;
            if (others > 0) {
                pieces.add(piece(context, " " + getStringResource(R.string.fd_and) + " ", "message_text", false, null, null, null));
                String othersText = others + " " + getStringResource(others == 1 ? R.string.fd_other : R.string.fd_others);
                // The post itself is the tag, so the listener for id 3 receives the whole post.
                pieces.add(piece(context, othersText, "active_text", true, SPAN_OTHER_RECIPIENTS, post, listener));
            }
        }
        post.setSpannedNamesText(getSpannedText(pieces));

        // high_five_ids is counted when it is non-empty; otherwise the high_fives user list is
        // counted; with neither, the count is 0.
        int highFives = post.getHigh_five_ids() != null && !post.getHigh_five_ids().isEmpty()
                ? post.getHigh_five_ids().size()
                : (post.getHigh_fives() != null ? post.getHigh_fives().size() : 0);
        post.setHasHighFisCount(highFives > 0);
        // Only a count of exactly 1 uses the singular string, so 0 reads in the plural.
        post.setHighFiCountText(highFives + " " + getStringResource(highFives == 1 ? R.string.high_five : R.string.fd_high_fives));

        // Hidden comments and null entries are left out of the count.
        int comments = getUnhidedCommentsListCount(post.getComments());
        post.setHasCommentsCount(comments > 0);
        post.setCommentsCountText(comments + " " + getStringResource(comments == 1 ? R.string.cf_comment : R.string.cf_comments));
    }

    /** Builds "[user] redeemed [reward]" with the user as id 11 and the reward as id 4. */
    public static void setRedemptionFeedRenderingData(Context context, ActivityFeedsData post, View.OnClickListener listener) {
        List<TextViewCustomTypeFace> pieces = new ArrayList<>();
        SenderDataModel sender = post.getSenderData();
        if (sender != null) {
            pieces.add(piece(context, getUserName(sender.getFirst_name(), sender.getLast_name()), "active_text", true,
                    SPAN_REDEEMER, sender.getId(), listener));
        }
        RewardsDataModel item = post.getItem();
        int verb = R.string.fd_redeemed;
        // The verb is chosen in this order: a pooling item gives contributed_to; then a
        // behaviour-bonus post, or an item of kind BEHAVIOR_BONUS in any case, gives
        // earned_bonus_for; otherwise redeemed.
        if (item != null && item.isPooling()) {
            verb = R.string.fd_contributed_to;
        } else if (post.is_behavior_bonus() || (item != null && "BEHAVIOR_BONUS".equalsIgnoreCase(item.getKind()))) {
            verb = R.string.fd_earned_bonus_for;
        }
        pieces.add(piece(context, " " + getStringResource(verb) + " ", "message_text", false, null, null, null));
        if (item != null) {
            // The display name is preferred, and the plain name is the fallback.
            String name = item.getDisplay_name() != null ? item.getDisplay_name() : item.getName();
            pieces.add(piece(context, name, "active_text", true, SPAN_REWARD, item, listener));
        }
        post.setRedeptionText(getSpannedText(pieces));
    }

    /** Recipients, high-fivers, commenters and flaggers of the post, each id once. */
    public static List<String> getAllUniqueUserIdsForPost(ActivityFeedsData post) {
        // A LinkedHashSet keeps first-seen order (recipients, high-fivers, commenters, then
        // flaggers) and drops repeats.
        Set<String> ids = new LinkedHashSet<>();
        if (post.getTo_ids() != null) {
            ids.addAll(post.getTo_ids());
        }
        if (post.getHigh_five_ids() != null) {
            ids.addAll(post.getHigh_five_ids());
        }
        if (post.getComments() != null) {
            for (CommentsDataModel comment : post.getComments()) {
                if (comment.getFrom_id() != null) {
                    ids.add(comment.getFrom_id());
                }
            }
        }
        if (post.getFlags() != null) {
            for (FlagComment flag : post.getFlags()) {
                ids.add(flag.getUser_id());
            }
        }
        // Flag user ids are added without a null check, so a null is removed here at the end.
        ids.remove(null);
        return new ArrayList<>(ids);
    }

    /** The ids that have no row in the local users table. */
    public static List<String> getUserIdsNotPresentInDb(Context context, List<String> userIds) {
        // Every stored id is read once through YeiDataSource into a set, so each check below is a
        // hash lookup.
        Set<String> stored = new HashSet<>(new YeiDataSource(context).getAllUserIds());
        List<String> missing = new ArrayList<>();
        for (String id : userIds) {
            if (!stored.contains(id)) {
                missing.add(id);
            }
        }
        return missing;
    }

    /** Drops users whose status says they are no longer active. */
    public static List<SenderDataModel> getUpdatedListWithAciveUsers(List<SenderDataModel> users) {
        List<SenderDataModel> active = new ArrayList<>();
        for (SenderDataModel user : users) {
            // Null users are dropped. A null status counts as active; only a non-null status other
            // than "active", in any case, is dropped.
            if (user != null && (user.getStatus() == null || user.getStatus().equalsIgnoreCase("active"))) {
                active.add(user);
            }
        }
        return active;
    }

    public static boolean isCurrentUserPresentInList(List<String> userIds) {
        UserDataModel currentUser = YeiSessionData.getUserData();
        // With no stored user or a null list, the answer is false.
        return currentUser != null && userIds != null && userIds.contains(currentUser.getId());
    }

    /** The same users with the signed-in user moved to the front. */
    public static List<SenderDataModel> getUpdatedListWithCurrentUserInFirstPosition(List<SenderDataModel> users) {
        // Works on a copy, so the caller's list keeps its order.
        List<SenderDataModel> ordered = new ArrayList<>(users);
        UserDataModel currentUser = YeiSessionData.getUserData();
        if (currentUser == null) {
            return ordered;
        }
        for (int i = 0; i < ordered.size(); i++) {
            SenderDataModel user = ordered.get(i);
            if (user != null && currentUser.getId().equals(user.getId())) {
                // Only the first match moves, and the others keep their relative order: [A, B, Me,
                // C] becomes [Me, A, B, C].
                ordered.remove(i);
                ordered.add(0, user);
                break;
            }
        }
        return ordered;
    }

    /** True when the given user has already high-fived the post. */
    public static boolean activeUsersCheckForHighFive(ActivityFeedsData post, String userId) {
        if (userId == null) {
            return false;
        }
        // The id list is checked first, then the list of user objects.
        if (post.getHigh_five_ids() != null && post.getHigh_five_ids().contains(userId)) {
            return true;
        }
        if (post.getHigh_fives() != null) {
            for (SenderDataModel user : post.getHigh_fives()) {
                if (user != null && userId.equals(user.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null list, or a list of only hidden or null comments, gives 0.
     */
    public static int getUnhidedCommentsListCount(List<CommentsDataModel> comments) {
        int count = 0;
        if (comments != null) {
            for (CommentsDataModel comment : comments) {
                if (comment != null && !comment.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Emoji alias (without colons) to the emoji itself, from assets/emojis.json. */
    private static final Map<String, String> emojis = new HashMap<>();
    /**
     * Aliases may use only lower-case letters, digits, "_", "+" and "-": ":+1:" and ":thumbs_up:"
     * match, but ":Smile:" does not.
     */
    private static final Pattern EMOJI_CODE = Pattern.compile(":([a-z0-9_+\\-]+):");
    private static final String EMOJI_ASSET = "emojis.json";

    /** Loads the alias map once at start-up; a missing or bad asset leaves it empty. */
    public static void loadEmojisFromAsset() {
        InputStream in = null;
        try {
            in = YEIApplication.getAppContext().getAssets().open(EMOJI_ASSET);
            // Gson reads the asset as a String-to-String map; JSON null gives a null map, which
            // leaves the alias map empty.
            Map<String, String> map = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
            // The map is cleared and refilled under its own lock, so replaceAllEmojisInText never
            // sees it half filled.
            synchronized (emojis) {
                emojis.clear();
                if (map != null) {
                    emojis.putAll(map);
                }
            }
        } catch (Exception e) {
            // If reading or parsing fails, the earlier contents stay, because clearing only
            // happens after a successful parse.
            Log.e(TAG, "Emoji map not loaded", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
                // nothing left to do
            }
        }
    }

    /** Replaces every known ":alias:" with its emoji, keeping the other spans in place. */
    public static SpannableStringBuilder replaceAllEmojisInText(SpannableStringBuilder text) {
        // Matching runs on a plain copy of the text; the replacements are applied to the builder
        // itself afterwards.
        Matcher matcher = EMOJI_CODE.matcher(text.toString());
        List<int[]> ranges = new ArrayList<>();
        List<String> replacements = new ArrayList<>();
        synchronized (emojis) {
            int from = 0;
            // find(from) resets the matcher and searches again from that index, which lets the
            // search step back one character after an unknown code.
            while (matcher.find(from)) {
                String emoji = emojis.get(matcher.group(1));
                if (emoji != null) {
                    ranges.add(new int[]{matcher.start(), matcher.end()});
                    replacements.add(emoji);
                    from = matcher.end();
                } else {
                    // The closing colon of an unknown code may open the next one ("a:b:smile:").
                    from = matcher.end() - 1;
                }
            }
        }
        // Replacing from the last match backwards keeps the earlier ranges valid as lengths
        // change: in ":smile: hi :wave:", the range 11 to 17 is replaced before 0 to 7.
        for (int i = ranges.size() - 1; i >= 0; i--) {
            text.replace(ranges.get(i)[0], ranges.get(i)[1], replacements.get(i));
        }
        return text;
    }

    /** Resolves the version-dependent fields of a user model. */
    private static void deriveUserFields(UserDataModel user) {
        user.setBirthDate();
        user.setStartDateExceed();
        user.setBirthDateExceed();
        user.setTagsDataModels(new ArrayList<>());
        user.setTagsData();
        user.setFollowingCount();
        user.setFollwersCount();
        // A name that is already present is kept; otherwise one is built from the first and last
        // names.
        if (user.getName() == null) {
            user.setName(getUserName(user.getFirstName(), user.getLastName()));
        }
    }

    /** Stores the signed-in user's profile from the v2 reply. */
    public static void setCurrentUserDataV2(UserDataModel user) {
        setCurrentUserData(user, 2);
    }

    /** Stores the signed-in user's profile from the v3 reply. */
    public static void setCurrentUserDataV3(UserDataModel user) {
        setCurrentUserData(user, 3);
    }

    private static void setCurrentUserData(UserDataModel user, int apiVersionNumber) {
        // The version is set first because deriveUserFields, called next, resolves fields that
        // depend on it.
        user.setApiVersionNumber(apiVersionNumber);
        deriveUserFields(user);
        // The address counts as locked when the locked fields include "shipping_address"; no list
        // means it is not locked.
        YeiSessionData.setIsShippingAddressLocked(user.getLockedFields() != null && user.getLockedFields().contains("shipping_address"));
        // The fully derived model is stored as JSON through YeiSessionData.setUserJsonData.
        YeiSessionData.setUserJsonData(new Gson().toJson(user));
    }

    /** Keeps the profile of the coworker being viewed. */
    public static void setCoworkerData(UserDataModel user) {
        deriveUserFields(user);
        // Unlike setCurrentUserData, no version is set here, so the model keeps the version it
        // came with.
        YeiSessionData.getSessionDataInstance().setSelectedCoworkerData(user);
    }

    /** Fills the display name and initials of a user handed to another screen. */
    public static UserDataModel updateCurrentUserData(UserDataModel user) {
        if (user == null) {
            return null;
        }
        // Only blank values are filled in, so a name or initials set elsewhere are kept.
        if (user.getName() == null || user.getName().trim().isEmpty()) {
            user.setName(getUserName(user.getFirstName(), user.getLastName()));
        }
        if (user.getInitials() == null || user.getInitials().trim().isEmpty()) {
            user.setInitials(getProfileInitials(user.getFirstName(), user.getLastName()));
        }
        return user;
    }

    /** The ids the signed-in user follows, each mapped to itself. */
    public static HashMap<String, String> followingUsers() {
        HashMap<String, String> following = new HashMap<>();
        UserDataModel user = YeiSessionData.getUserData();
        if (user != null) {
            // Each id is both the key and the value, so callers can test membership with
            // containsKey or get.
            for (String id : user.getFollowing()) {
                following.put(id, id);
            }
        }
        return following;
    }

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";

    /** The date as the server writes start and birth dates ("2018-03-01"). */
    public static String getStringDate(Date date) {
        // A new formatter is made on each call and uses the default time zone; Locale.US keeps
        // ASCII digits whatever the device language is.
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).format(date);
    }

    /** "2018-03-01" (or a date-time starting so) shown as "03/01/2018". */
    public static String getFormattedStartDate(String date) {
        return reformat(date, "MM/dd/yyyy");
    }

    /** "1990-04-09" shown as "04/09"; the year is not shown. */
    public static String getFormattedBirthDate(String date) {
        return reformat(date, "MM/dd");
    }

    private static String reformat(String date, String pattern) {
        // Strings shorter than 10 characters, and any that fail to parse, come back unchanged.
        if (date == null || date.length() < 10) {
            return date;
        }
        try {
            // Only the first 10 characters are parsed, so "2018-03-01T10:15:30Z" is read as
            // 2018-03-01.
            Date parsed = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date.substring(0, 10));
            return new SimpleDateFormat(pattern, Locale.US).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /** start_date value sent to the server. */
    public static String getEdittedStartDate(Date date) {
        return getStringDate(date);
    }

    /** birth_date value sent to the server. */
    public static String getEdittedBirthDate(Date date) {
        return getStringDate(date);
    }

    /** The "notify" flag of one notification setting. */
    public static boolean notifyValue(JSONObject setting) {
        // A missing key gives false; optBoolean also accepts the strings "true" and "false".
        return setting.optBoolean("notify", false);
    }

    /**
     * The AES block size in bytes; CBC needs an IV of exactly this length.
     */
    private static final int IV_LENGTH = 16;

    /**
     * AES key of this install: SHA-256 of the package name and the device's ANDROID_ID, so
     * tokens stored on one device don't decrypt elsewhere.
     */
    private static SecretKeySpec tokenKey() throws Exception {
        Context context = YEIApplication.getAppContext();
        // If ANDROID_ID changes, as after a factory reset, values encrypted before the change no
        // longer decrypt.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((context.getPackageName() + ":" + androidId).getBytes("UTF-8"));
        // The 32-byte SHA-256 digest serves as a 256-bit AES key.
        return new SecretKeySpec(digest, "AES");
    }

    /** AES/CBC with a random IV; returns Base64 of IV + cipher text. Null stays null. */
    public static String encryptUsingCBC(String plainText) throws Exception {
        if (plainText == null) {
            return null;
        }
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call makes the same text encrypt differently every time; the
        // IV is stored in front of the cipher text so decryption can recover it.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, tokenKey(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        // The layout is 16 IV bytes followed by the cipher text. For example, a 5-byte token pads
        // to one 16-byte block, 32 bytes in all, which is 44 Base64 characters.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Reverses encryptUsingCBC. Null stays null; other bad input throws. */
    public static String decryptUsingCBC(String encryptedText) throws Exception {
        if (encryptedText == null) {
            return null;
        }
        byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 bytes are the IV and the rest is cipher text, matching the layout that
        // encryptUsingCBC writes.
        cipher.init(Cipher.DECRYPT_MODE, tokenKey(), new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }

    /** Legacy form of the stored tokens: AES/ECB with the same key, Base64. Null stays null. */
    public static String decrypt(String encryptedText) throws Exception {
        if (encryptedText == null) {
            return null;
        }
        // No IV is used here, so this reads only values in the ECB format, not the output of
        // encryptUsingCBC.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, tokenKey());
        return new String(cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP)), "UTF-8");
    }

    public static byte[] serializeCountryObject(CountryData countryData) {
        // Turns a CountryData into bytes through SerializeDeserialize; deserializeCountryObject
        // reverses it.
        return SerializeDeserialize.serializeObject(countryData);
    }

    public static CountryData deserializeCountryObject(byte[] bytes) {
        // The cast throws ClassCastException if the bytes hold an object of another type.
        return (CountryData) SerializeDeserialize.deserializeObject(bytes);
    }
}
