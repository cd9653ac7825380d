package unnamed;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short beep played when the scanner has read a code. The scanner waits getTimeDuration()
 * milliseconds, the length of the beep, before acting on the result.
 */
public class BeepManager {

    private static final int BEEP_DURATION_MS = 150;
    private static final int BEEP_VOLUME = 80;

    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
        } catch (RuntimeException e) {
            // no audio output available: scanning works without the beep
            toneGenerator = null;
        }
    }

    public synchronized void startRing() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        }
    }

    /**
     * Length of the beep in milliseconds.
     */
    public long getTimeDuration() {
        return BEEP_DURATION_MS;
    }

    /**
     * Frees the tone generator; later startRing calls are silent.
     */
    public synchronized void releaseRing() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
