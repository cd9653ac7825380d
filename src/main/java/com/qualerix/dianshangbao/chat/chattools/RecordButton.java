/*
 * Hold-to-talk button that records AMR audio from the microphone. A press makes a file named by
 * the current time under external storage, checks free space, shows an indicator dialog, and
 * starts a MediaRecorder plus a polling thread. The thread adds 100 ms per tick to a static
 * counter and posts volume levels to a Handler, which updates the dialog's image and time text.
 * Release reports the file and whole seconds to the listener, unless the recording was under two
 * seconds or cancelled by sliding up. The dialog views and the counter are static, so all
 * instances share them.
 */
package com.qualerix.dianshangbao.chat.chattools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.weidiget.CommonConfirmDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppLog;

/**
 * 按住说话键
 */
public class RecordButton extends Button {

	/**
	 * Set by setpath on each press. While it is null, move and up events are refused.
	 */
	private String mFileName = null;
	/**
	 * Touch y at the press, used to detect a slide up.
	 */
	float y_start = 0;
	private long startTime;
	private Dialog recordIndicator;
	private MediaRecorder recorder;
	private OnFinishedRecordListener finishedListener;
	private OnIngRecordListener ingRecordListener;
	private updateTvTimeListener updateListener;
	private RecordingThread thread;
	/**
	 * Counted in 100 ms steps by the polling thread and reset on each press; being static lets
	 * getTime read it without an instance.
	 */
	static int elapsedMillis = 0;
	private static ImageView volumeImage, cancelView;
	private static TextView timeText;
	/**
	 * Indexed by the handler message's what, 0 to 4, from quietest to loudest.
	 */
	private static int[] volumeImages = { R.drawable.chat_voice_img1,
			R.drawable.chat_voice_img2, R.drawable.chat_voice_img3,
			R.drawable.chat_voice_img4, R.drawable.chat_voice_img5 };
	/**
	 * Recordings shorter than this wall-clock span are deleted instead of reported.
	 */
	private final static int MIN_INTERVAL_TIME = 2000;// 2s
	private Handler volumeHandler;
	/**
	 * Set by a slide-up cancel so that finishRecord skips the listener.
	 */
	private boolean isCancel;

	public void setSavePath(String path) {
		mFileName = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	public void setOnIngRecordListener(OnIngRecordListener listener) {
		ingRecordListener = listener;
	}

	public void setUpdateTimeListener(updateTvTimeListener listener) {
		updateListener = listener;
	}

	private Context context;

	public RecordButton(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		volumeHandler = new VolumeHandler();

	}

	/**
	 * Creates the sound directory if needed. When external storage is not mounted it shows a toast
	 * and returns false.
	 */
	public boolean setpath() {

		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/dianshangbao/sound";
			String name = "/"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ ".amr";
			File timePath = new File(path);
			if (!timePath.exists()) {
				timePath.mkdirs();
			}
			String chatVoicePath = path + name;
			AppLog.warn("voice", chatVoicePath);
			this.setSavePath(chatVoicePath);
			return true;
		} else {
			CommonConfirmDialog.toast("SD卡不可用，不能发表音频！");
			return false;
		}
		
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on ACTION_DOWN means the button receives no further events of this
			// gesture.
			if(!setpath())
			{
				return false;
			}
			isCancel = false;
			
			boolean canSend = getSDCardSize();
			if (canSend) {
				// Marks an active recording; up events and vipLimitHandler finish only while it is
				// set.
				isFinish = true;
				setBackgroundResource(R.drawable.chat_voice_bt_press);
			} else {
				return false;
			}
			y_start = event.getY();
			initDialogAndStartRecord();
			elapsedMillis = 0;

			break;
		case MotionEvent.ACTION_UP:

			if (mFileName == null) {
				return false;
			}
			if (isFinish) {
				finishRecord();
				setBackgroundResource(R.drawable.chat_voice_bt_noraml);
			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (mFileName == null) {
				return false;
			}
			final float y = event.getY();

			// Sliding up more than 120 pixels cancels, but only after at least one 100 ms tick.
			// The dialog switches to its cancel image and the file is deleted; the later up event
			// still dismisses the dialog but reports nothing.
			if (y_start - y > 120 && elapsedMillis != 0) {
				cancelView.setVisibility(View.VISIBLE);
				volumeImage.setVisibility(View.GONE);
				timeText.setVisibility(View.GONE);
				cancelRecord();
				isCancel = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture stops recording without deleting or reporting the file.
			stopRecording();
			if (recordIndicator != null)
				recordIndicator.dismiss();
			break;
		}
		return true;
	}

	/**
	 * Touching outside the dialog also dismisses it, so that too stops recording.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			stopRecording();
		}
	};

	boolean isFinish = false;

	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath, int secs);
	}

	public interface OnIngRecordListener {
		public void onInggRecord(String time);
	}

	public interface updateTvTimeListener {
		public void updateTime();
	}

	public void setVoiceFinish() {
		finishRecord();
		setBackgroundResource(R.drawable.chat_voice_bt_noraml);
	}

	private void initDialogAndStartRecord() {
		startTime = System.currentTimeMillis();
		recordIndicator = new Dialog(getContext(), R.style.like_toast_dialog_style);
		LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.chat_voice_layout, null);
		volumeImage = (ImageView) ll.findViewById(R.id.iv);
		timeText = (TextView) ll.findViewById(R.id.tv);
		volumeImage.setImageResource(R.drawable.chat_voice_img1);
		cancelView = (ImageView) ll.findViewById(R.id.iv2);
		recordIndicator.setContentView(ll, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		recordIndicator.setOnDismissListener(onDismiss);
		WindowManager.LayoutParams lp = recordIndicator.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;

		recordIndicator.setCanceledOnTouchOutside(true);
		// Recording begins before the dialog is shown, and startTime is taken just before for the
		// length check.
		startRecording();
		recordIndicator.show();
	}

	protected void finishRecord() {
		stopRecording();
		if (recordIndicator != null)
			recordIndicator.dismiss();

		// The length check uses wall-clock time, but the reported seconds come from the tick
		// counter and are truncated, e.g. 2900 ms of ticks reports 2.
		long intervalTime = System.currentTimeMillis() - startTime;
		isFinish = false;
		if (intervalTime < MIN_INTERVAL_TIME) {
			Toast.makeText(getContext(), "时间太短！", Toast.LENGTH_SHORT).show();
			File file = new File(mFileName);
			file.delete();
			return;
		}
		if (finishedListener != null && !isCancel)
			finishedListener.onFinishedRecord(mFileName, elapsedMillis / 1000);
	}

	public boolean getSDCardSize() {

		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Requires at least 1,048,576 bytes free, computed as block size times available blocks.
		if (blockSize * availableBlocks < 1024 * 1024) {
			CommonConfirmDialog.toast("SD卡可用空间不足！");
			return false;
		} else {
			return true;
		}

	}

	private void cancelRecord() {
		stopRecording();
		File file = new File(mFileName);
		file.delete();
	}

	private void startRecording() {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mFileName);

			// 配置录音机、录音文件
			try {

				// If prepare fails, a toast is shown and start runs anyway; start then throws, and
				// the outer catch releases the recorder.
				recorder.prepare();
			} catch (IOException e) {
				CommonConfirmDialog.toast("Sd卡可用空间不足");
				e.printStackTrace();
			}
			// 准备、开始

			recorder.start();
			thread = new RecordingThread();
			thread.start();

		} catch (Exception e) {
			e.printStackTrace();
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}
	}

	private class RecordingThread extends Thread {
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				elapsedMillis = (elapsedMillis + 100);
				int amplitude;
				// Uses the same lock as stopRecording, so the recorder is not read while being
				// released; the running check ends the loop once exit has been called.
				synchronized (RecordButton.this) {
					if (recorder == null || !running)
						break;

					amplitude = recorder.getMaxAmplitude();
				}
				// 获取声音振幅大小，拿到振幅的大小值，根据不同大小，设置音量图片的不同
				if (amplitude != 0) {
					// 10·log10 of the peak amplitude, e.g. 1000 gives 30, index 1; a peak of 32767
					// gives 45, index 4. Zero is skipped because its log is negative infinity.
					int volumeLevel = (int) (10 * Math.log(amplitude) / Math.log(10));
					if (volumeLevel < 26)
						volumeHandler.sendEmptyMessage(0);
					else if (volumeLevel < 32)
						volumeHandler.sendEmptyMessage(1);
					else if (volumeLevel < 38)
						volumeHandler.sendEmptyMessage(2);
					else if (volumeLevel < 43)
						volumeHandler.sendEmptyMessage(3);
					else
						volumeHandler.sendEmptyMessage(4);
				}
			}
		}
	};

	private void stopRecording() {

		// The listener is notified on every stop, including a cancel or a dismiss.
		if(updateListener!=null){
			updateListener.updateTime();
		}
		
		setBackgroundResource(R.drawable.chat_voice_bt_noraml);
		if (thread != null) {
			thread.exit();
			thread = null;
		}
		synchronized (this) {
			if (null != recorder) {
				try {
					// stop can throw when too little audio was captured; the recorder is still
					// released.
					recorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				recorder.release();
				recorder = null;
			}
		}

	}

	/**
	 * Formats seconds and hundredths, e.g. 2300 ms gives "2:30" and 2000 ms gives "2:00".
	 */
	public static String getTime() {
		int sec = elapsedMillis / 1000;
		int msec = elapsedMillis % 1000 / 10;
		if (msec == 0)
			return sec + ":00";
		else
			return sec + ":" + msec;
	}

	class VolumeHandler extends Handler {
		public void handleMessage(Message msg) {
			// Created in init, so messages are handled on the thread that built the button, where
			// the dialog views can be changed.
			volumeImage.setImageResource(volumeImages[msg.what]);
			String time = getTime();
			timeText.setText(time);
			if (ingRecordListener != null) {
				ingRecordListener.onInggRecord(time);
			}

		}
	}

	/**
	 * Any message while a recording is active ends it as a normal finish, resets the label, and
	 * shows a dialog. Its left button has no action; its right button starts a fixed component in
	 * another package.
	 */
	public Handler vipLimitHandler = new Handler() {

		public void handleMessage(Message msg) {
			
				if (isFinish) {
					setText("按下讲话");
					finishRecord();
					setBackgroundResource(R.drawable.chat_voice_bt_noraml);
					
					CommonConfirmDialog dialog=new CommonConfirmDialog(context);
					dialog.setMessage("马上开通VIP享受超长语音消息！");
					dialog.setLeftButtonText("不了");
					dialog.setRightButtonText("开通");
					dialog.setLeftButtonListener(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					dialog.setRightButtonListener(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 跳转到开通vip页面
							Intent intent = new Intent();
							intent.setComponent(new ComponentName("com.baomihua.bmhshuihulu",
									"com.baomihua.bmhshuihulu.vip.VipOpenActivity"));
							intent.setAction(Intent.ACTION_VIEW);
							context.startActivity(intent);
						}
					});
					dialog.show();
				}
			}
	};
}
