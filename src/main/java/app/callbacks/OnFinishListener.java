package app.callbacks;

public interface OnFinishListener {

	/**
	 * Single callback method; success tells whether the work finished without an error.
	 */
	void onFinish(boolean success);
}
