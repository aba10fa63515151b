package app.callbacks;

public interface OnFinishListener {

	/**
	 * Single callback method; the flag arrives as showDelete.
	 */
	void onFinish(boolean showDelete);
}
