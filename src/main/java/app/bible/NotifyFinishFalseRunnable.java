/*
 * Holds a listener so that a later run() reports failure to it through onFinish(false); the
 * listener must be non-null by then.
 */
package app.bible;

import app.callbacks.OnFinishListener;

public final class NotifyFinishFalseRunnable implements Runnable
{
	public final OnFinishListener callback;

	public NotifyFinishFalseRunnable(final OnFinishListener callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		callback.onFinish(false);
	}
}
