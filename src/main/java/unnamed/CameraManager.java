package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Back camera of the QR scanner: opens it on a preview surface in portrait, picks the preview size
 * closest to the screen's shape, keeps it focused and hands single preview frames to the decoder.
 */
public class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Context context;
    private final Handler focusHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private boolean manualFocus;

    public CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Opens the back camera and attaches it to holder's surface.
     *
     * @throws IOException      when there is no back camera or the surface cannot be used
     * @throws RuntimeException when the camera is busy or access is denied
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        manualFocus = false;
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            manualFocus = true;
        }
        camera.setParameters(parameters);
        Camera.Size actual = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(actual.width, actual.height);
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
    }

    /**
     * Stops the preview and releases the camera; safe to call when it is not open.
     */
    public synchronized void closeDriver() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Preview frame size in the camera's own (landscape) orientation: x is the width, y the
     * height. Null before openDriver.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            if (manualFocus) {
                focusHandler.post(autoFocusTask);
            }
        }
    }

    synchronized void stopPreview() {
        focusHandler.removeCallbacks(autoFocusTask);
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException ignored) {
                // not every device allows cancelling when no focus is running
            }
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with arg1 = width, arg2 = height
     * and obj = the NV21 bytes.
     */
    synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing && cameraResolution != null) {
            final int width = cameraResolution.x;
            final int height = cameraResolution.y;
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    handler.obtainMessage(what, width, height, data).sendToTarget();
                }
            });
        }
    }

    private final Runnable autoFocusTask = new Runnable() {
        @Override
        public void run() {
            synchronized (CameraManager.this) {
                if (camera != null && previewing) {
                    try {
                        camera.autoFocus(null);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    focusHandler.postDelayed(this, AUTO_FOCUS_INTERVAL_MS);
                }
            }
        }
    };

    /**
     * The supported size whose shape is closest to the screen turned to landscape, preferring the
     * larger one when two are equally close.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        float screenRatio = (float) screenLong / screenShort;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            if (longSide > screenLong * 2) {
                continue;
            }
            float diff = Math.abs((float) longSide / shortSide - screenRatio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best != null ? best : sizes.get(0);
    }
}
