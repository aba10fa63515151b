/*
 * Runs solo practice rounds. onCreate shows the stored score and sends the first question request
 * through AdHelper.sendRequest. A good reply fills the two boards from its first data item and
 * shows the post button. The question board's setup callback starts a SamplePlayTimer for the
 * remaining time. A tap on the post button stops that timer, shows and records the result, freezes
 * the answers, and two seconds later clears the screen and requests the next question. The asked
 * question uids and the results are kept as JSON array strings in PreferencesManager, where both
 * the next request and the score read them back. Background music starts with the first reply and
 * follows the pause, resume and destroy callbacks.
 */
package com.pelvatro.quiz;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.views.AnswersBoard;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.components.views.QuestionBoard;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;

import java.util.ArrayList;
import java.util.Random;

import app.bible.network.models.AnswerOption;
import app.bible.network.models.QuizQuestion;
import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.network.SamplePlayDataSourceFactory;
import app.network.SamplePlayTimer;
import app.util.AdHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Practice play without an opponent: one question at a time from questions@getSampleQuestion,
 * with the same board, timer and sounds as a challenge. The questions asked are kept in the
 * sample_questions preference (so the server sends new ones) and the results in sample_answers,
 * from which the practice score is counted.
 */
public class SamplePlayActivity extends BaseView implements View.OnClickListener, ApiCallback,
        QuestionBoard.OnQuestionSetUpFinishListener {

    public PreferencesManager sessionManager;
    public Resources resources;
    public QuestionBoard questionBoard;
    public AnswersBoard answersBoard;
    public TextView timeText;
    public TextView resultMessage;
    public TextView scoreText;
    public ProgressBar progressBar;
    public CustomButton postAnswerButton;
    public SamplePlayTimer questionTimer;
    /**
     * Created lazily by startBackgroundMusic and set back to null by releasePlayer; a non-null
     * value means a player already exists.
     */
    public SimpleExoPlayer backgroundPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_play_layout);
        setStatus();

        sessionManager = PreferencesManager.getInstance();
        resources = getResources();
        questionBoard = findViewById(R.id.question_board);
        questionBoard.setOnQuestionSetUpFinishListener(this);
        answersBoard = findViewById(R.id.answers_board);
        timeText = findViewById(R.id.time);
        resultMessage = findViewById(R.id.result_message);
        scoreText = findViewById(R.id.sample_score);
        progressBar = findViewById(R.id.progress_bar);
        postAnswerButton = findViewById(R.id.post_answer);
        postAnswerButton.setOnClickListener(this);

        // The score is drawn from stored answers before any question arrives, so earlier practice
        // results show at once.
        showScore();
        requestQuestion(buildQuestionRequest());
    }

    /**
     * Asks for a question not asked before in practice.
     */
    public JSONObject buildQuestionRequest() {
        JSONObject request = new JSONObject();
        // If the stored asked list cannot be parsed, the catch is reached before data is put, and
        // the request goes out with only its action.
        try {
            request.put("action", "questions@getSampleQuestion");
            JSONObject data = new JSONObject();
            User user = sessionManager.getUser();
            // With no signed-in user an empty uid is sent rather than skipping the request.
            data.put("user_uid", user != null ? user.uid : "");
            JSONArray asked = new JSONArray(sessionManager.getSampleQuestions());
            data.put("asked", asked);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    public final void requestQuestion(JSONObject request) {
        // Hidden again by both onSuccess and onFailure, so every request shows it until its reply
        // comes back.
        progressBar.setVisibility(View.VISIBLE);
        AdHelper.sendRequest(request, this);
    }

    /**
     * Clears the boards and asks for the next question; the last result stays shown until it
     * arrives.
     */
    public void resetForNextQuestion(JSONObject request) {
        // The timer of the finished question is stopped first, so it does not keep counting while
        // the boards are cleared.
        cancelQuestionTimer();
        // Hidden until onSuccess shows it for the new question, so nothing can be posted against
        // empty boards.
        postAnswerButton.setVisibility(View.GONE);
        questionBoard.resetQuestion();
        answersBoard.resetAnswer();
        answersBoard.reset();
        answersBoard.clear();
        questionBoard.clear();
        requestQuestion(request);
    }

    /**
     * Shows and sounds the result of the answer (null: the time ran out) and records it.
     */
    public static void showResult(SamplePlayActivity activity, AnswerOption answer) {
        Resources resources = activity.resources;
        if (answer == null) {
            activity.resultMessage.setText(resources.getString(R.string.time_out));
            activity.resultMessage.setTextColor(resources.getColor(R.color.error_result_message_color));
            AdHelper.playSound(activity, R.raw.sound_wrong);
        } else if (answer.correct) {
            activity.resultMessage.setText(pickRandomString(resources, R.array.correct_emojis));
            activity.resultMessage.setTextColor(resources.getColor(R.color.correct_result_message_color));
            AdHelper.playSound(activity, R.raw.sound_correct);
        } else {
            activity.resultMessage.setText(pickRandomString(resources, R.array.wrong_emojis));
            activity.resultMessage.setTextColor(resources.getColor(R.color.error_result_message_color));
            AdHelper.playSound(activity, R.raw.sound_wrong);
        }
        // The result is stored under the uid of the question still on the board; if the board
        // holds no question, nothing is recorded, but the message and sound still play.
        QuizQuestion question = activity.questionBoard.getQuestion();
        if (question != null) {
            // A time-out counts as a wrong answer: only a non-null correct answer stores true.
            recordAnswer(activity.sessionManager, question.uid, answer != null && answer.correct);
        }
        // Runs after recordAnswer so the new result is counted; with one right answer out of two
        // stored, a right answer changes the text from "Score: 1/2" to "Score: 2/3".
        activity.showScore();
    }

    public static String pickRandomString(Resources resources, int arrayRes) {
        String[] texts = resources.getStringArray(arrayRes);
        // The array must not be empty, because Random.nextInt(0) throws IllegalArgumentException.
        return texts[new Random().nextInt(texts.length)];
    }

    /**
     * Adds the question to sample_questions and {question_uid, result} to sample_answers.
     */
    public static void recordAnswer(PreferencesManager session, String questionUid, boolean result) {
        try {
            // Both arrays are read again from the preferences on each call and appended to, so a
            // repeated question uid is stored a second time.
            JSONArray questions = new JSONArray(session.getSampleQuestions());
            questions.put(questionUid);
            JSONArray answers = new JSONArray(session.getSampleAnswers());
            JSONObject answer = new JSONObject();
            answer.put("question_uid", questionUid);
            answer.put("result", result);
            answers.put(answer);
            // Nothing is written until both arrays are built, so a parse failure in either leaves
            // both preferences unchanged.
            session.setString("sample_questions", questions.toString());
            session.setString("sample_answers", answers.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Right answers out of all recorded practice answers, e.g. "Score: 3/5".
     */
    public static String scoreOf(String sampleAnswers) {
        int right = 0;
        int total = 0;
        try {
            JSONArray answers = new JSONArray(sampleAnswers);
            // total is taken before the loop, so if an element is not an object the loop stops
            // early but the count of all entries still stands; a string that cannot be parsed
            // gives "Score: 0/0".
            total = answers.length();
            for (int i = 0; i < answers.length(); i++) {
                // An entry with no result key counts as wrong, because optBoolean falls back to
                // false.
                if (answers.getJSONObject(i).optBoolean("result")) right++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "Score: " + right + "/" + total;
    }

    public final void showScore() {
        scoreText.setText(scoreOf(sessionManager.getSampleAnswers()));
    }

    @Override
    public void onClick(View view) {
        // Any other view that shares this listener is ignored.
        if (view.getId() != R.id.post_answer) return;
        AnswerOption answer = answersBoard.getAnswer();
        // Nothing happens with no option chosen or after an answer is posted, so a second tap
        // during the two-second pause cannot post twice.
        if (answer == null || answersBoard.isFrozen()) return;
        cancelQuestionTimer();
        showResult(this, answer);
        answersBoard.freeze();
        // The request is built only when the delay ends, after recordAnswer, so the uid just
        // answered is already in the asked list sent to the server.
        new Handler().postDelayed(() -> resetForNextQuestion(buildQuestionRequest()), 2000);
    }

    @Override
    public void onSetUp(int remainingTimeMillis) {
        // Any earlier timer is cancelled first, so only one timer runs for the question on screen.
        cancelQuestionTimer();
        questionTimer = new SamplePlayTimer(this, remainingTimeMillis, 1000);
        questionTimer.start();
    }

    public final void cancelQuestionTimer() {
        if (questionTimer != null) {
            // Nulling the field makes a second call a no-op, which onDestroy and
            // resetForNextQuestion rely on.
            questionTimer.cancel();
            questionTimer = null;
        }
    }

    /**
     * Reads the first question of the reply's data array (the keys of questions@getQuestion).
     */
    public static QuizQuestion parseQuestion(JSONObject item, ArrayList<AnswerOption> options) throws JSONException {
        QuizQuestion question = new QuizQuestion();
        // question, question_uid and timeMillis are required and throw JSONException when missing;
        // question_type falls back to 0.
        question.text = item.getString("question");
        question.uid = item.getString("question_uid");
        question.timeMillis = item.getInt("timeMillis");
        question.type = item.optInt("question_type");
        JSONArray jOptions = item.optJSONArray("options");
        // A missing options array leaves the caller's list empty instead of failing; options are
        // added to the list passed in, which the caller then gives to the answers board.
        for (int i = 0; jOptions != null && i < jOptions.length(); i++) {
            AnswerOption option = new AnswerOption();
            option.text = jOptions.getJSONObject(i).getString("text");
            option.correct = jOptions.getJSONObject(i).getBoolean("correct");
            options.add(option);
        }
        return question;
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        // The music starts with the first reply, even one without a question; later calls return
        // at once because the player already exists.
        startBackgroundMusic();
        try {
            JSONArray data = response.optJSONArray("data");
            if (response.optBoolean("status") && data != null && data.length() > 0) {
                ArrayList<AnswerOption> options = new ArrayList<>();
                QuizQuestion question = parseQuestion(data.getJSONObject(0), options);
                resultMessage.setText("");
                // The board is unfrozen before the new options are set, because onClick ignores
                // taps while it is frozen.
                answersBoard.unfreeze();
                answersBoard.initializeAnswerOptions(options);
                questionBoard.initializeQuestionBoard(question);
                postAnswerButton.setVisibility(View.VISIBLE);
            } else {
                postAnswerButton.setVisibility(View.GONE);
                AdHelper.showMessage(this, "Couldn't get any question");
            }
        } catch (JSONException e) {
            // A reply with a malformed question leaves the boards empty and the post button in its
            // previous state, with no message shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        // No retry is made; after resetForNextQuestion the post button stays hidden, so the round
        // stops here.
        AdHelper.showMessage(this, "Error has occurred");
    }

    /**
     * Opens the given source on the background music and closes it again, for
     * SamplePlayDataSourceFactory; the player opens it itself.
     */
    public static void openBackgroundMusic(RawResourceDataSource source) {
        try {
            source.open(new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.beat1)));
            // The source is closed only when open succeeds; a failed open is just printed.
            source.close();
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops the background music while the background_sound preference is on (the default).
     */
    public final void startBackgroundMusic() {
        // isFinishing stops a reply that arrives while the activity is closing from creating a
        // player that onDestroy would never release.
        if (backgroundPlayer != null || isFinishing()) return;
        // The preference is read directly from PreferencesManager.preferences, defaulting to true
        // when never set.
        if (!PreferencesManager.preferences.getBoolean("background_sound", true)) return;
        backgroundPlayer = new SimpleExoPlayer.Builder(this).build();
        SamplePlayDataSourceFactory factory = new SamplePlayDataSourceFactory(new RawResourceDataSource(this));
        backgroundPlayer.setMediaSource(new ProgressiveMediaSource.Factory(factory)
                .createMediaSource(MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(R.raw.beat1))));
        // REPEAT_MODE_ALL restarts the single track whenever it ends.
        backgroundPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        backgroundPlayer.prepare();
        backgroundPlayer.setPlayWhenReady(true);
    }

    public final void releasePlayer() {
        if (backgroundPlayer != null) {
            backgroundPlayer.setPlayWhenReady(false);
            backgroundPlayer.stop();
            backgroundPlayer.release();
            // Nulling the field lets startBackgroundMusic create a new player if it runs again.
            backgroundPlayer = null;
        }
    }

    @Override
    public void onPause() {
        // Playback is only paused here, not released, so onResume can carry on with the same
        // player.
        if (backgroundPlayer != null) backgroundPlayer.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (backgroundPlayer != null) backgroundPlayer.setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the player is released and before the superclass runs.
        cancelQuestionTimer();
        releasePlayer();
        super.onDestroy();
    }
}
