/*
 * Carries a font-size percent and the raw seek-bar progress from VersionSeekBarListener and, when
 * run on a worker thread, hands them to ProgressUiUpdate on the Settings UI thread.
 */
package app.callbacks;

public class ProgressRunnable implements Runnable {
    public final VersionSeekBarListener listener;
    public final int percent;
    public final int progress;

    public ProgressRunnable(VersionSeekBarListener listener, int percent, int progress) {
        this.listener = listener;
        this.percent = percent;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.settings.runOnUiThread(new ProgressUiUpdate(this));
    }
}
