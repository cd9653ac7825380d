/*
 * Shows a bottom-anchored dialog that records a short video while the shoot button is held, or
 * lets the user pick a saved video from a grid. Touch events on the button start
 * VideoRecorderView, track upward drag to arm cancellation, and on release either discard the take
 * or post RECORD_FINISH to the handlers Handler. That handler stops the recorder, passes the file
 * to IVideoCallBack and dismisses. Construction also starts a background scan of a video folder
 * that fills the shared bit list, then posts to mHandler so the grid adapter is built there.
 * Results reach the caller only if setCallBack was given a non-null callback first.
 */
package com.qualerix.dianshangbao.chat.vedio.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.adapter.VideodetailListviewAdapter;
import com.qualerix.dianshangbao.chat.model.BitmapEntity;
import com.qualerix.hrm.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.DensityUtil;
import unnamed.ToastUtil2;
import unnamed.ExecutorManager;

/**
 * @describe 视频录制的dialog
 */
public class VideoDialog extends Dialog {
    /**
     * Used for resources, the grid adapter and media scanning.
     */
    private Context mContext;
    private IVideoCallBack callback;
    private VideoRecorderView mRecorderView;
    private Button mShootBtn;
    private TextView video_tip, video_finish, video_deal;
    private LinearLayout video_list, record_video, cancel_tip;
    private ImageView show_video_list;
    private GridView video_GridView;
    private VideodetailListviewAdapter adapter;
    private RelativeLayout buttom_li, record_re;
    
    private int width = DensityUtil.getDisplaywidthPixels();
    private int height = DensityUtil.getDisplayheightPixels();
    /**
     * Filled on an executor thread by getLocalVideoList, then handed to the adapter from mHandler.
     */
    private List<BitmapEntity> bit = new ArrayList<BitmapEntity>();
    
    /**
     * True while no take is in progress; cleared on ACTION_DOWN and set back by resetData or a
     * completed finish, so an upward release only discards a live take.
     */
    private boolean isFinish = true;
    /**
     * Y of the press in the button's coordinates; startY minus the current Y above 100 pixels
     * means the finger moved up into the cancel zone.
     */
    private float startY;
    /**
     * Read by the RECORD_FINISH branch, so a finish raised by the recorder itself while the finger
     * sits in the cancel zone still discards the file.
     */
    private boolean isTouchOnUpToCancel = false;
    
    /**
     * Last progress value from the recorder's progress listener.
     */
    private int currentTime = 0;
    
    private final static int RECORD_PROGRESS = 100;
    private final static int RECORD_FINISH = 101;
    
    /**
     * The layout must be set before initWidget, since initWidget looks up views and also starts
     * the background video scan.
     */
    public VideoDialog(Context context) {
        super(context, R.style.DialogPrompt);
        mContext = context;
        setContentView(R.layout.videodiallog);
        initWidget();
    }
    
    public void setCallBack(IVideoCallBack call) {
        callback = call;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @SuppressWarnings("deprecation")
    private void initWidget() {
        video_tip = (TextView) findViewById(R.id.video_tip);
        video_finish = (TextView) findViewById(R.id.video_finish);
        video_finish.setVisibility(View.GONE);
        video_finish.setOnClickListener(new VideoListClickListener());
        video_tip.setVisibility(View.VISIBLE);
        
        video_list = (LinearLayout) findViewById(R.id.video_list);
        video_list.setVisibility(View.GONE);
        record_video = (LinearLayout) findViewById(R.id.record_video);
        record_video.setVisibility(View.VISIBLE);
        show_video_list = (ImageView) findViewById(R.id.show_video_list);
        show_video_list.setOnClickListener(new VideoListClickListener());
        video_GridView = (GridView) findViewById(R.id.video_GridView);
        
        // Preview height is four fifths of the screen width, e.g. 1080 px wide gives 864 px.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int previewHeight = screenWidth * 4 / 5;
        
        video_deal = (TextView) findViewById(R.id.video_deal);
        video_deal.setBackgroundColor(Color.parseColor("#000000"));
        /**
         * 录制控件设置高度
         */
        mRecorderView = (VideoRecorderView) findViewById(R.id.movieRecorderView);
        RelativeLayout.LayoutParams para;
        // The cast requires the recorder view's parent to be a RelativeLayout.
        para = (RelativeLayout.LayoutParams) mRecorderView.getLayoutParams();
        para.height = previewHeight;
        mRecorderView.setLayoutParams(para);
        mShootBtn = (Button) findViewById(R.id.shoot_button);
        cancel_tip = (LinearLayout) findViewById(R.id.cancel_tip);
        cancel_tip.setVisibility(View.GONE);
        buttom_li = (RelativeLayout) findViewById(R.id.buttom_li);
        // The bottom bar gets 125 dp; the window height below adds the preview height, so the
        // dialog fits the two parts exactly.
        buttom_li.getLayoutParams().height = DensityUtil.dip2px(125);
        record_re = (RelativeLayout) findViewById(R.id.record_re);
        ((android.widget.LinearLayout.LayoutParams) record_re.getLayoutParams()).height = previewHeight;
        // Returning true from onTouch keeps the button receiving MOVE and UP events for the whole
        // gesture.
        mShootBtn.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, the cancel hint is shown, flags reset, the start Y stored and
                // recording started; the finish listener posts to handlers so the finish logic
                // runs on that Handler's thread.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	cancel_tip.setVisibility(View.VISIBLE);
                    video_deal.setText("上移取消");
                    video_deal.setBackgroundColor(Color.parseColor("#000000"));
                    isFinish = false;
                    isTouchOnUpToCancel = false;
                    startY = event.getY();
                    
                    mRecorderView.record(new VideoRecorderView.OnRecordFinishListener() {
                        
                        @Override
                        public void onRecordFinish() {
                            handlers.sendEmptyMessage(RECORD_FINISH);
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    cancel_tip.setVisibility(View.GONE);
                    // Example: press at y=300, release at y=150 gives 150, which is over 100, so a
                    // take still in progress is discarded.
                    if (startY - event.getY() > 100) {
                        if (!isFinish) {
                            resetData();
                        }
                    } else {
                        // A take needs a time count of at least 3 to be kept; shorter ones show a
                        // toast and are discarded.
                        if (mRecorderView.getTimeCount() >= 3) {
                            handlers.sendEmptyMessage(RECORD_FINISH);
                            if (mRecorderView != null) {
                                mRecorderView.stopTimer();
                            }
                        } else {
                            ToastUtil2.show("视频录制时间太短");
                            resetData();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging toggles the armed state; the hint turns red with the
                    // release-to-cancel text while armed and goes back to black otherwise.
                    if (startY - event.getY() > 100) {
                        isTouchOnUpToCancel = true;
                        video_deal.setText("松开取消");
                        video_deal.setBackgroundColor(Color.parseColor("#FF0000"));
                    } else {
                        isTouchOnUpToCancel = false;
                        video_deal.setText("上移取消");
                        video_deal.setBackgroundColor(Color.parseColor("#000000"));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return true;
            }
        });
        
        // Progress values are stored in currentTime and signalled with RECORD_PROGRESS.
        mRecorderView.setOnRecordProgressListener(new VideoRecorderView.OnRecordProgressListener() {
            
            @Override
            public void onProgressChanged(int max, int progress) {
                currentTime = progress;
                handlers.sendEmptyMessage(RECORD_PROGRESS);
            }
        });
        
        // The window spans the full screen width and sits at the bottom edge.
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        layoutParams.width = screenWidth;
        layoutParams.height = DensityUtil.dip2px(125) + previewHeight;
        window.setAttributes(layoutParams);
        
        getLocalVideoList();
        
    }
    
    /**
     * Deletes any partial file, stops recording, marks the recorder idle and zeroes the time, then
     * reinitialises the camera so the next press can record; an IOException is only printed.
     */
    private void resetData() {
        if (mRecorderView.getRecordFile() != null) {
            mRecorderView.getRecordFile().delete();
        }
        mRecorderView.stop();
        isFinish = true;
        currentTime = 0;
        try {
            mRecorderView.initCamera();
            mRecorderView.finishRecord();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private void finishActivity() {
    }
    
    /**
     * Stops the recorder and dismisses; any exception is printed rather than rethrown.
     */
    private void recordCallBack() {
        try {
            mRecorderView.stop();
            if (callback != null) {
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * For a fresh recording both the path and the File are passed; for a pick from the grid the
     * File is null.
     */
    public interface IVideoCallBack {
        void videoCallBack(String path, File vFile);
    }
    
    /**
     * Shared by two views: the list icon swaps the recording panel for the grid, and the finish
     * text leaves the grid's edit state through adapter.changeData(false).
     */
    private class VideoListClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            
            case R.id.show_video_list:
                video_list.setVisibility(View.VISIBLE);
                record_video.setVisibility(View.GONE);
                break;
            
            case R.id.video_finish:
                video_finish.setVisibility(View.GONE);
                video_tip.setVisibility(View.VISIBLE);
                adapter.changeData(false);
                break;
            default:
                break;
            }
        }
        
    }
    
    /**
     * Handles messages posted from the touch listener and the recorder callbacks.
     */
    private Handler handlers = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RECORD_PROGRESS:
                if (currentTime < 10) {
                	
                } else {
                }
                break;
            case RECORD_FINISH:
                // If the finger is in the cancel zone when the finish arrives, the take is
                // discarded; otherwise the recorder is stopped before the file is handed out, and
                // the dialog closes.
                if (isTouchOnUpToCancel) {
                    resetData();
                } else {
                    isFinish = true;
                    mRecorderView.stop();
                    if (callback != null) {
                        AppLog.w("vfile", mRecorderView.getRecordFile().getAbsolutePath());
                        callback.videoCallBack(mRecorderView.getRecordFile().getAbsolutePath(), mRecorderView.getRecordFile());
                    }
                    dismiss();
                }
            
            default:
                break;
            }
        };
    };
    
    /**
     * Ignores msg.what: any message stops the recorder and dismisses the dialog, printing any
     * exception.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                mRecorderView.stop();
                if (callback != null) {
                }
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    };
    
    /**
     * Runs on the shared executor: clears bit, lists the video folder on external storage if it is
     * mounted, wraps each file in a BitmapEntity and posts message 1 to mHandler.
     */
    public void getLocalVideoList() {
        ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
            
            @Override
            public void run() {
                if (bit != null) {
                    bit.clear();
                }
                if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    File sdFile = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "dsb/im/video/");
                    // listFiles returns null for a missing or unreadable folder; in that case, or
                    // when it is empty, nothing is posted and the grid gets no adapter.
                    if (sdFile == null || sdFile.listFiles() == null || !(sdFile.listFiles().length > 0)) {
                        return;
                    }
                    // File.listFiles gives no guaranteed order, so grid order follows the file
                    // system.
                    for (File file : sdFile.listFiles()) {
                        BitmapEntity bitmapEntity = new BitmapEntity(file.getName(), file.getAbsolutePath(), 1, "", 1);
                        bit.add(bitmapEntity);
                    }
                    // 在列表首位插入一个名为0的占位项
                    BitmapEntity bitmapEntity = new BitmapEntity("0", "0", 1, "", 1);
                    // With 3 files the list holds 4 entries, and grid index 0 is never a real
                    // file.
                    bit.add(0, bitmapEntity);
                    mHandler.sendEmptyMessage(1);
                } else {
                    ToastUtil2.show("SD卡不可用，不能发表音频！");
                }
                
            }
        });
        
    }
    
    /**
     * Message 1 builds the adapter from bit on this Handler's thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (bit != null) {
                    adapter = new VideodetailListviewAdapter(mContext, bit);
                    video_GridView.setAdapter(adapter);
                    adapter.setCallBack(new VideodetailListviewAdapter.IVideoPathCallBack() {
                        
                        @Override
                        public void getVideoPathCallBack(String path) {
                            if (callback != null) {
                                callback.videoCallBack(path, null);
                            }
                            dismiss();
                        }

						@Override
						public void changeStatus(int flag) {
							if (flag == 1) {
								video_finish.setVisibility(View.VISIBLE);
								video_tip.setVisibility(View.GONE);
							} else {
								video_finish.setVisibility(View.GONE);
								video_tip.setVisibility(View.VISIBLE);
								
								video_list.setVisibility(View.GONE);
					            record_video.setVisibility(View.VISIBLE);
								adapter.changeData(false);
							}
						}
                    });
                }
            }
        }
    };
    
    /**
     * Below KitKat a media-mounted broadcast with a file URI triggers the scan; from KitKat on,
     * MediaScannerConnection scans the single path with no MIME type and ignores the result.
     */
    private void updateMediaDataBase(String videoFilePath) {
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + videoFilePath)));
        } else {
            String[] path = new String[] { videoFilePath };
            MediaScannerConnection.scanFile(mContext, path, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
    }
}
