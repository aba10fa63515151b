/*
 * Holds a listener so that a later run() reports success to it through onFinish(true); the
 * listener must be non-null by then.
 */
package app.bible;

import app.callbacks.OnFinishListener;

public final class NotifyFinishTrueRunnable implements Runnable
{
	public final OnFinishListener callback;

	public NotifyFinishTrueRunnable(final OnFinishListener callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		callback.onFinish(true);
	}
}
