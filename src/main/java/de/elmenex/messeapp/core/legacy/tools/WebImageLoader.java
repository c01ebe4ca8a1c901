/*
 * Shows images from URLs in ImageViews, keeping decoded bitmaps in a process-wide soft-reference
 * cache keyed by URL. displayImage serves a cached bitmap directly or hands off to downloadImage,
 * which puts a transparent DownloadingDrawable pointing to a new ImageDownloadTask on the view.
 * The task fetches with OkHttp and optionally downsamples, then stores the result in the cache. It
 * sets the bitmap only if the view still carries that task's drawable, so recycled views don't
 * show stale images. Each displayImage call pushes back a Handler-posted task that clears the
 * whole cache after five idle minutes.
 */
package de.elmenex.messeapp.core.legacy.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import app.res.AppHolder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class WebImageLoader {

    private static WebImageLoader instance;

    /**
     * Soft references let the runtime reclaim bitmaps under memory pressure; a cleared entry is
     * removed on its next lookup.
     */
    private final static ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache;

    /**
     * Created on the first getInstance call, which therefore must come from a thread with a
     * Looper, normally the main thread; clearCacheTask runs on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Five minutes in milliseconds: 5*60*1000 = 300000.
     */
    private static final long CACHE_MAX_AGE = 5*60*1000;

    static {
        bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(20);
    }

    public static synchronized WebImageLoader getInstance() {
        if (instance == null) {
            instance = new WebImageLoader();
        }

        return instance;
    }

    private WebImageLoader() {
    }

    private void scheduleCacheClear() {
        // Removing first keeps at most one pending clear, so the countdown restarts from the
        // latest call.
        handler.removeCallbacks(clearCacheTask);
        handler.postDelayed(clearCacheTask, CACHE_MAX_AGE);
    }

    public void clearCache() {
        bitmapCache.clear();
    }

    public void loadImageDefault(String url, ImageView imageView, boolean noCache) {
        // -1 for both sizes means decoding at full size; no cookie header is sent.
        displayImage(url, imageView, null, -1, -1, noCache);
    }

    public void displayImage(final String url, ImageView imageView, final String cookieHeader, final int reqWidth, final int reqHeight, final boolean noCache) {
        if (url == null || imageView == null) {
            return;
        }

        // Postpone image cache clearing (if it is scheduled) another 5 min
        scheduleCacheClear();

        Bitmap bitmap = getBitmapFromCache(url);

        // noCache forces a download even when the cache has the bitmap.
        if (bitmap != null && !noCache) {
            // Image found in cache
            cancelPotentialDownload(url, imageView);
            imageView.setImageBitmap(bitmap);
        }else{ // Image was not found in cache then download it
            downloadImage(url, imageView, cookieHeader, reqWidth, reqHeight);
        }
    }

    /**
     * Returns false when the view already has a task for the same URL, so no duplicate starts;
     * otherwise cancels any task for another URL and returns true. A task whose doInBackground
     * hasn't run yet has a null url and is cancelled too.
     */
    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        ImageDownloadTask bitmapDownloadTask = getDownloadTask(imageView);
        if (bitmapDownloadTask != null) {
            String bitmapUrl = bitmapDownloadTask.url;
            if ((bitmapUrl == null) || !bitmapUrl.equals(url)) {
                bitmapDownloadTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    private static ImageDownloadTask getDownloadTask(ImageView imageView) {
	    // The task is found through the view's current drawable; once that drawable is replaced or
	    // its weak task reference is cleared, this gives null.
	    if (imageView != null) {
           Drawable drawable = imageView.getDrawable();
           if (drawable instanceof DownloadingDrawable) {
               DownloadingDrawable downloadedDrawable = (DownloadingDrawable) drawable;
               return downloadedDrawable.getTask();
           }
        }
        return null;
    }

    private Bitmap getBitmapFromCache(String key) {
        SoftReference<Bitmap> bitmapReference = bitmapCache.get(key);

        if (bitmapReference != null) {
            final Bitmap bitmap = bitmapReference.get();

            if (bitmap != null) {
                return bitmap;
            }else{
                // Drops entries whose bitmap was reclaimed, so empty references don't pile up in
                // the map.
                bitmapCache.remove(key);
            }
        }
        return null;
    }

    /**
     * Clears the bitmap cache.
     */
    private final Runnable clearCacheTask = new Runnable() {
        @Override
        public void run() {
            clearCache();
        }
    };

    private void downloadImage(String url, ImageView imageView, String cookieHeader, int reqWidth, int reqHeight) {
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }

        if (cancelPotentialDownload(url, imageView)) {
            ImageDownloadTask task = new ImageDownloadTask(imageView);
            // The placeholder holds the task, so later calls for this view can find and cancel it.
            DownloadingDrawable downloadingDrawable = new DownloadingDrawable(task);
            imageView.setImageDrawable(downloadingDrawable);

            // Both sizes -1 passes two params and skips downsampling; otherwise the sizes travel
            // as strings in params 2 and 3.
            if(reqWidth == -1 && reqHeight == -1){
                task.execute(url, cookieHeader);
            }else{
                task.execute(url, cookieHeader, ""+reqWidth, ""+reqHeight);
            }
        }
    }

    /**
     * Transparent placeholder that marks the view as having a pending download; the task is held
     * weakly so the drawable does not keep it alive.
     */
    static class DownloadingDrawable extends ColorDrawable {

        private final WeakReference<ImageDownloadTask> taskRef;

        public DownloadingDrawable(ImageDownloadTask task) {
            super(Color.TRANSPARENT);

            taskRef = new WeakReference<>(task);
        }

        public ImageDownloadTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * Holds the view weakly, so a pending download does not keep a discarded view in memory.
     */
    class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Set in doInBackground from params[0] with spaces encoded; also the key under which the
         * result is cached.
         */
        private String url;

        private final WeakReference<ImageView> imageViewRef;

        public ImageDownloadTask(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        public int calculateInSampleSize(BitmapFactory.Options options,
                                          int reqWidth, int reqHeight) {
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                // E.g. a 4000x3000 image with a request of 1000x750: the halves are 2000 and 1500;
                // at 1 both exceed 1000 and 750, so it becomes 2; then 750 is not above 750, so 2
                // is returned and the bitmap decodes at 2000x1500.
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

        public void copyStream(InputStream in, OutputStream out) throws IOException {
            // Copies to end of stream in 4 KB chunks; neither stream is closed here.
            final byte[] buffer = new byte[4096];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream in = null;
            OutputStream out = null;
            Bitmap bitmap = null;

            try {
                // A new client per download, so no connection pool or cache is shared between
                // tasks.
                final OkHttpClient apiClient = new OkHttpClient.Builder().build();
                // Replace spaces in the URL
                url = params[0].replaceAll(" ", "%20");

                final Request.Builder requestBuilder = new Request.Builder().url(url);
                String cookieHeader = params[1];

                // The cookie header is added only when the caller supplied one.
                if(cookieHeader != null)
                    requestBuilder.addHeader("cookie", cookieHeader);

                final Request request = requestBuilder.build();
                Response response = apiClient.newCall(request).execute();

                // isSuccessful covers codes 200-299; any other response is logged and closed to
                // free the connection, and the task yields null.
                if (!response.isSuccessful()) {
                    Log.w("ImageDownloader", "Error " + response.code() + " while retrieving bitmap from " + url);
                    response.close();
                    return null;
                }
                ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    try {
                        in = responseBody.byteStream();
                        // The whole body is buffered in memory because the bounds pass and the
                        // real decode both need the bytes.
                        final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                        out = new BufferedOutputStream(dataStream, 4096);
                        copyStream(in, out);
                        out.flush();

                        final byte[] data = dataStream.toByteArray();
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        if(params.length >= 4){
                            final int reqWidth = Integer.parseInt(params[2]);
                            final int reqHeight = Integer.parseInt(params[3]);

                            // This first pass only reads the dimensions into outWidth and
                            // outHeight without allocating pixels.
                            options.inJustDecodeBounds = true;

                            BitmapFactory.decodeByteArray(data, 0, data.length, options);

                            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

                        }

                        // Reset for the real decode; inSampleSize stays at its default of 1 unless
                        // computed above.
                        options.inJustDecodeBounds = false;

                        // decodeByteArray gives null for data it cannot decode, and that null
                        // becomes the task's result.
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    }
                    return bitmap;
                }

            } catch (final IOException e) {
                // IOException, IllegalStateException and any other exception are each logged under
                // their own message, and every one of these failures yields null.
                Log.w("WebImageCache", "I/O error while retrieving bitmap from " + url, e);
            } catch (final IllegalStateException e) {
                Log.w("WebImageCache", "Incorrect URL: " + url);
            } catch (final Exception e) {
                Log.w("WebImageCache", "Error while retrieving bitmap from " + url, e);
            }
            // Also reached when the response body is null.
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            // A cancelled task caches nothing. A null bitmap is still stored, but
            // getBitmapFromCache treats the empty reference as a miss and removes it.
            if (!isCancelled()) {
                synchronized (bitmapCache) {
                    bitmapCache.put(url, new SoftReference<>(bitmap));
                }
            }

            final ImageView imageView = imageViewRef.get();
            // The view is updated only if it still shows this task's placeholder; a reused view is
            // left alone, and so is a collected one, since getDownloadTask gives null for it.
            final ImageDownloadTask bitmapDownloadTask = getDownloadTask(imageView);

            if (this != bitmapDownloadTask)
                return;

            // AsyncTask runs this on the main thread, so the first branch is the usual one;
            // otherwise the update goes through the current activity's UI thread and is dropped
            // when there is no activity.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                imageView.setImageBitmap(isCancelled() ? null : bitmap);
            } else {
                Activity activity = AppHolder.getService().getActivityProvider().getCurrentActivity();
                if(activity != null){
                    activity.runOnUiThread(() -> {
                        Bitmap result = isCancelled() ? null : bitmap;
                        imageView.setImageBitmap(result);
                    });
                }
            }

        }
    }

}
