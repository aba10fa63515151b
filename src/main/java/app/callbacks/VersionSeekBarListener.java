/*
 * Shows and updates the font preview as the seek bar moves. Each change saves the raw progress as
 * versionDefault and scales it to a percent. Both values then go to ProgressRunnable on a new
 * thread, which forwards them to the UI thread.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.pelvatro.Settings;


public class VersionSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Settings settings;

    public VersionSeekBarListener(Settings settings) {
        this.settings = settings;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        if (settings.fontPreview.getVisibility() == View.GONE) {
            settings.fontPreview.setVisibility(View.VISIBLE);
        }

        settings.preferences.setString("versionDefault",
                String.valueOf(progress));
        // Example: progress 10 gives 10 * 100 / 25 = 40, and progress 25 gives 100.
        int newProgress = progress * 100 / 25;

        Log.d("new" + progress, progress + " " + newProgress);
        new Thread(new ProgressRunnable(this, newProgress, progress))
                .start();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        settings.fontPreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        settings.fontPreview.setVisibility(View.GONE);
    }
}
