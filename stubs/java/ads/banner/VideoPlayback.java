/* Stand-in for the ad SDK's video playback base (ad service, not rebuilt here): the context, the
   dialog flags and the audio focus listener shared by the video controllers. */
package ads.banner;

import android.content.Context;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public abstract class VideoPlayback {
    public WeakReference<Context> contextRef;
    public int state;
    public boolean dialogShown;
    public boolean dialogRequested;

    /** Losing the audio focus pauses the video. */
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) pause();
        }
    };

    public abstract void pause();

    public void onDialogFailed() {
        dialogRequested = false;
    }
}
