/*
 * Full-screen preview that plays the local video file named by the "path" extra of the launching
 * Intent. onCreate sets up the window, binds the views through baseInit, then calls initData,
 * which logs the file size, shows a frame of the video as a still and starts playVideo. playVideo
 * loops the video and replaces the shared Timer. The play button calls playVideo again, and
 * onDestroy stops playback and cancels the Timer.
 */
package com.qualerix.dianshangbao.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.qualerix.hrm.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLog;

/**
 * 视频预览
 * 
 */
public class VideoPreviewActivity extends Activity implements View.OnClickListener {
    private static final String LOG_TAG = "VideoPreviewActivity";
	private VideoView videoViewShow;
	private ImageView imageViewShow;
	private Button buttonDone;
	private Button buttonPlay;
	private ProgressBar progressVideo;
	private RelativeLayout rlBottomRoot;
	private TextView textViewCountDown;
	
	private VideoPreviewActivity instance;

	private File file;
	private String path;
	
	private static final int RES_CODE = 111;
	private static final int PLAY_PROGRESS = 110;
	private int time;//总时间
	private int currentTime;//当前播放时间
	/**
	 * Only one Timer is kept: playVideo cancels the previous one before making a new one, and
	 * onDestroy cancels it.
	 */
	private Timer timer;

	
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread and can
	 * read VideoView state; PLAY_PROGRESS turns milliseconds into whole seconds.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case PLAY_PROGRESS:
				// Adding 1000 before integer division gives one more than the whole seconds: 4200
				// ms gives 5 and 4000 ms gives 5. A duration of -1, reported before preparation,
				// gives 0.
				time = (videoViewShow.getDuration() + 1000)/1000;
				// Adding 1500 rounds to the nearest second plus one: 3400 ms gives 4 and 3600 ms
				// gives 5.
				currentTime = (videoViewShow.getCurrentPosition() + 1500)/1000;
				if(currentTime<10){
				}
				// The time > 0 check keeps the timer running until a real duration is known,
				// because an unprepared video yields time 0.
				if(!videoViewShow.isPlaying() && time>0 && timer!=null){
					timer.cancel();
				}
				
				break;
			
			}
		}
	}; 
	
	
	private void assignViews() {
		videoViewShow = (VideoView) findViewById(R.id.videoView_show);
		imageViewShow = (ImageView) findViewById(R.id.imageView_show);
		buttonPlay = (Button) findViewById(R.id.button_play);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.videopreviewactivity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// Views are bound in baseInit before initData uses them for the still frame and playback.
		baseInit();
		initData();


	}
	protected void baseInit() {
		instance = this;
		initView();
	}
	public void initView() {
		assignViews();
		buttonPlay.setOnClickListener(this);
		DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) videoViewShow.getLayoutParams();
	}

    public void initData() {
        Intent intent = getIntent();
         if (intent != null) {
         // A missing "path" extra becomes an empty string.
         path = intent.getExtras().getString("path", "");
         file = new File(path);
         }
		// File.length() is 0 for a missing or empty file, so the still frame and playback are
		// skipped.
		if(file.length() != 0){
			AppLog.warn("vsize", getFileSizeText(file));
			
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			// The retriever takes one frame to show as a still, and is released right away; errors
			// from release are ignored.
			media.setDataSource(path);
			Bitmap newBitmap = media.getFrameAtTime();
			try {
				media.release();
			} catch (Exception e) {
			}
			imageViewShow.setImageBitmap(newBitmap);
			playVideo();
 		}
    }
    
    /**
     * Returns null if the file cannot be opened, because the exception is swallowed and fileSize
     * keeps its initial value; available() supplies the byte count.
     */
    public String getFileSizeText(File file) {
        String fileSize = null;
        try {
            // 打开文件
            InputStream inStream = new FileInputStream(file);
            fileSize = FormetFileSize(inStream.available());
            inStream.close();

        } catch (Exception e) {
        }
        return fileSize;

    }
    /**
     * Picks the largest unit the size reaches in steps of 1024 and formats it with two decimals:
     * 1536 gives 1.5, shown as "1.50KB", and 500 gives "500.00B". Zero is handled separately as
     * "0B".
     */
    private String FormetFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if(fileS != 0){
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
        }else{
            fileSizeString = "0B";
        }
        return fileSizeString;
    }
    

	/**
	 * 播放视频
	 */
	private void playVideo(){
		// Hides the play button and the still frame so the VideoView shows through.
		buttonPlay.setVisibility(View.GONE);
		imageViewShow.setVisibility(View.GONE);
		videoViewShow.setVideoPath(path);
		videoViewShow.start();
		videoViewShow.requestFocus();
		// The player starts again once it is prepared and is set to loop, so the video repeats.
		videoViewShow.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        videoViewShow.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
		
		currentTime = 0;
		
		// Cancelling first leaves at most one Timer thread when play is pressed again.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// Fires at once and then every 100 ms on the Timer's own background thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0, 100);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_play:
			playVideo();
			break;
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback and cancels the timer so neither outlives the activity.
		videoViewShow.stopPlayback();
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		instance = null;
	}
}
