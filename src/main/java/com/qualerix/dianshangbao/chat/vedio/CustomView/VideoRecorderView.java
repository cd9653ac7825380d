package com.qualerix.dianshangbao.chat.vedio.CustomView;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLog;

/**
 * Camera preview plus short video recorder for chat videos. record() starts an MP4 recording into
 * <external storage>/dsb/im/video/; a timer reports each recorded second to the progress listener
 * and ends the recording after MAX_RECORD_TIME seconds, telling the finish listener. Callbacks come
 * from the timer thread.
 */
public class VideoRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {

    /**
     * Longest recording, in seconds.
     */
    public static final int MAX_RECORD_TIME = 10;

    private static final String TAG = "VideoRecorderView";
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private Timer timer;
    private int timeCount;
    private File recordFile;
    private OnRecordFinishListener onRecordFinishListener;
    private OnRecordProgressListener onRecordProgressListener;

    public VideoRecorderView(Context context) {
        this(context, null);
    }

    public VideoRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    initCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                freeCameraResource();
            }
        });
    }

    /**
     * (Re)opens the back camera and starts the preview on this view's surface.
     */
    public void initCamera() throws IOException {
        if (camera != null) {
            freeCameraResource();
        }
        try {
            camera = Camera.open();
        } catch (Exception e) {
            AppLog.w(TAG, "camera not available: " + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(params);
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(surfaceHolder);
        camera.startPreview();
    }

    /**
     * Starts recording a new file; finishListener is told when the maximum time is reached.
     */
    public void record(OnRecordFinishListener finishListener) {
        this.onRecordFinishListener = finishListener;
        timeCount = 0;
        try {
            createRecordFile();
            if (camera == null) {
                initCamera();
            }
            initRecord();
        } catch (Exception e) {
            AppLog.w(TAG, "record failed: " + e.getMessage());
            releaseRecord();
            recordFile = null;
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeCount++;
                if (onRecordProgressListener != null) {
                    onRecordProgressListener.onProgressChanged(MAX_RECORD_TIME, timeCount);
                }
                if (timeCount >= MAX_RECORD_TIME) {
                    stopTimer();
                    if (onRecordFinishListener != null) {
                        onRecordFinishListener.onRecordFinish();
                    }
                }
            }
        }, 1000, 1000);
    }

    /**
     * Stops the timer and the recording, so the file is complete; the preview keeps running.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        releaseRecord();
    }

    /**
     * Ends the current take (if any) and resets the recorded time, ready for the next record().
     */
    public void finishRecord() {
        stopTimer();
        timeCount = 0;
    }

    /**
     * Stops recording and releases the camera.
     */
    public void stop() {
        stopTimer();
        freeCameraResource();
    }

    /**
     * Seconds recorded in the current take, 0 when the take failed.
     */
    public int getTimeCount() {
        return timeCount;
    }

    /**
     * File of the last take, or null before the first one or when the last take failed.
     */
    public File getRecordFile() {
        return recordFile;
    }

    public void setOnRecordProgressListener(OnRecordProgressListener listener) {
        this.onRecordProgressListener = listener;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        AppLog.w(TAG, "recorder error " + what + "/" + extra);
        try {
            if (mr != null) {
                mr.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopTimer();
        recordFile = null;
        timeCount = 0;
    }

    private void createRecordFile() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "dsb/im/video/");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        recordFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
    }

    private void initRecord() throws IOException {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        if (camera != null) {
            camera.unlock();
            mediaRecorder.setCamera(camera);
        }
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        mediaRecorder.setVideoEncodingBitRate(512 * 1024);
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
        mediaRecorder.prepare();
        mediaRecorder.start();
    }

    private synchronized void releaseRecord() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop right after start throws; the take is then empty
                AppLog.w(TAG, "stop failed: " + e.getMessage());
            }
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null) {
                try {
                    camera.lock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void freeCameraResource() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }

    /**
     * Told when the maximum recording time is reached.
     */
    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    /**
     * Told once per recorded second: progress seconds of maxProgress.
     */
    public interface OnRecordProgressListener {
        void onProgressChanged(int maxProgress, int progress);
    }
}
