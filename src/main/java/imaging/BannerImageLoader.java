package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

/**
 * Decodes banner images, which are local files (a path or a file:// URL).
 */
public final class BannerImageLoader {

    private BannerImageLoader() {
    }

    /**
     * Returns the decoded image, or null when the file is missing or not an image. With
     * fitScreen the image is subsampled by powers of two until it fits the screen.
     */
    public static Bitmap loadBitmap(Context context, String path, boolean fitScreen) {
        if (path == null) {
            return null;
        }
        String file = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (fitScreen) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                    && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(file, options);
    }
}
