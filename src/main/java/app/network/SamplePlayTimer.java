/*
 * Counts down each sample-play question, showing the remaining seconds as 00:SS. At zero it shows
 * the result with no answer and resets straight to the next question. Unlike QuizBoardTimer, there
 * is no resumed check and no delay.
 */
package app.network;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.pelvatro.quiz.SamplePlayActivity;

public class SamplePlayTimer extends CountDownTimer {

    public final SamplePlayActivity activity;

    public SamplePlayTimer(SamplePlayActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        SamplePlayActivity.showResult(activity, null);
        activity.resetForNextQuestion(activity.buildQuestionRequest());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;

        String secondsStr;
        // Single digits are zero-padded, so 7 seconds shows as 00:07.
        if (seconds > 9) {
            secondsStr = seconds + "";
        } else {
            secondsStr = "0" + seconds;
        }
        activity.timeText.setText("00:" + secondsStr);
    }
}
