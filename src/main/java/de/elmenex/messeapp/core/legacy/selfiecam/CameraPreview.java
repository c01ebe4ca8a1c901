/*
 * SurfaceView that owns one android.hardware.Camera for the selfie screen. initCamera picks a
 * camera id, either the stored one or the last camera, then opens it and reads the supported
 * preview, picture and flash lists. onMeasure picks a preview size near a 1:1 ratio and sets the
 * view height from that size's aspect ratio. configureCamera applies the preview size, a picture
 * size chosen by free heap, the capture rotation and the focus mode, then binds the holder. The
 * surface callbacks reopen, reconfigure and release the camera, startPreview waits for the next
 * global layout before configuring, and takePicture blocks overlapping captures until
 * resumePreview.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    // debug
    private static final String TAG = "e0";

    private SurfaceHolder holder;
    /**
     * Null whenever no camera is held; openCamera, startPreview and releaseCamera treat null as
     * closed and non-null as open.
     */
    private Camera camera;
    private SelfieCameraActivity activity;
    /**
     * Set by takePicture and cleared only by resumePreview, so a second capture request is ignored
     * until the preview is resumed.
     */
    private boolean capturing;

    /**
     * Index passed to Camera.open; it is persisted under SelfieTime.LastUsedCameraId whenever
     * openCamera falls back to 0 or switchCamera moves it.
     */
    private int cameraId;
    private List<String> flashModes;
    private List<Camera.Size> previewSizes;
    private List<Camera.Size> pictureSizes;
    /**
     * Chosen in onMeasure; configureCamera and chooseOptimalPictureSize read it, so a measure pass
     * has to run after the camera opens and before configuration.
     */
    private Camera.Size selectedSize;

    public CameraPreview(SelfieCameraActivity activity) {
        super(activity);
        this.activity = activity;
    }

    private void openCamera() throws IllegalStateException {

        Log.i(TAG, "Opening camera with id: " + cameraId);

        // A camera that is already held is kept, so repeated surfaceCreated or startPreview calls
        // do not open it twice.
        if (camera != null) {
            return;
        }

        //open camera
        camera = Camera.open(cameraId);

        // If the stored id gives no camera, the code falls back to id 0 and persists that choice;
        // if id 0 also fails, the dialog is shown and camera stays null.
        if (camera == null) {
            cameraId = 0;
            AppUtils.getPreferences().edit().putInt("SelfieTime.LastUsedCameraId", cameraId).apply();
            camera = Camera.open(cameraId);
            if (camera == null) {
                activity.showNoCameraDialog();
                return;
            }
        }

        //read supported camera parameters
        previewSizes = camera.getParameters().getSupportedPreviewSizes();
        pictureSizes = camera.getParameters().getSupportedPictureSizes();
        flashModes = camera.getParameters().getSupportedFlashModes();

        if (flashModes != null) {
            // Red-eye and torch are dropped from the list getFlashModes returns; remove leaves the
            // list unchanged when a mode is not in it.
            flashModes.remove(Camera.Parameters.FLASH_MODE_RED_EYE);
            flashModes.remove(Camera.Parameters.FLASH_MODE_TORCH);
        }

        // These lines only log; fromIterable with forEach runs synchronously here, so dispose is
        // called on a subscription that has already finished.
        Observable.fromIterable(previewSizes).forEach(size -> Log.i(TAG, "Supported preview size: " + size.width + "/" + size.height + " ratio: " + ((double)size.width / size.height))).dispose();
        Observable.fromIterable(pictureSizes).forEach(size -> Log.i(TAG, "Supported picture size: " + size.width + "/" + size.height + " ratio: " + ((double)size.width / size.height))).dispose();

        if (flashModes == null) {
            Log.i(TAG, "No supported flash modes.");
        } else {
            Observable.fromIterable(flashModes).forEach(mode -> Log.i(TAG, "Supported flash mode: " + mode)).dispose();
        }
    }

    /**
     * Among sizes whose width/height ratio is within 0.1 of the selected preview ratio, picks the
     * height nearest targetHeight; if none match the ratio, picks the nearest height overall.
     * Example: preview 960x720 (1.333), target 3000, candidates 4000x3000, 3264x2448 and
     * 4000x2250. 4000x2250 (1.778) fails the ratio test, and 4000x3000 wins with distance 0 over
     * 552. On ties the strict < keeps the first size.
     */
    private Camera.Size chooseOptimalPictureSize(List<Camera.Size> sizes, int targetHeight) {
        double minDistance = Double.MAX_VALUE;
        final double ASPECT_TOLERANCE = 0.1;
        Camera.Size optimalSize = null;

        if (sizes == null)
            return null;

        // Try to find a size matching the aspect ratio of the chosen preview size
        double targetRatio = (double) selectedSize.width / selectedSize.height;

        for (Camera.Size s : sizes) {
            double ratio = (double) s.width / s.height;
            
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;

            if (Math.abs(s.height - targetHeight) < minDistance) {
                optimalSize = s;
                minDistance = Math.abs(s.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDistance = Double.MAX_VALUE;
            for (Camera.Size s : sizes) {
                if (Math.abs(s.height - targetHeight) < minDistance) {
                    optimalSize = s;
                    minDistance = Math.abs(s.height - targetHeight);
                }
            }
        }

        Log.i(TAG, "Optimal picture size: " + optimalSize.width + " " + optimalSize.height + " -> " + (double)optimalSize.width/optimalSize.height);
        return optimalSize;
    }
    
    /**
     * Targets a 1:1 ratio in two stages. It keeps sizes whose width is within targetWidth/2 of
     * targetWidth and collects those with the smallest |ratio - 1|, keeping all ties. It then
     * picks the one whose height is nearest targetWidth. Example: targetWidth 1080 gives tolerance
     * 540; 1920x1080 is 840 away and skipped. 960x720 and 640x480 (1.333) beat 1280x720 (1.778),
     * and 960x720 wins with height diff 360 against 600.
     */
    private Camera.Size chooseOptimalPreviewSize(List<Camera.Size> sizes, int targetWidth) {
        final double tgtRatio = 1.0;
        double minRatioDiff = Double.MAX_VALUE;
        double minSizeDiff = Double.MAX_VALUE;
        Camera.Size optimalSize = null;
        final int tolerance = targetWidth / 2;

        if (sizes == null)
            return null;

        List<Camera.Size> sizeList = new ArrayList<>();

        //find sizes by ratio
        for (Camera.Size size : sizes) {

            // skip sizes not within tolerance
            if (Math.abs(size.width - targetWidth) > tolerance) continue;

            // find sizes matching target ratio
            double ratio = (double) size.width / size.height;
            double ratioDiff = Math.abs(ratio - tgtRatio);

            if (ratioDiff < minRatioDiff) {
                sizeList.clear();
                sizeList.add(size);
                minRatioDiff = ratioDiff;
                continue;
            }

            // Exact double equality: only sizes with an identical ratio value join the tie list.
            if (ratioDiff == minRatioDiff) {
                sizeList.add(size);
            }
        }

        // Now find the size closest to the target size
        for (Camera.Size size : sizeList) {
            // With the display turned by 90 degrees in configureCamera, a size's height spans the
            // view's width, so height is what gets compared with targetWidth.
            if (Math.abs(size.height - targetWidth) < minSizeDiff) {
                optimalSize = size;
                minSizeDiff = Math.abs(size.height - targetWidth);
            }
        }

        // Cannot find the one match the aspect ratio.
        // Ignore the requirement.
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetWidth) < minSizeDiff) {
                    optimalSize = size;
                    minSizeDiff = Math.abs(size.height - targetWidth);
                }
            }
        }

        if (optimalSize != null)
            Log.i(TAG, "Optimal preview size: " + optimalSize.width + " " + optimalSize.height + " -> " + (double)optimalSize.width/optimalSize.height);

        return optimalSize;
    }

    /**
     * Sets JPEG format, the current selectedSize as preview size, a picture size chosen by free
     * heap, the capture rotation and continuous focus when supported, then binds the holder; with
     * no open camera it only reads the camera info.
     */
    private void configureCamera() {
        Camera.Parameters parameters;

        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);

        int degrees = 0;

        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // The capture rotation is the sensor orientation minus the display rotation, and adding
        // 360 keeps it in 0..359. Example: sensor 270 with the display at 90 gives (270 - 90 +
        // 360) % 360 = 180.
        int result = (camInfo.orientation - degrees + 360) % 360;

        if (camera != null) {

            // The preview turn is fixed at 90 whatever the display rotation; only the JPEG
            // rotation below uses result.
            camera.setDisplayOrientation(90); // rotate the preview by 90 degrees

            parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setPreviewSize(selectedSize.width, selectedSize.height);
            
            Runtime.getRuntime().gc();
            // Heap headroom is the maximum heap minus the used part (total - free); the gc request
            // before it lets collectable garbage count as free. Example: max 256 MB, total 100 MB,
            // free 20 MB gives 176 MB.
            long availableMem = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
            Log.i(TAG, "Memory available: " + availableMem);

            int requestedHeight;

            // Below 50,000,000 bytes of headroom the code asks for pictures about 1500 px high,
            // otherwise about 3000; chooseOptimalPictureSize then takes the nearest supported
            // height.
            if (availableMem < 50000000)
                requestedHeight = 1500;
            else
                requestedHeight = 3000;

            Camera.Size pictureSize = chooseOptimalPictureSize(pictureSizes, requestedHeight);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            Log.i(TAG, "Setup Camera with rotation: " + result);
            parameters.setRotation(result);

            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the camera lists it; otherwise the camera
            // keeps its default focus mode.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                Log.i(TAG, "Auto focus set");
            }

            // Nothing above takes effect until setParameters; binding the holder comes after it,
            // and a failure there is only logged.
            camera.setParameters(parameters);

            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                Log.d(TAG, "Error starting camera preview: " + e.getMessage());
            }
        }
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public int getCameraId() {
        return cameraId;
    }

    public List<String> getFlashModes() {
        return flashModes;
    }

    /**
     * Returns false when there is no camera or opening throws a RuntimeException. With no
     * stored id, the last index (cameraCount - 1) is used.
     */
    public boolean initCamera() {
        int cameraCount = Camera.getNumberOfCameras();

        if (cameraCount <= 0) {
            return false;
        }

        cameraId = AppUtils.getPreferences().getInt("SelfieTime.LastUsedCameraId", cameraCount - 1);

        holder = getHolder();
        // Once the callback is registered, surfaceCreated, surfaceChanged and surfaceDestroyed
        // drive opening, reconfiguring and releasing.
        holder.addCallback(this);

        try {
            // If both ids fail without throwing, openCamera shows the dialog and returns, and this
            // method still returns true with camera null.
            openCamera();
        } catch (RuntimeException e) {
            return false;
        }

        return true;
    }

    public void startPreview() {
        // Returns at once while a camera is held, so it only acts after releaseCamera, as in
        // switchCamera.
        if (camera != null) {
            return;
        }

        openCamera();

        // Forcing a layout makes onMeasure choose selectedSize from the newly opened camera's
        // sizes; configuration waits for that layout to finish.
        requestLayout();

        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is one-shot: it removes itself so later layouts do not reconfigure
                // or restart the preview.
                observer.removeOnGlobalLayoutListener(this);
                configureCamera();
                if (camera != null) {
                    camera.startPreview();
                }
            }
        });
    }

    /**
     * Stops and releases a held camera and nulls the field so it can be reopened. Passing true
     * (from surfaceDestroyed) also detaches the surface callbacks; passing false (from
     * switchCamera) keeps them. holder must already be set by initCamera when true is passed.
     */
    void releaseCamera(boolean removeCallback) {
        Log.i(TAG, "releaseCamera");

        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        if (removeCallback)
            holder.removeCallback(this);
    }

    /**
     * Restarts the preview that takePicture stopped and clears capturing so the next capture is
     * accepted; without a camera it does nothing.
     */
    public void resumePreview() {
        Log.i(TAG, "resumePreview");

        if (camera != null) {
            camera.startPreview();
            capturing = false;
        }
    }

    /**
     * Width follows the parent's spec; height becomes width times the preview's long-to-short
     * ratio. Example: width 1080 with 960x720 selected gives ratio 1.333 and height 1440.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i(TAG, "onMeasure");
        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();

        int measuredWidth = View.resolveSize(desiredWidth, widthMeasureSpec);
        int measuredHeight = View.resolveSize(desiredHeight, heightMeasureSpec);

        // previewSizes stays null until a camera has been opened; in that case selectedSize keeps
        // its previous value.
        if (previewSizes != null) {
            selectedSize = chooseOptimalPreviewSize(previewSizes, measuredWidth);
        }

        if (selectedSize != null) {
            int previewHeight = selectedSize.height;
            int previewWidth = selectedSize.width;

            float ratio;

            if (previewHeight >= previewWidth)
                ratio = (float) previewHeight / previewWidth;
            else
                ratio = (float) previewWidth / previewHeight;

            measuredHeight = (int) (measuredWidth * ratio);

            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    public void setFlashMode(String flashMode) {
        if (camera == null) {
            return;
        }

        // Reads the camera parameters, changes the flash mode and writes them back; the call is
        // ignored while no camera is open.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
    }

    /**
     * Releases the camera but keeps the surface callbacks, moves to the next id and wraps to 0
     * (with 2 cameras, 0 becomes 1 and 1 becomes 0). It persists that id and reopens through
     * startPreview, which only acts because camera is null after the release.
     */
    public void switchCamera() {
        releaseCamera(false);

        cameraId++;

        if (cameraId >= getCameraCount()) {
            cameraId = 0;
        }

        AppUtils.getPreferences().edit().putInt("SelfieTime.LastUsedCameraId", cameraId).apply();

        startPreview();
    }

    /**
     * Requires an open camera. The preview is stopped before the caller's callback runs, and
     * capturing stays true afterwards until resumePreview.
     */
    public void takePicture(final Camera.PictureCallback callback) {
        if (capturing) {
            return;
        }

        capturing = true;

        camera.takePicture(null, null, (data, camera) -> {
            CameraPreview.this.camera.stopPreview();
            callback.onPictureTaken(data, camera);
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "surfaceChanged => w=" + width + ", h=" + height);

        // Checks the stored holder's surface, not the parameter, and does nothing when there is no
        // surface.
        if (this.holder.getSurface() == null) {
            return;
        }

        try {
            camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // Reconfiguring between stop and start matters because the preview size must not change
        // while a preview is running.
        configureCamera();

        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");

        // Reopens a camera that surfaceDestroyed released; configuration and the preview start
        // follow in surfaceChanged.
        if (camera == null) {
            openCamera();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");

        // Passing true detaches this callback, and only another initCamera call registers it
        // again.
        releaseCamera(true);
    }
}
