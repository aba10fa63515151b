/*
 * Wraps a call to MainActivity.createBookFolders so it can run later as a Runnable; run passes on,
 * unchanged, the flag and four strings captured at construction.
 */
package app.callbacks;

import com.pelvatro.MainActivity;

public final class DialogRunnable implements Runnable {
    public final MainActivity activity;
    public final int flag;
    public final String text1;
    public final String text2;
    public final String text3;
    public final String text4;

    public DialogRunnable(MainActivity activity, int flag, String text1, String text2, String text3, String text4) {
        this.activity = activity;
        this.flag = flag;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
    }

    @Override
    public final void run() {
        activity.createBookFolders(this.flag, this.text1, this.text2, this.text3, this.text4);
    }
}
