/*
 * Drives the per-question countdown on the quiz board. Each tick updates the timerLine progress,
 * its colour and the 00:SS label. When time runs out the question counts as unanswered: a result
 * request is built with the answer marked false, the answers board is frozen, and two seconds
 * later resetForNextQuestion receives that request. Both callbacks do nothing while
 * activity.isResumed is false.
 */
package app.network;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.pelvatro.quiz.QuizBoardActivity;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.network.models.QuizQuestion;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizBoardTimer extends CountDownTimer {

    public final QuizBoardActivity activity;
    /**
     * Full length of the countdown in milliseconds, used only as the denominator for the progress
     * percentage.
     */
    public final int totalMillis;

    public QuizBoardTimer(QuizBoardActivity activity, long millisInFuture, long countDownInterval, int totalMillis) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.totalMillis = totalMillis;
    }

    @Override
    public void onFinish() {
        // A finish while the activity is paused submits nothing and does not advance to the next
        // question.
        if(activity.isResumed){
            activity.showResult(null);
            QuizQuestion question = activity.questionBoard.getQuestion();
            JSONObject request = activity.buildQuestionRequest();
            // If the request has no data object or the current question is null, the exception is
            // caught and the request is still passed on, without an answer.
            try {
                JSONObject data = request.getJSONObject("data");
                JSONObject answer = new JSONObject();
                answer.put("question_uid", question.uid);
                answer.put("result", false);
                data.put("answer", answer);
                data.put("time_used", activity.timeUsed);
                request.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            activity.answersBoard.freeze();
            new Handler().postDelayed(() -> activity.resetForNextQuestion(request), 2000);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        if(activity.isResumed) {
            long seconds = millisUntilFinished / 1000;
            // Share of the total time still remaining, as a percentage
            double value = seconds/(double) (totalMillis/1000);
            // Example: totalMillis 30000 with 14500 ms left gives seconds 14, value 14/30 ≈ 0.467
            // and remaining 47, which falls in the drawn_color band.
            int remaining = Math.round((float) (value * 100));
            Log.d("wowow", value+"="+remaining+"@"+(double) seconds+"@"+(double) (totalMillis/1000));
            Drawable dr = activity.timerLine.getProgressDrawable();
            activity.timerLine.setProgress(remaining);
            // The colour bands are 50 and above, 21 to 49, and 20 or below.
            if(remaining >= 50){
                dr.setColorFilter(activity.resources.getColor(R.color.correct_result_message_color), PorterDuff.Mode.MULTIPLY);
            }else if(remaining > 20){
                dr.setColorFilter(activity.resources.getColor(R.color.drawn_color), PorterDuff.Mode.MULTIPLY);
            }else{
                dr.setColorFilter(activity.resources.getColor(R.color.loss_color), PorterDuff.Mode.MULTIPLY);
            }
            String secondsStr;
            if (seconds > 9) {
                secondsStr = seconds + "";
            } else {
                secondsStr = "0" + seconds;
            }
            try {
                activity.timeText.setText("00:" + secondsStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
