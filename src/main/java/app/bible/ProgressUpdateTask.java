/*
 * Captures one progress step, current out of max, together with the label and bar that display it.
 * On run() it passes all four to BibleDatabase.updateProgress, so the values used are the ones
 * fixed at construction even if the caller has moved on.
 */
package app.bible;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Simple runnable that delegates progress updates to the database.
 */
public final class ProgressUpdateTask implements Runnable
{
	public final BibleDatabase updater;
	public final int current;
	public final int max;
	public final TextView label;
	public final ProgressBar progressBar;

	public ProgressUpdateTask(final BibleDatabase updater,
	                   final int current,
	                   final int max,
	                   final TextView label,
	                   final ProgressBar progressBar)
	{
		this.updater = updater;
		this.current = current;
		this.max = max;
		this.label = label;
		this.progressBar = progressBar;
	}

	@Override
	public void run()
	{
		updater.updateProgress(current, max, label, progressBar);
	}
}
