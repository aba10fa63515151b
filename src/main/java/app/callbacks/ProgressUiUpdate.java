/*
 * On the Settings UI thread, shows the percent label, sets the preview text size to the raw
 * progress value and saves that value as versionDefault.
 */
package app.callbacks;

public class ProgressUiUpdate implements Runnable {
    public final ProgressRunnable runnable;

    public ProgressUiUpdate(ProgressRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.listener.settings.fontSizeText.setText(runnable.percent + "%");
        runnable.listener.settings.fontPreview.setTextSize(runnable.progress);

        runnable.listener.settings.preferences.setString("versionDefault",
                String.valueOf(runnable.progress));
    }
}
