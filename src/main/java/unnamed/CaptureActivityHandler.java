package unnamed;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixtarix.CapturesActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Drives the QR scan of {@link CapturesActivity} on the main thread: it starts the preview, asks
 * the camera for one frame at a time and decodes it on a background thread, limited to the
 * screen's scan frame. A found code stops the loop and goes to CapturesActivity.checkResult;
 * otherwise the next frame is requested.
 */
public class CaptureActivityHandler extends Handler {

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    private final CapturesActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /** Scan frame in rotated (portrait) frame pixels, read by the decode thread. */
    private volatile Rect cropRect;
    private boolean running;

    public CaptureActivityHandler(CapturesActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };

        running = true;
        cameraManager.startPreview();
        requestFrame();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DECODE_SUCCEEDED:
                running = false;
                activity.checkResult((String) msg.obj);
                break;
            case MSG_DECODE_FAILED:
                if (running) {
                    requestFrame();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops scanning and the preview and waits briefly for the decode thread to end.
     */
    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    private void requestFrame() {
        try {
            cropRect = activity.initCrop();
        } catch (RuntimeException e) {
            // the screen is not laid out yet; the whole frame is searched
            cropRect = null;
        }
        cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
    }

    /**
     * Turns the landscape frame to portrait (the screen is fixed to portrait), cuts out the scan
     * frame and looks for a QR code there.
     */
    private void decode(byte[] data, int width, int height) {
        String text = null;
        if (data != null && width > 0 && height > 0) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int rotatedWidth = height;
            int rotatedHeight = width;
            Rect area = clamp(cropRect, rotatedWidth, rotatedHeight);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight,
                    area.left, area.top, area.width(), area.height(), false);
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                text = result.getText();
            } catch (ReaderException e) {
                text = null;
            } finally {
                reader.reset();
            }
        }
        if (text != null) {
            obtainMessage(MSG_DECODE_SUCCEEDED, text).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * The part of rect inside a width x height frame, or the whole frame when that part is empty.
     */
    private static Rect clamp(Rect rect, int width, int height) {
        if (rect != null) {
            Rect area = new Rect(Math.max(0, rect.left), Math.max(0, rect.top),
                    Math.min(width, rect.right), Math.min(height, rect.bottom));
            if (area.width() > 0 && area.height() > 0) {
                return area;
            }
        }
        return new Rect(0, 0, width, height);
    }
}
