/*
 * Full-screen recorder for a short video: the user holds a circular button to record, then
 * previews the take and either retakes it or returns its file path to the caller. onResume checks
 * camera and audio permissions, and resetData deletes the old take and reopens the camera.
 * Pressing the circle view starts VideoRecorderView; its progress callbacks store currentTime and
 * post RECORD_PROGRESS to the main-thread handler, which redraws the ring. Releasing late enough,
 * or the recorder's own finish callback, posts RECORD_FINISH, which swaps to playback. The
 * isFinish flag, shared by the touch handler, the handler and finishActivity, marks whether a take
 * is in progress.
 */
package com.qualerix.dianshangbao.chat;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.qualerix.dianshangbao.chat.adapter.VideodetailListviewAdapter;
import com.qualerix.dianshangbao.chat.model.BitmapEntity;
import com.qualerix.dianshangbao.chat.vedio.CustomView.VideoRecorderView;
import com.qualerix.hrm.R;
import com.my.baselibrary.weidiget.CirclePercentView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.AppLog;
import unnamed.ExecutorManager;
import unnamed.LoadingDialog;
import unnamed.ScreenUtil;
import unnamed.ToastUtil2;

/**
 * 录视频界面
 */
public class FullscreenRecordVedioActivity extends Activity {
	
	private final static String LOG_TAG = FullscreenRecordVedioActivity.class.getSimpleName();
	
	private TextView textViewCountDown;
	private Button buttonShoot;
	private VideoRecorderView movieRecorderView;
	private TextView textViewReleaseToCancel, textViewUpToCancel;
	private float startY;
	/**
	 * RECORD_PROGRESS (100) and RECORD_FINISH (101) are derived from REQ_CODE 110 and are the
	 * what-values that handler switches on; RES_CODE works out to 111.
	 */
	private static final int REQ_CODE = 110;
	private static final int RES_CODE = REQ_CODE + 1;
	private static final int RECORD_PROGRESS = REQ_CODE - 10;
	private static final int RECORD_FINISH = REQ_CODE -9;

	/**
	 * Holds this activity so anonymous listeners and mHandler can use it as a context and call
	 * setResult on it.
	 */
	private FullscreenRecordVedioActivity instance;

	private CirclePercentView mCirclePercentView;

	private FrameLayout frame_video;

	private ImageView video_history_img;

	private ImageView video_send_img;

	private RelativeLayout rlBottomRoot;

	private VideoView videoViewShow;
	private LinearLayout video_list;
	private TextView video_tip;
	private FrameLayout frame_buttom;
	/**
	 * True while no take is in progress: touch down sets it false, and RECORD_FINISH, resetData
	 * and onSaveInstanceState set it back to true.
	 */
	private boolean isFinish = true;

	private ImageView show_video_list;
	private TextView video_finish;
	private GridView video_GridView;
	private VideodetailListviewAdapter adapter;
	private ProgressBar progressVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fullscreen_record_vedio);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
	}

	private void initView() {
		LoadingDialog.closeWaittingDialog();
		instance = this;
		frame_video = (FrameLayout) findViewById(R.id.frame_video);

		video_history_img = (ImageView) findViewById(R.id.video_history_img);
		video_history_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retake: restores the recording controls, then resetData deletes the take just
				// shown and reopens the camera.
				RecordingVideo();
				resetData();
			}
		});
		video_send_img = (ImageView) findViewById(R.id.video_send_img);
		video_send_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		videoViewShow = (VideoView) findViewById(R.id.videoView_shows);
		FrameLayout.LayoutParams voviewParams = (FrameLayout.LayoutParams) videoViewShow.getLayoutParams();
		// Stretches the playback view to the display size reported by ScreenUtil, so the preview
		// covers the recorder.
		voviewParams.height = ScreenUtil.getDisplayheightPixels();
		voviewParams.width = ScreenUtil.getDisplaywidthPixels();
		videoViewShow.setLayoutParams(voviewParams);

		movieRecorderView = (VideoRecorderView) findViewById(R.id.movieRecorderView);
		mCirclePercentView = (CirclePercentView) findViewById(R.id.circleView);
		findViewById(R.id.video_back_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FullscreenRecordVedioActivity.this.finish();
			}
		});
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		// mScreenWidth is the x-axis range for the slide animations in playWithAfterRight and
		// playWithAfterLeft.
		mScreenWidth = dm.widthPixels;
		int mScreenRecoderHeight = dm.heightPixels;
		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) movieRecorderView.getLayoutParams();
		lParams.height = mScreenRecoderHeight;

		mCirclePercentView.setOnTouchListener(new View.OnTouchListener() {
		
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Recording starts on press; the finish callback goes through the handler, so
				// playVideoDeal runs on the main thread that created it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isFinish = false;
					startY = event.getY();
					movieRecorderView.record(new VideoRecorderView.OnRecordFinishListener() {
						@Override
						public void onRecordFinish() {
							//视频录制完成的回调
							handler.sendEmptyMessage(RECORD_FINISH);
						}
					});
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!isFinish) {
						// A release only counts when getTimeCount() is above 3: a count of 4
						// finishes the take, while a count of 3 shows the too-short toast and
						// resets.
						if (movieRecorderView.getTimeCount() > 3) {
							handler.sendEmptyMessage(RECORD_FINISH);
							if (movieRecorderView != null) {
								movieRecorderView.stopTimer();
							}
						} else {
							ToastUtil2.show("录制视频太短");
							resetData();
						}
					}
				} else if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() == MotionEvent.ACTION_CANCEL) {
					// 不响应此类事件
				}
				// Consuming every event, including the first ACTION_DOWN, keeps the view receiving
				// the later MOVE and UP events.
				return true;
			}
		});

		movieRecorderView.setOnRecordProgressListener(new VideoRecorderView.OnRecordProgressListener(){

			@Override
			public void onProgressChanged(int maxProgress, int progress) {
				// 进度条的回调
				currentTime = progress;
				// The value is stored in a field because the message carries no payload; the
				// handler reads currentTime when it runs.
				handler.sendEmptyMessage(RECORD_PROGRESS);
			}
		} );
	}

	private boolean isTouchOnUpToCancel = false;
	/**
	 * Last progress value from the recorder; resetData zeroes it.
	 */
	private int currentTime = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RECORD_PROGRESS:
					// The ring gets ten times the progress value, so progress 7 is drawn as 70.
					int currentPercent = (currentTime * 10);
					mCirclePercentView.setPercent(currentPercent);
					break;
				case RECORD_FINISH:
					// Clearing the in-progress state first lets the send icon return this take.
					isFinish = true;
					playVideoDeal();
					break;
			}
		}
	};

	private int mScreenWidth = 0;

	/**
	 * Doubles the circle view's size on both axes together over 2000 ms at constant speed.
	 */
	public void togetherRun(View view) {

		// AnimatorSet动画集合
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCirclePercentView, "scaleX", 1.0f, 2.0f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCirclePercentView, "scaleY", 1.0f, 2.0f);

		// Animator动画集合合集

		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.setDuration(2000);
		animSetXY.setInterpolator(new LinearInterpolator());
		//同时启动
		animSetXY.playTogether(scaleX, scaleY);
		animSetXY.start();
	}

	public void playWithAfterRight(ImageView view) {
		// Integer division, then centring. With mScreenWidth 1080 and a view width of 100, the
		// view starts at x 490, slides to 880 (1080 - 100 - 100), then returns to 490.
		float fstart = (mScreenWidth / 2) - view.getWidth() / 2;
		ObjectAnimator scaleXO = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 2.0f);
		ObjectAnimator scaleYO = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 2.0f);
		ObjectAnimator translationXO = ObjectAnimator.ofFloat(view, "x", fstart, (mScreenWidth-view.getWidth()) - 100);
		ObjectAnimator translationXgo = ObjectAnimator.ofFloat(view, "x", fstart);

		// Animator动画集合合集
		AnimatorSet animSetXY = new AnimatorSet();

		animSetXY.play(translationXO);
		// A single-value animator starts from the property's value when it begins, so
		// translationXgo returns from where translationXO ended to fstart; setDuration on the set
		// gives each leg 1000 ms.
		animSetXY.play(translationXgo).after(translationXO);
		// 依次启动
		animSetXY.setDuration(1000);
		animSetXY.start();
	}
	public void playWithAfterLeft(ImageView view) {
		// With mScreenWidth 1080, the view slides from x 540 to 0, then back to 540, taking 1000
		// ms for each leg.
		float fstart = (mScreenWidth / 2);
		AppLog.w("cx",fstart+"-------------------1");
		ObjectAnimator translationXO = ObjectAnimator.ofFloat(view, "x", fstart, 0);
		ObjectAnimator translationXgo = ObjectAnimator.ofFloat(view, "x", fstart);

		// Animator动画集合合集
		AnimatorSet animSetXY = new AnimatorSet();

		animSetXY.play(translationXO);
		animSetXY.play(translationXgo).after(translationXO);
		// 依次启动
		animSetXY.setDuration(1000);
		animSetXY.start();
	}
    private void playVideoDeal(){
		// Playback layout: back button and record ring hidden, retake and send icons shown, and
		// the VideoView shown over the recorder.
		findViewById(R.id.video_back_id).setVisibility(View.GONE);
		mCirclePercentView.setVisibility(View.GONE);
		video_history_img.setVisibility(View.VISIBLE);
		video_send_img.setVisibility(View.VISIBLE);
		videoViewShow.setVisibility(View.VISIBLE);
		playVideo(movieRecorderView.getRecordFile().getAbsolutePath());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so an unsent take is deleted and the camera is reopened whenever
		// the activity returns to the foreground.
		checkCameraPermission();
	}

	private void checkCameraPermission() {
		// Either permission missing closes the screen with a toast; no runtime request is made
		// here.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
				Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "视频录制和录音没有授权", Toast.LENGTH_LONG).show();
			finish();;
		} else {
			// Already hold the camera permission
			resetData();
		}
	}
	/**
	 * Discards the previous take and returns the recorder to idle. An IOException from reopening
	 * the camera is reported to the user and the screen is closed.
	 */
	private void resetData(){
		if(movieRecorderView.getRecordFile() != null){
		    movieRecorderView.getRecordFile().delete();
		}
		// Recording is stopped before the flags and ring are zeroed and the camera is reopened.
		movieRecorderView.stop();
		isFinish = true;
		currentTime = 0;
		try {
			mCirclePercentView.setPercent(0);
			movieRecorderView.initCamera();
			movieRecorderView.finishRecord();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "相机打开失败", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	/**
	 * Recording layout, the inverse of playVideoDeal, with the recorder view also made visible
	 * again.
	 */
	private void RecordingVideo(){
		findViewById(R.id.video_back_id).setVisibility(View.VISIBLE);
		mCirclePercentView.setVisibility(View.VISIBLE);
		video_history_img.setVisibility(View.GONE);
		video_send_img.setVisibility(View.GONE);
		movieRecorderView.setVisibility(View.VISIBLE);
		videoViewShow.setVisibility(View.GONE);
	}
	
	/**
	 * 播放录制视频
	 * @param vpath 视频保存地址
	 */
	private void playVideo(String vpath){
		AppLog.w("vpath",vpath);
		videoViewShow.setVideoPath(vpath);
		videoViewShow.start();
		videoViewShow.requestFocus();
		videoViewShow.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(!videoViewShow.isPlaying()){
				}
			}
		});
	}

	public void getLocalVideoList() {
		ExecutorService executorService = ExecutorManager.getIns().getExecutorService();
		// Scans the directory off the main thread and hands the list to mHandler. videoEntries is
		// also read later on the main thread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
			    // The list is emptied on the worker thread before the rescan.
			    if(videoEntries != null){
			        videoEntries.clear();
                }
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File videofile = new File(Environment.getExternalStorageDirectory() + File.separator + "dsb/im/video/");
					// A missing or empty directory sends no message, so the grid is left as it
					// was.
					if (videofile != null && videofile.listFiles() != null && videofile.listFiles().length > 0) {
						for (File tmpFile : videofile.listFiles()) {
							BitmapEntity mBitmapEntity = new BitmapEntity(tmpFile.getName(), tmpFile.getAbsolutePath(),
                                    1L, "", 1L);
							videoEntries.add(mBitmapEntity);
						}
						// An entry whose name and path are "0" goes at index 0, ahead of the
						// scanned files.
						BitmapEntity mBitmapEntity = new BitmapEntity("0", "0", 1L, "",  1L);
						videoEntries.add(0, mBitmapEntity);
						mHandler.sendEmptyMessage(1);
					}
				} else {
					ToastUtil2.show("SD卡不可用，不能发表音频！");
				}
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stops the recorder and marks the take finished when the activity saves its state.
		this.isFinish = true;
		movieRecorderView.stop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	//结束该Activity
	private void finishActivity() {
		// While a take is in progress the send click does nothing.
		if(isFinish){
			movieRecorderView.stop();
			Intent intent = new Intent();
			intent.putExtra("path",movieRecorderView.getRecordFile().getAbsolutePath());
			// The caller receives the absolute file path under the key "path".
			instance.setResult(RESULT_OK, intent);
			finish();
		}

	}

    /**
     * Rebuilt by getLocalVideoList with one BitmapEntity per file, holding its name and absolute
     * path.
     */
    private List<BitmapEntity> videoEntries = new ArrayList<BitmapEntity>();

    private Handler mHandler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
	        // What-value 1 is sent only by getLocalVideoList, after at least one file was found.
	        if (msg.what == 1) {
	          if (videoEntries == null)
	            return;
	            // A new adapter is built on each message, and the callbacks below are attached to
	            // it.
	            adapter = new VideodetailListviewAdapter(instance, videoEntries);
	            video_GridView.setAdapter(adapter);
	            adapter.setCallBack(new VideodetailListviewAdapter.IVideoPathCallBack() {
	              @Override
	              public void getVideoPathCallBack(String path) {
					// A file picked from the grid is returned under the same "path" key as a fresh
					// recording, so the caller handles both alike.
					Intent intent = new Intent();
					intent.putExtra("path",path);
					instance.setResult(RESULT_OK, intent);
					finish();
	              }

					@Override
					public void changeStatus(int clickSchedule) {
						// Value 1 shows the finish label; any other value hides the list, restores
						// the recording layout and calls changeData(false) on the adapter.
						if(clickSchedule == 1){
							video_finish.setVisibility(View.VISIBLE);
							video_tip.setVisibility(View.GONE);
						}else{
							video_finish.setVisibility(View.GONE);
							video_tip.setVisibility(View.VISIBLE);
							video_list.setVisibility(View.GONE);
							frame_buttom.setVisibility(View.VISIBLE);
							frame_video.setVisibility(View.VISIBLE);
							adapter.changeData(false);
						}
					}
				});
			}
        }
    };
}
