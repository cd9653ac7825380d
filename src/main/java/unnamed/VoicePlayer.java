package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one chat voice message at a time. Starting a new one, or stopVoice, stops the current
 * message first; the finish callback of a message runs on the main thread once it ends,
 * fails or is stopped, so its row can stop animating.
 */
public class VoicePlayer {

    private static VoicePlayer instance;

    private MediaPlayer player;
    private Runnable onFinish;

    public static synchronized VoicePlayer getIns() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /**
     * Plays the audio file at path; onFinish runs when playback ends (or cannot start).
     */
    public void playVoice(String path, Runnable onFinish) {
        stopVoice();
        this.onFinish = onFinish;
        if (path == null || path.length() == 0) {
            finish();
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(path);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    if (m == player) {
                        release();
                        finish();
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    if (m == player) {
                        release();
                        finish();
                    }
                    return true;
                }
            });
            mp.prepare();
            mp.start();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            release();
            finish();
        }
    }

    /**
     * Stops the message playing now, if any, and runs its finish callback.
     */
    public void stopVoice() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            release();
        }
        finish();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void finish() {
        Runnable callback = onFinish;
        onFinish = null;
        if (callback != null) {
            callback.run();
        }
    }
}
