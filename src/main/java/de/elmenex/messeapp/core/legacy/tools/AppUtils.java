/*
 * Static helpers shared across the app: resource lookups, bitmap decoding, scaling and rotation,
 * QR code rendering, file copying, text joining and range formatting, file size formatting, view
 * expand and collapse animations, and intents for URLs, dialing, SMS and email. init must run once
 * with the Application before the resource, file, display and toast helpers are used, because it
 * fills the static context, preferences, date formats, files directory, display metrics and main
 * handler they read. Intents go through startIntent, which either asks first with a dialog on the
 * current activity or starts them directly and shows a toast when no app can handle them.
 */
package de.elmenex.messeapp.core.legacy.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.MenuRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import app.res.AppHolder;
import app.res.StringIds;
import app.res.Topic;
import app.res.TopicManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.zxing.EncodeHintType;

import io.reactivex.Observable;

import org.json.JSONTokener;

public class AppUtils {

  public static final String LINE_SEPARATOR = System.getProperty("line.separator");
  public static final String FILE_SEPARATOR = System.getProperty("file.separator");

  /**
   * Tag for log output; init replaces it with the application's package name.
   */
  public static String logTag = "CORUS";
  /**
   * The locale's medium date format, set by init and null before it.
   */
  public static DateFormat mediumDateFormat = null;
  /**
   * Holds "???" until init sets it to "AN_" followed by the secure Android id, or "AN_Emulator"
   * when that id is null or the model is "google_sdk".
   */
  public static String deviceId = "???";

  private static NumberFormat numberFormat = null;
  /**
   * Set to true in init when Build.MODEL contains "google_sdk" or "Emulator".
   */
  private static boolean emulator = false;
  private static Context appContext = null;
  private static boolean initialized = false;
  private static String versionName = "0.0.0.0";
  private static int versionCode = 0;

  /**
   * Default path used until initFilesDir sets the per-topic directory; both values end with a
   * slash, so callers can append file names directly.
   */
  private static String filesPath = "/data/data/com.company.appname/files/";
  private static String filesUrl = "file://" + filesPath;

  /**
   * Starts at 1; nextRequestId hands out its value and advances it.
   */
  private static AtomicInteger requestCounter = new AtomicInteger(1);

  /**
   * Set by init and updateDisplayMetrics; the screen size and density getters read it directly, so
   * they need init first.
   */
  private static DisplayMetrics displayMetrics;

  /**
   * Shared formatters created in init. SimpleDateFormat is not thread-safe, so callers on
   * different threads must not use one instance at the same time.
   */
  private static SimpleDateFormat timeFormat;
  private static SimpleDateFormat dateFormat;
  private static SimpleDateFormat dateTimeFormat;
  private static SimpleDateFormat dateTimeSecondsFormat;
  private static SimpleDateFormat dateTimeMillisFormat;
  /**
   * Default shared preferences of the app, set in init and read by getEnvironment.
   */
  private static SharedPreferences preferences;

  /**
   * Created in init, bound to the looper of the thread that calls init.
   */
  private static Handler mainHandler;

  private static final Pattern STRING_REF_PATTERN = Pattern
      .compile("\\{@string/\\w*\\}");
  private static final Pattern STRING_NAME_PATTERN = Pattern
      .compile("(?!\\{@string)\\w*(?=\\})");

  /**
   * Stored by setStatusCode.
   */
  private static int statusCode;

  /**
   * The alpha byte is masked off, so 0x80FF8800 gives "#FF8800".
   */
  public static String colorToHex(@ColorInt int color) {
    return String.format("#%06X", 0xFFFFFF & color);
  }

  /**
   * Null items are skipped without leaving a separator behind: join(", ", [a, null, b]) gives "a,
   * b", and an empty collection gives "".
   */
  public static String join(String separator, Collection<?> source) {
    StringBuilder builder = new StringBuilder();
    boolean first = true;
    for (Object item : source) {
      if (item != null) {
        if (!first) {
          builder.append(separator);
        }
        builder.append(item);
        first = false;
      }
    }
    return builder.toString();
  }

  /** The given items joined as {@link #join(String, Collection)} joins a collection. */
  public static String join(String separator, Object... items) {
    return join(separator, Arrays.asList(items));
  }

  /**
   * Uses the current display density and truncates: 3dp at density 1.5 is 4.5 and becomes 4. Needs
   * init for appContext.
   */
  public static int dpToPx(float dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        appContext.getResources().getDisplayMetrics());
  }

  public static String joinStrings(String separator, String... rest) {
    return join(separator, Arrays.asList(rest));
  }

  /**
   * Divides by the scaled density, which includes the user's font scale, and truncates the result.
   */
  public static int pxToSp(float px) {
    return (int) (px / appContext.getResources().getDisplayMetrics().scaledDensity);
  }

  /**
   * Acts only on the activity that is current now; the flag belongs to that activity's window.
   * Without a current activity nothing happens.
   */
  public static void setKeepScreenOn(boolean keepScreenOn) {
    Activity activity = AppHolder.getService().getActivityProvider().getCurrentActivity();
    if (activity == null)
      return;
    if (keepScreenOn)
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    else
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }


  /**
   * Copies through the caller's buffer, which can be reused across calls; an existing file at
   * localPath is overwritten. The finally block closes the streams again so a failed read or write
   * still releases them.
   */
  public static void copyAssetFile(String assetPath, String localPath, AssetManager am,
      byte[] buffer) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    int read;

    try {
      in = am.open(assetPath);
      out = new FileOutputStream(localPath);

      while ((read = in.read(buffer)) > 0) {
        out.write(buffer, 0, read);
      }

      in.close();
      out.close();

      Log.d(logTag, "copyAssetFile " + assetPath + " copied to " + localPath);
    } catch (IOException e) {
      throw e;
    } finally {
      if (in != null)
        in.close();
      if (out != null)
        out.close();
    }
  }


  /**
   * Dials with a confirmation dialog first, via dialPhoneNumber.
   */
  public static void dialPhoneNumberWithPrompt(String phoneNumber) {
    dialPhoneNumber(phoneNumber, true);
  }

  /**
   * An existing destination is deleted first; the copy is one transferTo call from position 0 over
   * the source's size.
   */
  public static void copyFile(File src, File dst) throws IOException {
    if(dst.exists()) {
      dst.delete();
    }
    FileInputStream in = null;
    FileOutputStream out = null;
    try {
      in = new FileInputStream(src);
      out = new FileOutputStream(dst);
      FileChannel inChannel = in.getChannel();
      FileChannel outChannel = out.getChannel();
      inChannel.transferTo(0, inChannel.size(), outChannel);
      in.close();
      out.close();
    } finally {
      if (in != null)
        in.close();
      if (out != null)
        out.close();
    }
  }

  /**
   * Routes through launchDialerOrSms in dial mode, which normalizes the number to a tel: URI.
   */
  public static void dialPhoneNumber(String phoneNumber, boolean withPrompt) {
    launchDialerOrSms(phoneNumber, null, false, withPrompt);
  }

  @Deprecated
  public static void copyFileByPath(String src, String dst, byte[] buffer) throws IOException {
    String basePath = AppUtils.getAppContext().getFilesDir().getAbsolutePath();
    String assetPath = basePath + File.separator + src;
    InputStream in = null;
    OutputStream out = null;
    int read;

    try {
      in = new FileInputStream(src);
      out = new FileOutputStream(dst);

      while ((read = in.read(buffer)) > 0) {
        out.write(buffer, 0, read);
      }

      in.close();
      out.close();

      Log.d(logTag, "copyAssetFile " + src + " copied to " + dst);
    } catch (IOException e) {
      throw e;
    } finally {
      if (in != null)
        in.close();
      if (out != null)
        out.close();
    }
  }

  /**
   * Maps the EXIF orientation tag to a rotation or mirror; a missing tag reads as normal, and
   * normal or any other value (such as transpose) returns the original bitmap.
   */
  private static Bitmap applyExifOrientation(Bitmap original, String filePath) throws IOException {
    ExifInterface ei = new ExifInterface(filePath);
    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL);
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        return rotateBitmap(original, 90);
      case ExifInterface.ORIENTATION_ROTATE_180:
        return rotateBitmap(original, 180);
      case ExifInterface.ORIENTATION_ROTATE_270:
        return rotateBitmap(original, 270);
      case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
        return flipBitmap(original, true, false);
      case ExifInterface.ORIENTATION_FLIP_VERTICAL:
        return flipBitmap(original, false, true);
      default:
        return original;
    }
  }

  /**
   * Uses a quiet-zone margin of 4 modules around the code.
   */
  public static Bitmap createQrCode(String data, int w, int h) {
    return AppUtils.encodeQrCode(data, w, h, 4);
  }

  /**
   * Opens with a confirmation dialog and records a tracking event.
   */
  public static void openUrl(String url) {
    openExternalUrl(url, true, true);
  }

  /**
   * Encodes as UTF-8 with medium error correction and copies the matrix into a black and white
   * RGB_565 bitmap one pixel at a time. The bitmap takes the matrix's size. Any exception during
   * encoding gives null.
   */
  public static Bitmap encodeQrCode(String data, int w, int h, int margin) {
    try {
      com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
      Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
      hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
      hints.put(EncodeHintType.MARGIN, margin);
      hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);
      com.google.zxing.common.BitMatrix bitMatrix = writer.encode(data, com.google.zxing.BarcodeFormat.QR_CODE, w, h, hints);
      int width = bitMatrix.getWidth();
      int height = bitMatrix.getHeight();
      Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      for (int x = 0; x < width; x++) {
        for (int y = 0; y < height; y++) {
          bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
      }
      return bmp;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Always prompts; track only decides whether the tracking event is sent.
   */
  public static void openUrlWithTracking(String url, boolean track) {
    openExternalUrl(url, true, track);
  }

  /**
   * Decodes twice: first only the bounds, then with the smallest integer sample size s for which
   * pixels divided by s squared fits maxPixels. Example: 4000x3000 is 12,000,000 pixels with
   * maxPixels 2,000,000; s=2 gives 3,000,000, s=3 gives about 1,333,333, so 3 is used. An
   * IOException gives null.
   */
  public static Bitmap decodeSampledBitmap(Uri imageUri, int maxPixels, boolean orientationAware) {

    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the stream
      // must be opened again for the real decode.
      options.inJustDecodeBounds = true;
      InputStream is = appContext.getContentResolver().openInputStream(imageUri);
      BitmapFactory.decodeStream(is, null, options);
      is.close();

      double currentPixels = options.outWidth * options.outHeight;
      int imageScale = 1;

      while (currentPixels * (1 / Math.pow(imageScale, 2)) > maxPixels) {
        imageScale++;
      }

      options.inJustDecodeBounds = false;
      options.inSampleSize = imageScale;
      is = appContext.getContentResolver().openInputStream(imageUri);
      Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
      // Orientation comes from the media store row of the Uri, not from EXIF; queryOrientation and
      // applyUriOrientation handle it.
      if (orientationAware) {
        bitmap = applyUriOrientation(bitmap, imageUri);
      }
      is.close();

      return bitmap;
    } catch (IOException e) {
      return null;
    }
  }

  public static void openExternalUrl(String url, boolean withPrompt, boolean withTracking) {
    if (!url.startsWith("http://") && !url.startsWith("https://"))
      url = "http://" + url;

    if (withTracking) {
      TrackingParams trackingParams = new TrackingParams(
          AnalyticsTracker.PageKind.EXTERNAL_LINK.toString(),
          AnalyticsTracker.UserAction.EXTERNAL_LINK_OPEN.toString(),
          AnalyticsTracker.ContentType.URL.toString(),
          null,
          url,
          null);
      AnalyticsTracker.getInstance().trackAction(trackingParams);
    }

    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startIntent(intent, withPrompt);
  }

  public static Bitmap decodeSampledBitmapFromPath(String filePath, int maxPixels,
      boolean orientationAware) {
    Uri imageUri = Uri.parse(filePath);
    return decodeSampledBitmap(imageUri, maxPixels, orientationAware);
  }

  /**
   * Null and unparseable strings both give the default color.
   */
  @ColorInt
  public static int parseColorOrDefault(String colorString, @ColorInt int defaultColor) {
    if (colorString == null) return defaultColor;
    try {
      return Color.parseColor(colorString);
    } catch (Exception e) {
      return defaultColor;
    }
  }

  /**
   * Grows the view from height 1 to its measured height, then sets WRAP_CONTENT at the last frame
   * so later content changes still resize it.
   */
  public static void expandView(View v) {
    v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    final int targetHeight = v.getMeasuredHeight();

    v.getLayoutParams().height = 1;
    v.setVisibility(View.VISIBLE);
    Animation a = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        v.getLayoutParams().height =
            interpolatedTime == 1
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (targetHeight * interpolatedTime);
        v.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    // Duration is the height in dp, that is 1dp per millisecond: 300px at density 2 takes 150 ms.
    a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
    v.startAnimation(a);
  }


  /**
   * Gives false before init.
   */
  @SuppressWarnings("WeakerAccess")
  public static boolean resBoolean(int resId) {
    if (appContext != null)
      return appContext.getResources().getBoolean(resId);
    else Log.e(logTag, "resString(" + resId + ") failed.");
    return false;
  }

  /**
   * Keeps the last path segment only; an empty string or a path ending in '/' gives "x". The
   * pattern is anchored at the start and may match an empty string, so the leading run of reserved
   * characters, or an empty prefix, becomes "x": ".hidden" becomes "xhidden" and "photo.jpg"
   * becomes "xphoto.jpg".
   */
  public static String sanitizeFileName(String path) {
    int lastLen = path.length();
    int lastIndex = path.lastIndexOf('/');
    if (lastIndex >= (lastLen - 1))
      return "x";
    if (lastIndex >= 0)
      path = path.substring(lastIndex + 1, lastLen);
    path = path.replaceAll("^[.\\\\/:*?\"<>|]?[\\\\/:*?\"<>|]*", "x");
    return path;
  }

  /**
   * Gives opaque black before init.
   */
  public static int resColor(int resId) {
    if (appContext != null)
      return appContext.getResources().getColor(resId);
    else return 0xFF000000;
  }

  /**
   * Builds a new list; a null source gives null. The element type widens from T to its supertype
   * R.
   */
  public static <T extends R, R> List<R> removeNulls(List<T> source) {
    if (source == null)
      return null;
    List<R> list = new ArrayList<>();
    for (R v : source) {
      if (v != null) {
        list.add(v);
      }
    }
    return list;
  }

  /**
   * Logs and gives 0 when there is no context or no resources.
   */
  public static int resDimensionPx(int resId) {
    if (appContext != null) {
      Resources res = appContext.getResources();
      if (res != null) {
        return res.getDimensionPixelSize(resId);
      } else {
        Log.wtf(logTag, "resources is null");
      }
    }
    Log.e(logTag, "resDimensPx(" + resId + ") failed.");
    return 0;
  }

  /**
   * arrayClass is the element type; the result array is sized to the non-null count exactly. A
   * null source gives null.
   */
  public static <T> T[] removeNullsArray(Class<T> arrayClass, T[] source) {
    if (source == null)
      return null;
    List<T> list = new ArrayList<>();
    for (T v : source) {
      if (v != null) {
        list.add(v);
      }
    }
    @SuppressWarnings("unchecked")
    T[] result = (T[]) Array.newInstance(arrayClass, list.size());
    return list.toArray(result);
  }

  /**
   * Gives null before init.
   */
  public static Drawable resDrawable(int resId) {
    if (appContext != null)
      return ContextCompat.getDrawable(appContext, resId);
    else return null;
  }

  /**
   * A scale of -1 mirrors along that axis; a new bitmap is returned and the source is left as it
   * is.
   */
  private static Bitmap flipBitmap(Bitmap source, boolean flipX, boolean flipY) {
    Matrix matrix = new Matrix();
    matrix.preScale(flipX ? -1 : 1, flipY ? -1 : 1);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }

  /**
   * Before init the format is "???", which has no placeholders, so the args are dropped.
   */
  public static String resFormat(int resId, Object... args) {
    return String.format(resString2(resId), args);
  }

  /** The name most callers use for {@link #resFormat}. */
  public static String resFormatString(int resId, Object... args) {
    return resFormat(resId, args);
  }

  /**
   * The two list texts are joined with a space into one block; then first, paragraphsStr, that
   * block and last are joined by newlines, skipping parts that are blank or "null". Example: "Hi",
   * null, "a", "b", "Bye" gives "Hi\na b\nBye".
   */
  public static String buildMessage(String first, String paragraphsStr, String paragraphsList, String paragraphsListOrdered, String last) {

    List<String> list = new ArrayList<>();
    if (paragraphsList != null) {
      list.add(paragraphsList);
    }
    if (paragraphsListOrdered != null) {
      list.add(paragraphsListOrdered);
    }
    String list1 = join(" ", list);
    List<String> message = new ArrayList<>();

    if (!isEmptyOrNullText(first)) {
      message.add(first);
    }
    if (!isEmptyOrNullText(paragraphsStr)) {
      message.add(paragraphsStr);
    }

    if (!isEmptyOrNullText(list1)) {
      message.add(list1);
    }

    if (!isEmptyOrNullText(last)) {
      message.add(last);
    }

    return join("\n", message);
  }


  /**
   * Gives "???" and logs before init.
   */
  @SuppressWarnings("WeakerAccess")
  public static String resString2(int resId) {
    if (appContext != null)
      return appContext.getString(resId);
    else Log.e(logTag, "resString(" + resId + ") failed.");
    return "???";
  }

  /**
   * The quantity text of a plurals resource for the given count (the count fills a format
   * placeholder, if the text has one). Without init this returns "???", as resString2 does.
   */
  public static String getPluralString(int resId, int quantity) {
    if (appContext != null)
      return appContext.getResources().getQuantityString(resId, quantity, quantity);
    else Log.e(logTag, "getPluralString(" + resId + ") failed.");
    return "???";
  }

  /** The names callers use for {@link #resString2}. */
  public static String resString(int resId) {
    return resString2(resId);
  }

  public static String getString(int resId) {
    return resString2(resId);
  }

  public static String res(int resId) {
    return resString2(resId);
  }

  /** A plural string for the count, formatted with it (as {@link #resQuantityString2}). */
  public static String res(int resId, int qty) {
    return resQuantityString2(resId, qty);
  }

  public static String resQuantityString(int resId, int qty) {
    return resQuantityString2(resId, qty);
  }

  public static Handler getMainHandler() {
    return mainHandler;
  }

  /**
   * qty is passed twice: once to pick the plural form and once as the format argument.
   */
  @SuppressWarnings("WeakerAccess")
  public static String resQuantityString2(int resId, int qty) {
    if (appContext != null)
      return appContext.getResources().getQuantityString(resId, qty, qty);
    else Log.e(logTag, "resQuantityString(" + resId + ") failed.");
    return "???";
  }

  /**
   * Turns the literal two-character sequence backslash-n into a newline. "&amp;" is the only
   * entity handled.
   */
  @SuppressWarnings("WeakerAccess")
  public static String unescapeText(String text) {
    // Trims the result as well.
    return text
        .replace("\\n", "\n")
        .replace("&amp;", "&") // ampersand
        .trim();
  }

  public static String resStringResolved(int resId) {
    String source = resString2(resId);

    Matcher matcher = STRING_REF_PATTERN.matcher(source);
    boolean didFind = false;
    while (matcher.find()) {
      String group = matcher.group();
      Matcher nameMatcher = STRING_NAME_PATTERN.matcher(group);
      if (nameMatcher.find()) {
        String name = nameMatcher.group();
        String newValue = resStringByName(name);
        if (newValue != null) {
          source = source.replace(group, newValue);
        }
        didFind = true;
      }
    }

    if (!didFind) {
      Log.w(logTag, "resReplacementString(" + resId + ") didn't find any string reference: " + source);
    }

    return source;
  }

  /**
   * Appends the hex form of random ints, each one to eight characters, until size is reached, then
   * cuts to exactly size; size 0 gives "".
   */
  public static String randomHexString(int size) {
    Random rnd = new Random();
    StringBuffer sb = new StringBuffer();

    while (sb.length() < size) {
      sb.append(Integer.toHexString(rnd.nextInt()));

    }
    return sb.toString().substring(0, size);
  }


  @SuppressWarnings("WeakerAccess")
  public static String[] resStringArray(int resId) {
    if (appContext != null)
      return appContext.getResources().getStringArray(resId);
    else Log.e(logTag, "resString(" + resId + ") failed.");
    return new String[0];
  }

  /**
   * Returns the next request id. After 0xffffff it wraps around to 1.
   */
  public static int nextRequestId() {
    do {
      int val = requestCounter.get();
      int newVal = val + 1;
      if (newVal > 0x00ffffff) {
        newVal = 1;
      }
      if (requestCounter.compareAndSet(val, newVal)) {
        return val;
      }
    } while (true);
  }


  public static int getVersionCode() {
    return versionCode;
  }

  /**
   * Needs init, since appContext is used without a check; gives null when the app package has no
   * string resource of that name.
   */
  public static String resStringByName(String name) {
    @SuppressLint("DiscouragedApi") int resId = appContext.getResources().getIdentifier(name, "string", appContext.getPackageName());
    if (resId == 0)
      return null;
    return resString2(resId);
  }

  public static String getVersionName() {
    return versionName;
  }

  /**
   * Shrinks to fit the box, keeping the aspect ratio, and never enlarges; non-positive limits
   * leave it unchanged. Example: 4000x3000 into 1000x1000 has ratio 1.333, so height becomes
   * 1000/1.333 = 750, giving 1000x750; 3000x4000 gives 750x1000.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
    int currentWidth = bitmap.getWidth();
    int currentHeight = bitmap.getHeight();

    if (maxHeight > 0 && maxWidth > 0
        && (currentWidth > maxWidth || currentHeight > maxHeight)) {
      float ratio = (float) currentWidth / (float) currentHeight;
      if ((float) maxWidth / (float) maxHeight > ratio) {
        maxWidth = (int) ((float) maxHeight * ratio);
      } else {
        maxHeight = (int) ((float) maxWidth / ratio);
      }
      bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
    }
    return bitmap;
  }


  /**
   * Renders at the drawable's intrinsic size into an ARGB_8888 bitmap.
   */
  public static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
    Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
        vectorDrawable.getIntrinsicHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    vectorDrawable.draw(canvas);
    return bitmap;
  }

  /**
   * Rotation about the origin; createBitmap computes the new bounds, so 90 or 270 degrees swap
   * width and height.
   */
  private static Bitmap rotateBitmap(Bitmap source, float angle) {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }

  /** Reads the display size again from the context's resources, e.g. after a rotation. */
  public static void updateDisplayMetrics(Context context) {
    displayMetrics = context.getResources().getDisplayMetrics();
  }

  public static int getScreenHeight() {
    return displayMetrics.heightPixels;
  }

  /**
   * Decodes the full file, applies the EXIF orientation, scales to fit width by height, and writes
   * into a new temp file in the cache dir. The caller owns the returned file.
   */
  public static File createScaledImageFile(String imagePath, int width, int height) throws IOException {

    Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);

    originalBitmap = AppUtils.applyExifOrientation(originalBitmap, imagePath);

    Bitmap scaledBitmap = AppUtils.scaleBitmap(originalBitmap,
        width,
        height);

    File scaledImageFile =
        File.createTempFile("scaledMatchImage_",
            ".jpg",
            AppHolder.application.getApplicationContext().getCacheDir());

    try (OutputStream fos = new FileOutputStream(scaledImageFile)) {
      scaledBitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
    }

    return scaledImageFile;
  }

  public static int getScreenWidth() {
    return displayMetrics.widthPixels;
  }

  /**
   * Rotates by the orientation in degrees read from the media store.
   */
  private static Bitmap applyUriOrientation(Bitmap bitmap, Uri uri) {
    int orientation = queryOrientation(uri);
    // 0 means upright, a negative value means the orientation is unknown
    if (orientation <= 0)
      return bitmap;
    Matrix matrix = new Matrix();
    matrix.postRotate(orientation);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
        bitmap.getHeight(), matrix, true);
  }

  /**
   * A stored "environment" preference wins; otherwise the app config decides between "integration"
   * and "live".
   */
  public static String getEnvironment() {
    return AppUtils.getPreferences()
        .getString("environment", AppHolder.getService().getAppConfig().isIntegration() ?
                                  "integration" : "live");
  }

  public static void sendEmail(String subject, String body, String addressTo) {
    sendEmailIntent(subject, body, addressTo, true);
  }

  /**
   * "live" and any unknown environment give an empty suffix.
   */
  public static String getEnvironmentSuffix() {
    String environment = AppUtils.getEnvironment();
    if (environment.equals("dev")) {
      return "-dev";
    } else if (environment.equals("integration")) {
      return "-int";
    } else if (environment.equals("staging")) {
      return "-stage";
    } else {
      return "";
    }
  }

  /**
   * ACTION_SENDTO with a bare mailto: data Uri; recipient, subject and body travel as extras, and
   * a null addressTo leaves the recipient empty.
   */
  public static void sendEmailIntent(String subject, String body, String addressTo, boolean userConfirm) {
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:"));

    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, body);
    if (addressTo != null) {
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{addressTo});
    }
    startIntent(intent, userConfirm);
  }


  public static String getFilesPath() {
    return filesPath;
  }

  /**
   * Starts without a prompt; the raw number goes into an sms: Uri and body into "sms_body".
   */
  public static void sendSms(String phoneNumber, String body) {
    launchDialerOrSms(phoneNumber, body, true, false);
  }

  public static String getFilesUrl() {
    return filesUrl;
  }

  public static void setStatusCode(int statusCode) {
    AppUtils.statusCode = statusCode;
  }

  public static Handler getHandler() {
    return mainHandler;
  }

  /**
   * Points filesPath and filesUrl at a subdirectory of the app files dir named after the current
   * topic's id, or the default topic's, or "app" when there is none. Calling it again recomputes
   * the paths from the topic current at that time.
   */
  public static void initFilesDir() {
    TopicManager topicManager = AppHolder.getService().getTopicManager();
    Topic topic;
    if (AppHolder.getService().getAppSettings().hasCurrentTopic()) {
      topic = topicManager.getCurrentTopic();
    } else {
      topic = topicManager.findDefaultTopic();
    }
    File filesDir = new File(appContext.getFilesDir(), topic != null ? topic.getId() : "app");
    if (!filesDir.exists()) {
      filesDir.mkdir();
    }
    filesPath = filesDir.getAbsolutePath() + "/";
    filesUrl = "file://" + filesPath;
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static SimpleDateFormat getDateFormat() {
    return dateFormat;
  }

  public static SimpleDateFormat getTimeFormat() {
    return timeFormat;
  }

  public static SimpleDateFormat getDateTimeFormat() {
    return dateTimeFormat;
  }


  public static void setTranslucentStatusBar(BaseActivity activity, boolean shouldBeTranslucent) {
    if (shouldBeTranslucent) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    } else {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  public static SharedPreferences getPreferences() {
    return preferences;
  }

  /**
   * The text "null" also hides the view, as isEmptyOrNullText treats it as empty.
   */
  public static void setTextOrHide(String text, TextView view) {
    if (isEmptyOrNullText(text)) {
      view.setVisibility(View.GONE);
    } else {
      view.setVisibility(View.VISIBLE);
      view.setText(text);
    }
  }

  /**
   * Scales the existing alpha rather than replacing it: alpha 255 times 0.5 is 127.5, rounded to
   * 128.
   */
  public static int withAlpha(int baseColor, float alpha) {
    int a = Math.round(Color.alpha(baseColor) * alpha);
    int r = Color.red(baseColor);
    int g = Color.green(baseColor);
    int b = Color.blue(baseColor);
    return Color.argb(a, r, g, b);
  }

  /**
   * A new formatter per call, so calls share no state; the 'Z' is a literal and the time is
   * rendered in UTC.
   */
  public static String formatIso8601(Date date) {
    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    format1.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format1.format(date);
  }

  public static InputStream wrapBomStream(InputStream in) throws IOException {
    BomInputStream checkedStream = new BomInputStream(in);
    if (checkedStream.getBomType() != BomInputStream.BomType.NONE) {
      checkedStream.skipBom();
    }
    return checkedStream;
  }

  /**
   * A null view is ignored, and a null charset keeps the WebView's default text encoding.
   */
  public static void setupWebView(WebView wv, String charset) {
    if (wv == null) {
      return;
    }

    WebSettings settings = wv.getSettings();
    settings.setUseWideViewPort(true);
    settings.setJavaScriptEnabled(true);
    settings.setAllowFileAccess(true);
    if (charset != null) {
      settings.setDefaultTextEncodingName(charset);
    }
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    wv.setBackgroundColor(Color.WHITE);
    wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
  }

  public static LayoutInflater getLayoutInflater(Context context) {
    return LayoutInflater.from(context);
  }

  /**
   * Normalizes for dialing: trims, strips a "telprompt:" prefix of 10 characters and adds "tel:"
   * if missing, so "telprompt:0123" becomes "tel:0123". SMS mode uses the original number instead,
   * and a null number does nothing.
   */
  private static void launchDialerOrSms(String phoneNumber, String sms,
      boolean smsMode, boolean userConfirm) {

    if (phoneNumber == null) {
      return;
    }
    String value = phoneNumber.trim();
    if (value.startsWith("telprompt:")) {
      value = value.substring(10);
    }
    if (!value.startsWith("tel:")) {
      value = "tel:" + value;
    }

    Intent intent = null;

    if (smsMode) {
      intent =
          new Intent(
              Intent.ACTION_VIEW,
              Uri.fromParts("sms", phoneNumber, null));
      intent.putExtra("sms_body", sms);
    } else {
      intent = new Intent(Intent.ACTION_DIAL, Uri.parse(value));
    }
    startIntent(intent, userConfirm);
  }

  /**
   * Reads the whole stream into memory, line by line, rejoining with "\n"; the reader is not
   * closed here.
   */
  private static JSONTokener readJsonTokener(BufferedReader reader)
      throws UnsupportedEncodingException, IOException {
    StringBuilder sb = new StringBuilder();
    String line;

    while ((line = reader.readLine()) != null) {
      sb.append(line).append("\n");
    }
    return new JSONTokener(sb.toString());
  }

  /**
   * For colored input it halves the saturation, e.g. 0.8 becomes 0.4; for gray input, with zero
   * saturation, it adds 0.3 to the value instead. The result is opaque.
   */
  public static int darkenColor(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    float saturation = hsv[1];
    if (saturation > 0) {
      hsv[1] = saturation / 2.0f;
    } else {
      hsv[2] += 0.3;
    }
    return Color.HSVToColor(hsv);
  }

  /**
   * The dialog is shown on the UI thread of the current activity; without one the intent is
   * dropped. The positive button starts the intent, the negative one only closes the dialog.
   */
  public static void confirmAndStartIntent(Intent intent) {
    final BaseActivity activity = AppHolder.getService().getActivityProvider().getCurrentActivity();
    if (activity == null) {
      return;
    }

    activity.runOnUiThread(() -> new AlertDialog
        .Builder(activity)
        .setMessage(resString2(StringIds.confirm_intent_message))
        .setPositiveButton(resString2(StringIds.confirm_intent_positive),
            new StartIntentClickListener(activity, intent))
        .setNegativeButton(resString2(StringIds.confirm_intent_negative), new NoOpClickListener())
        .show());
  }

  /**
   * Decodes as UTF-8; the caller keeps ownership of the stream and must close it.
   */
  public static JSONTokener parseJsonStream(InputStream inputStream)
      throws UnsupportedEncodingException, IOException {
    return readJsonTokener(new BufferedReader(new InputStreamReader(inputStream, "UTF-8")));
  }

  public static String getLanguage2() {
    return Locale.getDefault().getLanguage();
  }

  /**
   * The direct path needs a current activity, otherwise nothing starts. When no app handles the
   * intent, a toast appears, with a separate message for MIME types that mention pdf.
   */
  public static void startIntent(Intent intent, boolean userConfirm) {
    if (userConfirm) {
      confirmAndStartIntent(intent);
    } else {
      Context context = AppHolder.getService().getActivityProvider().getCurrentActivity();
      if (context != null) {
        try {
          context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          String type = intent.getType();
          if (type != null && type.toLowerCase().contains("pdf")) {
            Toast.makeText(context, StringIds.no_pdf_app_found, Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(context, StringIds.no_app_found, Toast.LENGTH_SHORT).show();
          }
        }
      }
    }
  }

  /**
   * Non-live builds get the environment in front: "integration" and "1.2.3" give "integration -
   * v1.2.3"; live gives "v1.2.3".
   */
  public static String getVersionLabel() {
    StringBuilder sb = new StringBuilder();
    if (!getEnvironment().equals("live")) {
      sb.append(getEnvironment());
      sb.append(" - ");
    }
    sb.append("v");
    sb.append(getVersionName());
    return sb.toString();
  }

  /**
   * Gives -1 when the Uri is null, the query returns no cursor or the cursor has no row; only the
   * first row is read.
   */
  private static int queryOrientation(Uri photoUri) {
    int orientation = -1;
    if (photoUri != null) {
      String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
      Cursor cursor = appContext.getContentResolver().query(photoUri, projection, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          orientation = cursor.getInt(0);
        }
        cursor.close();
      }
    }
    return orientation;
  }

  public static void showToastResource(int message) {
    showToast(resString2(message));
  }

  /**
   * Appends ".b" and the last two digits of the version code: code 10342 adds ".b42". Non-live
   * builds also add " / " and a fixed string.
   */
  public static String getFullVersionString() {
    StringBuilder sb = new StringBuilder();
    sb.append(getVersionLabel());
    sb.append(".b");
    String code = String.valueOf(getVersionCode());
    sb.append(code.substring(code.length() - 2));
    if (!getEnvironment().equals("live")) {
      sb.append(" / ");
      sb.append("52.24.2");
    }
    return sb.toString();
  }

  /**
   * Maps exact densityDpi values to bucket names; values in between, such as 213, are logged and
   * treated as mdpi.
   */
  public static String getDensityBucket() {
    int density = displayMetrics.densityDpi;
    if (density == 120) return "ldpi";
    if (density == 160) return "mdpi";
    if (density == 240) return "hdpi";
    if (density == 320
        || density == 260
        || density == 280
        || density == 300) return "xhdpi";
    if (density == 480
        || density == 340
        || density == 360
        || density == 400
        || density == 420
        || density == 440
        || density == 450) return "xxhdpi";
    if (density == 640
        || density == 560) return "xxxhdpi";
    Log.w("utils", "unrecognized display density " + density + ", " +
                   "defaulting to mdpi");
    return "mdpi";
  }

  public static void showToastResourceWithDuration(int message, int duration) {
    showToastWithDuration(resString2(message), duration);
  }

  public static String formatBytes(long bytes) {
    return Long.toString(bytes);
  }

  /**
   * Masks the size bits of screenLayout; an undefined size keeps "AndroidNormal".
   */
  public static String getScreenSizeName() {

    int screenSize = AppUtils.getAppContext().getResources().getConfiguration().screenLayout &
                     Configuration.SCREENLAYOUT_SIZE_MASK;

    String deviceTypeForAnalytics = "AndroidNormal";
    switch (screenSize) {
      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        deviceTypeForAnalytics = "AndroidXlarge";
        break;
      case Configuration.SCREENLAYOUT_SIZE_LARGE:
        deviceTypeForAnalytics = "AndroidLarge";
        break;
      case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        deviceTypeForAnalytics = "AndroidNormal";
        break;
      case Configuration.SCREENLAYOUT_SIZE_SMALL:
        deviceTypeForAnalytics = "AndroidSmall";
        break;
    }
    return deviceTypeForAnalytics;
  }

  public static void showToast(String message) {
    showToastWithDuration(message, Toast.LENGTH_SHORT);
  }

  /**
   * Decimal units with exactly two fraction digits in the default locale: 1,500,000,000 bytes
   * gives "1.50", or "1,50" in a German locale.
   */
  public static String formatGb(long bytes) {
    AppUtils.ensureNumberFormat();
    return numberFormat.format(bytes / 1000000000.0d);
  }

  /**
   * Uses the application context; Toast.makeText needs a thread with a Looper, usually the main
   * thread.
   */
  public static void showToastWithDuration(String message, int duration) {
    Toast.makeText(appContext, message, duration).show();
  }

  /**
   * Adds 500 before dividing so it rounds half up: 1499 gives "1", 1500 gives "2".
   */
  public static String formatKb(long bytes) {
    return Long.toString((long) (((double) bytes + 500) / 1000));
  }

  /**
   * Gives 0 without a current activity or when the platform dimension is not found.
   */
  public static int getStatusBarHeight() {
    AppCompatActivity activity = AppHolder.getService().getActivityProvider().getCurrentActivity();
    if (activity == null)
      return 0;
    Resources res = activity.getResources();

    @SuppressLint("DiscouragedApi") int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      return res.getDimensionPixelSize(resourceId);
    }
    return 0;
  }

  /**
   * Needs the exact, case-sensitive constant name; a null or unknown value gives the default.
   * getDeclaringClass keeps this working for constants that have their own class body.
   */
  public static <E extends Enum<E>> E enumValueOrDefault
      (E defaultValue, String value) {
    try {
      return Enum.valueOf(defaultValue.getDeclaringClass(), value);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * Same formatting as formatGb, in units of 1,000,000: 2,500,000 bytes gives "2.50".
   */
  public static String formatMb(long bytes) {
    ensureNumberFormat();
    return numberFormat.format(bytes / 1000000.0d);
  }

  /**
   * Looks back only one step: after a redirect it gives the redirect's code, such as 301, instead
   * of the final 200.
   */
  public static int getRootResponseCode(Response response) {
    Response originalResponse = response.priorResponse();
    if (originalResponse != null) {
      return originalResponse.code();
    }
    return response.code();
  }

  /**
   * Decimal thresholds: 999 gives "999 Bytes", 1000 gives "1 KB" and 1,234,567 gives "1.23 MB".
   */
  public static String formatFileSize(long bytes) {

    if (bytes < 1000) {
      return formatBytes(bytes) + " Bytes";
    } else if (bytes < 1000000) {
      return formatKb(bytes) + " KB";
    } else if (bytes < 1000000000) {
      return formatMb(bytes) + " MB";
    } else {
      return formatGb(bytes) + " GB";
    }
  }

  /**
   * Gives 0 when the theme does not define actionBarSize.
   */
  public static int getActionBarHeight(Context context) {
    TypedValue tv = new TypedValue();
    if (context.getTheme()
        .resolveAttribute(android.R.attr.actionBarSize, tv, true))
      return TypedValue.complexToDimensionPixelSize(tv.data, context
          .getResources().getDisplayMetrics());
    return 0;
  }

  /**
   * Top edge of the window's visible display frame, or 0 without a current activity.
   */
  public static int getVisibleTop() {
    Activity activity = AppHolder.getService().getActivityProvider().getCurrentActivity();
    if (activity == null)
      return 0;
    Rect rectgle = new Rect();
    Window window = activity.getWindow();
    window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
    //noinspection UnnecessaryLocalVariable
    int top = rectgle.top;
    return top;
  }

  /**
   * Items present before the call are re-added after the new menu is inflated, keeping only group,
   * id, order, title and visibility; icons and other properties are not carried over.
   */
  public static void reinflateMenu(Menu menu, MenuInflater inflater,
      @MenuRes int menuRes) {
    List<MenuItem> toRestore = new ArrayList<>();

    for (int i = 0; i < menu.size(); i++) {
      toRestore.add(menu.getItem(i));
    }

    menu.clear();
    inflater.inflate(menuRes, menu);

    for (MenuItem item : toRestore) {
      menu.add(item.getGroupId(), item.getItemId(), item.getOrder(),
          item.getTitle());
      menu.findItem(item.getItemId()).setVisible(item.isVisible());
    }
  }

  public static String formatRangeWithRes(String startValue, String endValue, int formatResId) {
    return formatRange(startValue, endValue, resString2(formatResId));
  }

  /**
   * Formats a range of two dates with the default date range format.
   *
   * @param startDate Date object for the range start
   * @param endDate   Date object for the range end
   * @return formatted string
   */
  public static String formatDateRange(Date startDate, Date endDate) {
    String startValue = DateUtils2.formatTimeDefaultZone(startDate);
    String endValue = DateUtils2.formatTimeDefaultZone(endDate);
    String format = resString2(StringIds.date_range_format);
    return formatRange(startValue, endValue, format);
  }


  /**
   * Only the first call has any effect. appContext is set first because loadPackageInfo, the
   * device id lookup and initFilesDir read it. The formatters use the time zone current at this
   * moment.
   */
  public static void init(Application application) {

    if (!initialized) {
      appContext = application.getApplicationContext();
      preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
      loadPackageInfo(appContext);
      deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (deviceId == null || Build.MODEL.equals("google_sdk"))
        deviceId = "Emulator";
      deviceId = "AN_" + deviceId;
      if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator"))
        emulator = true;
      mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(appContext);
      logTag = application.getPackageName();
      dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
      dateFormat.setLenient(true);
      dateFormat.setTimeZone(TimeZone.getDefault());
      dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
      dateTimeFormat.setLenient(true);
      dateTimeFormat.setTimeZone(TimeZone.getDefault());
      dateTimeSecondsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      dateTimeSecondsFormat.setLenient(true);
      dateTimeSecondsFormat.setTimeZone(TimeZone.getDefault());
      dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
      dateTimeMillisFormat.setLenient(true);
      dateTimeMillisFormat.setTimeZone(TimeZone.getDefault());
      timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
      timeFormat.setLenient(true);
      timeFormat.setTimeZone(TimeZone.getDefault());
      initFilesDir();
      displayMetrics = application.getResources().getDisplayMetrics();
      // new Handler() binds to the calling thread's looper, so init must run on the main thread
      // for getMainHandler to post there.
      mainHandler = new Handler();
      initialized = true;
    }
  }

  /**
   * Both values empty gives ""; only one gives the "from" or "until" text with it; equal values
   * give that value once. Otherwise rangeFormat needs two %s: "10:00", "12:00" and "%s – %s" give
   * "10:00 – 12:00".
   */
  public static String formatRange(String startValue, String endValue, String rangeFormat) {
    if (isEmptyOrNullText(startValue) && isEmptyOrNullText(endValue))
      return "";

    if (isEmptyOrNullText(endValue)) {
      return String.format(
          "%s %s",
          resString2(StringIds.range_from),
          startValue);
    }
    if (isEmptyOrNullText(startValue)) {
      return String.format(
          "%s %s",
          resString2(StringIds.range_until),
          endValue);
    }
    if (startValue != null && startValue.equals(endValue)) {
      return startValue;
    }
    return String.format(
        rangeFormat,
        startValue,
        endValue);
  }

  private static void loadPackageInfo(Context context) {
    PackageManager pm = context.getPackageManager();
    String pkgName = context.getPackageName();
    try {
      PackageInfo pi = pm.getPackageInfo(pkgName, 0);
      versionCode = pi.versionCode;
      versionName = pi.versionName;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
  }

  public static String formatDateRangeWith(Date startDate,
      Date endDate,
      String formatString) {
    String startValue = DateUtils2.formatTimeDefaultZone(startDate);
    String endValue = DateUtils2.formatTimeDefaultZone(endDate);
    return formatRange(startValue, endValue, formatString);
  }

  /**
   * Created lazily in the default locale at first use, with exactly two fraction digits.
   */
  private static void ensureNumberFormat() {
    if (numberFormat != null)
      return;

    numberFormat = NumberFormat.getInstance();
    numberFormat.setMaximumFractionDigits(2);
    numberFormat.setMinimumFractionDigits(2);
  }

  /**
   * The text "null" in any letter case counts as empty as well.
   */
  public static boolean isEmptyOrNullText(String s) {
    return isNullOrBlank(s) || s.equalsIgnoreCase("null");
  }

  /**
   * Cancels both queued and running calls whose request tag equals key; a null key does nothing.
   */
  public static void cancelPendingRequests(OkHttpClient client, String key) {
    if (key == null) {
      return;
    }

    Observable.fromIterable(client.dispatcher().queuedCalls())
        .filter(x -> key.equals(x.request().tag()))
        .forEach(Call::cancel);

    Observable.fromIterable(client.dispatcher().runningCalls())
        .filter(x -> key.equals(x.request().tag()))
        .forEach(Call::cancel);
  }

  /**
   * trim removes leading and trailing characters up to and including space, so "  " counts as
   * blank.
   */
  public static boolean isNullOrBlank(String s) {
    return (s == null || s.trim().equals(""));
  }

  /**
   * Uppercases the first character with the default locale and leaves the rest unchanged.
   */
  public static String capitalize(String s) {
    if (s == null || s.isEmpty()) return s;
    return s.substring(0, 1).toUpperCase() + s.substring(1);

  }

  /**
   * A network that is still connecting also counts as available.
   */
  public static boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager
        = (ConnectivityManager) AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

  /**
   * Adds the adjustment to the HSV value; a negative number darkens. The result is opaque.
   */
  public static int lightenColor(int colorId, float lightnessAdjustment) {

    float[] hsv = new float[3];
    Color.colorToHSV(colorId, hsv);
    hsv[2] = hsv[2] + lightnessAdjustment;
    return Color.HSVToColor(hsv);

  }

  /**
   * Reads the flag from the app's manifest meta-data.
   */
  public static boolean isAnalyticsEnabled() {
    try {
      ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
          PackageManager.GET_META_DATA);

      //defaults to true if not set, false if not reachable
      Bundle aib = ai.metaData;
      if (aib != null) {
        return !aib.getBoolean("firebase_analytics_collection_deactivated");
      }
    } catch (Exception ignored) {
    }
    return false;
  }

  public static void collapseView(View v) {
    collapseViewThen(v, null);
  }

  /**
   * Only checks that java.net.URL can parse it, which needs a known protocol; a bare host name
   * without scheme fails.
   */
  public static boolean isValidUrl(String url) {
    try {
      new URL(url);
      return true;
    } catch (MalformedURLException ignored) {
      return false;
    }
  }

  /**
   * Shrinks from the last measured height to zero at 1dp per millisecond, then sets the view GONE
   * and runs onEnd, if given, on the animation's thread.
   */
  public static void collapseViewThen(View v, Runnable onEnd) {
    final int targetHeight = v.getMeasuredHeight();
    Animation a = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
          v.setVisibility(View.GONE);
          if (onEnd != null) {
            onEnd.run();
          }
        } else {
          v.getLayoutParams().height = targetHeight - (int) (targetHeight * interpolatedTime);
          v.requestLayout();
        }
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    // Collapse speed of 1dp/ms
    a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
    v.startAnimation(a);
  }

  /**
   * Null and empty give false; otherwise the platform's email address pattern must match the whole
   * string.
   */
  public static boolean isValidEmail(String target) {
    return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

}
