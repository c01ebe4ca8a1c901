// Stand-in for the code-scanner library's CodeScanner (not served by the registry). It decodes the
// frames (NV21 camera data) or images it is given with ZXing, in the formats set, and hands the first
// result to the decode callback. As the library does, startPreview() opens the device's back camera and
// decodes its preview frames; releaseResources() releases it. As in the library's single-scan mode, the
// preview stops after a result until startPreview() is called again.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class CodeScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private DecodeCallback decodeCallback;
    private boolean previewActive;
    private Camera camera;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
        // The view would show the camera preview; frames come in through decodeFrame and decodeImage.
    }

    public void setFormats(@NonNull List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.decodeCallback = callback;
    }

    public void startPreview() {
        previewActive = true;
        if (camera == null && Camera.getNumberOfCameras() > 0) {
            camera = Camera.open();
            camera.setPreviewCallback((data, c) -> {
                Camera.Size size = c.getParameters().getPreviewSize();
                decodeFrame(data, size.width, size.height);
            });
            camera.startPreview();
        }
    }

    public void releaseResources() {
        previewActive = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Decodes one camera frame in NV21 layout; true when it held a code. */
    public boolean decodeFrame(@NonNull byte[] nv21, int width, int height) {
        return decode(new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false));
    }

    /** Decodes one image; true when it held a code. */
    public boolean decodeImage(@NonNull Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private boolean decode(LuminanceSource source) {
        if (!previewActive) {
            return false;
        }
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return false;
        } finally {
            reader.reset();
        }
        previewActive = false;
        if (decodeCallback != null) {
            decodeCallback.onDecoded(result);
        }
        return true;
    }
}
