package app.bible;

import app.callbacks.OnFinishListener;

/**
 * Each run calls onFinish(false), the same as NotifyFinishFalseRunnable.
 */
public final class NotifyFinishFalseTaskRunnable implements Runnable
{
	public final OnFinishListener callback;

	public NotifyFinishFalseTaskRunnable(final OnFinishListener callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		callback.onFinish(false);
	}
}
