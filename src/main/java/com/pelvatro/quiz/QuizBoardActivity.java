/*
 * Runs one timed question round of a quiz challenge against a server reached through
 * AdHelper.sendRequest. onCreate reads the opponent and challenge from the intent, preloads
 * interstitial and rewarded ads and sends the first question request. Each reply comes back to
 * onSuccess, which fills the question and answer boards. The board then calls onSetUp to start the
 * question timer, and posting an answer shows the result and, after a pause, sends that answer in
 * the request for the next question. When a reply carries results instead of a question, an ad or
 * the result screen is shown. Failed requests are resent from lastRequest, and a native ad is
 * reloaded on a 70-second timer while the screen is resumed.
 */
package com.pelvatro.quiz;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvatro.BibleReader;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Config;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.views.AnswersBoard;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.components.views.QuestionBoard;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.util.AdHelper;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.appevents.AppEventsLogger;
import app.network.QuizBoardAdDismissCallback;
import app.network.InterstitialLoadCallback;
import app.network.RewardedLoadCallback;
import app.network.QuizBoardTimer;
import app.bible.network.models.AnswerOption;
import app.bible.network.models.QuizQuestion;
import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizBoardActivity extends BaseView
        implements View.OnClickListener,
        ApiCallback,
        QuestionBoard.OnQuestionSetUpFinishListener,
        Config.OnNativeAdLoaded {

    public PreferencesManager userSession;
    public Challenge challenge;
    public User opponent;
    public QuestionBoard questionBoard;
    public AnswersBoard answersBoard;
    public TextView timeText;
    public CountDownTimer questionTimer;
    public TextView resultMessage;
    public CustomButton postAnswerButton;
    public ProgressBar progressBar;
    public TextView mySampleScoreText;
    public TextView opponentSampleScoreText;
    public ProgressBar timerLine;
    public NativeAd nativeAd;
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    /**
     * Sent as time_used with each posted answer and with the wrong-answer post from onPause.
     */
    public int timeUsed = 0;
    public FrameLayout adContainer;
    public ConstraintLayout rootLayout;
    public CountDownTimer adTimer;
    public Resources resources;
    /**
     * Starts true, cleared in onPause and set again in onResume. It decides whether the ad timer
     * runs and whether a reply starts or stops the background music.
     */
    public boolean isResumed = true;
    /**
     * The last payload handed to requestQuestion, so onFailure can resend exactly the same
     * request.
     */
    public JSONObject lastRequest;
    /**
     * Counts consecutive failed requests; onSuccess resets it to 0.
     */
    public int retryCount = 0;
    public ImageView bottomImageDecorator;
    /**
     * Becomes true only once the background bitmap is applied, so later replies skip the config
     * images.
     */
    public boolean backgroundImageSet = false;
    public SimpleExoPlayer backgroundPlayer;

    /**
     * Nulling the field after cancelling lets repeated calls from onClick, onPause, onBackPressed
     * and onDestroy do nothing.
     */
    public final void cancelQuestionTimer() {
        if (questionTimer != null) {
            questionTimer.cancel();
            questionTimer = null;
        }
    }

    /**
     * Returns one random entry from a string-array resource, used for the emoji shown after an
     * answer.
     */
    public final String pickRandomString(int arrayRes) {
        String[] inWords = resources.getStringArray(arrayRes);
        int min = 0;
        int max = inWords.length - 1;
        Random random = new Random();
        // nextInt(max - min + 1) + min is nextInt(length): for a 5-entry array max is 4, giving an
        // index from 0 to 4. An empty array makes nextInt throw.
        int index = random.nextInt(max - min + 1) + min;
        return inWords[index];
    }

    /**
     * Builds on the question request, so the payload keeps the questions@getQuestion action and
     * the same ids, and adds the answered question uid, whether the answer was correct, and
     * time_used.
     */
    public final JSONObject buildAnswerPayload(QuizQuestion question, AnswerOption answer) {
        // If question is null, the NullPointerException is caught and the payload goes out without
        // the answer block.
        JSONObject payload = buildQuestionRequest();

        try {
            JSONObject dataBlock = payload.getJSONObject("data");
            JSONObject answerResult = new JSONObject();
            answerResult.put("question_uid", question.uid);
            answerResult.put("result", answer.correct);
            dataBlock.put("answer", answerResult);
            dataBlock.put("time_used", timeUsed);
            payload.put("data", dataBlock);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return payload;
    }

    /**
     * Requests go out only when challenge, opponent and the stored user all exist; otherwise
     * nothing is sent and the spinner stays as it was.
     */
    public final void requestQuestion(JSONObject payload) {
        if (challenge == null) return;
        if (opponent == null) return;
        if (userSession.getUser() == null) return;

        progressBar.setVisibility(View.VISIBLE);
        // Stored before sending so a failure reported to onFailure can resend this payload.
        lastRequest = payload;
        AdHelper.sendRequest(payload, this);
    }

    /**
     * Builds the base payload of action plus challenge, user and opponent uids. requireNonNull
     * turns a missing user into a NullPointerException, which is caught, so the payload is
     * returned without its data block.
     */
    public final JSONObject buildQuestionRequest() {
        JSONObject payload = new JSONObject();

        try {
            payload.put("action", "questions@getQuestion");
            JSONObject dataBlock = new JSONObject();
            dataBlock.put("challenge_uid", challenge.uid);
            dataBlock.put("user_uid", Objects.requireNonNull(userSession.getUser()).uid);
            dataBlock.put("opponent_uid", opponent.uid);
            payload.put("data", dataBlock);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Log.d("payload", payload.toString());
        return payload;
    }

    /**
     * finish removes the quiz board from the back stack, so leaving the result screen does not
     * return to a finished round.
     */
    public final void openResultActivity() {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("challenge_key", challenge);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the given source on the background music, for QuizBoardDataSourceFactory.
     */
    public static void openBackgroundMusic(RawResourceDataSource source) {
        try {
            source.open(new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.beat1)));
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a native ad reload 70 seconds ahead. Because onLoad calls this again for each new
     * ad, the ad keeps refreshing every 70 seconds while resumed.
     */
    public final void startAdTimer() {
        if (isResumed == false) return;
        if (adTimer != null) adTimer.cancel();
        int value = 70; // Seconds
        // 1000 * 70 gives a 70000 ms countdown with 1-second ticks; onTick does nothing, so only
        // the finish matters.
        adTimer = new CountDownTimer((1000 * value), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The old ad is destroyed even when paused; the reload only happens if the
                // activity is still resumed.
                if (nativeAd != null) nativeAd.destroy();
                if (isResumed == true) {
                    adTimer.cancel();
                    adTimer = null;
                    AdHelper.loadNativeAd(QuizBoardActivity.this,
                            adContainer, null, null,
                            true,  false,
                            QuizBoardActivity.this, BibleReader.class);
                }
            }
        }.start();
    }

    /**
     * Slides both boards, the button and the result message out, empties the boards, then sends
     * the payload, which already carries the posted answer.
     */
    public void resetForNextQuestion(JSONObject payload) {

        animateView(questionBoard, R.anim.from_middle_to_left);
        animateView(answersBoard, R.anim.from_middle_to_left);

        postAnswerButton.setVisibility(View.GONE);
        animateView(postAnswerButton, R.anim.from_top_to_bottom);

        animateView(resultMessage, R.anim.from_top_to_bottom);
        clearResultMessage();

        // Boards are emptied before the request, so onSuccess fills fresh ones with the next
        // question.
        questionBoard.resetQuestion();
        answersBoard.resetAnswer();
        answersBoard.reset();
        answersBoard.clear();
        questionBoard.clear();

        this.requestQuestion(payload);
    }

    public final void animateView(View view, int animation) {
        view.startAnimation(AnimationUtils.loadAnimation(this, animation));
    }

    public final void clearResultMessage() {
        resultMessage.setText("");
    }

    /**
     * A null answer means time ran out and shows the time-out text in the error colour; otherwise
     * a random correct or wrong emoji is shown, each with its own sound.
     */
    public final void showResult(AnswerOption answer) {
        if (answer == null) {
            resultMessage.setText(resources.getString(R.string.time_out));
            resultMessage.setTextColor(resources.getColor(R.color.error_result_message_color));
            AdHelper.playSound(this, R.raw.sound_wrong);
        } else if (answer.correct) {
            resultMessage.setText(pickRandomString(R.array.correct_emojis));
            resultMessage.setTextColor(resources.getColor(R.color.darkColor));
            AdHelper.playSound(this, R.raw.sound_correct);
        } else {
            resultMessage.setText(pickRandomString(R.array.wrong_emojis));
            resultMessage.setTextColor(resources.getColor(R.color.darkColor));
            AdHelper.playSound(this, R.raw.sound_wrong);
        }

        // Animate result message view
        animateView(resultMessage, R.anim.from_bottom_to_middle);
    }

    /**
     * Stops the question timer and the music before the screen is left.
     */
    @Override
    public void onBackPressed() {
        cancelQuestionTimer();
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Ignored until an option is chosen; the timer is cancelled even if the answer was already
        // posted.
        if (view.getId() == R.id.post_answer) {
            if (answersBoard.getAnswer() == null) return;

            cancelQuestionTimer();
            // Skip if the answer was already posted
            if (answersBoard.isFrozen()) return;

            AnswerOption answer = answersBoard.getAnswer();
            QuizQuestion question = questionBoard.getQuestion();

            // The result appears right away, before the answer is sent.
            showResult(answer);

            final JSONObject finalPayload = buildAnswerPayload(question, answer);

            // Freezing the board makes another tap return at the frozen check until onSuccess
            // unfreezes it.
            answersBoard.freeze();

            // The 2000 ms delay leaves the result message on screen before the next question is
            // requested.
            Handler handler = new Handler();
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            resetForNextQuestion(finalPayload);
                        }
                    },
                    2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz_board_layout);

        adContainer = findViewById(R.id.template_ad);

        setStatus();

        rootLayout = findViewById(R.id.root);
        bottomImageDecorator = findViewById(R.id.bottom_image_decorator);
        userSession = PreferencesManager.getInstance();
        AppEventsLogger.newLogger(this).logEvent("Quiz Play", null);

        resources = getResources();

        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // One dismiss callback is shared by both ad load callbacks.
        QuizBoardAdDismissCallback adDismissCallback = new QuizBoardAdDismissCallback(this);

        // Prepare for interstitial ad
        InterstitialAd.load(this, resources.getString(R.string.addmob_app_id),
                MyApplication.buildAdRequest(),
                new InterstitialLoadCallback(this, adDismissCallback)
        );

        // Prepare for rewarded videos
        RewardedAd.load(this, resources.getString(R.string.rewareded_add_unit),
                MyApplication.buildAdRequest(),
                new RewardedLoadCallback(this, adDismissCallback)
        );

        // Opponent and challenge arrive as parcelables under the same keys MyQuizPlays uses. If
        // either is missing, requestQuestion later sends nothing.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            if (bundle.containsKey("opponent_key")) {
                opponent = bundle.getParcelable("opponent_key");
            }

            if (bundle.containsKey("challenge_key")) {
                challenge = bundle.getParcelable("challenge_key");
            }

            if (opponent != null) {
                // Splits on single spaces and labels the score with the first part, so "Ana Maria"
                // becomes "Ana's Score". A name made only of spaces leaves no parts and falls back
                // to "Opponent Score".
                String[] nameParts = opponent.name.split("\\ ");
                String name = nameParts.length > 0 ? nameParts[0] + "'s Score" : "Opponent Score";
                ((TextView) findViewById(R.id.opponent_name_on_score)).setText(name);
            }
        }

        AdHelper.loadNativeAd(this, adContainer, null, null,
                true,  false, this, BibleReader.class);

        progressBar = findViewById(R.id.progress_bar);

        mySampleScoreText = findViewById(R.id.my_sample_score_tv);
        opponentSampleScoreText = findViewById(R.id.opponent_sample_score_tv);

        timerLine = findViewById(R.id.timer_line);

        questionBoard = findViewById(R.id.question_board);
        // The question board reports back through onSetUp once a question is laid out, which
        // starts the timer.
        questionBoard.setOnQuestionSetUpFinishListener(this);

        answersBoard = findViewById(R.id.answers_board);

        // Raise the answers board above the other views
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            answersBoard.setZ(10.0f);
        }

        timeText = findViewById(R.id.time);
        resultMessage = findViewById(R.id.result_message);
        postAnswerButton = findViewById(R.id.post_answer);
        postAnswerButton.setOnClickListener(this);

        // The first question request; every later one goes through resetForNextQuestion or
        // onFailure.
        this.requestQuestion(buildQuestionRequest());
    }

    /**
     * Stops both timers, the music and the native ad, so no timer callback runs against a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        cancelQuestionTimer();
        releasePlayer();

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (questionTimer != null) {
            questionTimer.cancel();
            questionTimer = null;
        }

        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }

        super.onDestroy();
    }

    /**
     * A failure with nothing stored is ignored. Otherwise the same payload is resent while
     * retryCount is 0, 1 or 2, which allows three retries after the first failure. The fourth
     * failure in a row hides the spinner and shows an error message.
     */
    @Override
    public void onFailure(final VolleyError error) {

        if (lastRequest == null)  return;

        if (retryCount < 3) {
            this.retryCount = retryCount + 1;
            requestQuestion(lastRequest);
        } else {
            progressBar.setVisibility(View.GONE);
            AdHelper.showMessage(this, "Error has occurred");
        }
    }

    /**
     * Each new ad restarts the 70-second refresh timer.
     */
    @Override
    public void onLoad(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        startAdTimer();
    }

    /**
     * Leaving the screen mid-question is posted as a wrong answer to the current question, with no
     * callback, and the activity then finishes.
     */
    @Override
    public void onPause() {
        cancelQuestionTimer();

        // Reuses the question request ids and swaps the action to questions@postWrongAnswer.
        JSONObject payload = buildQuestionRequest();

        try {
            payload.put("action", "questions@postWrongAnswer");
            JSONObject dataBlock = payload.getJSONObject("data");
            JSONObject jsonObject = new JSONObject();
            // With no question shown yet, this throws a NullPointerException, which is caught, so
            // nothing is posted.
            jsonObject.put("question_uid", questionBoard.getQuestion().uid);
            jsonObject.put("result", false);
            dataBlock.put("answer", jsonObject);
            dataBlock.put("time_used", timeUsed);
            payload.put("data", dataBlock);
            AdHelper.sendRequest(payload, null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        releasePlayer();

        // isResumed is cleared after finish, so a reply that arrives later does not start music
        // and stops any existing player.
        finish();
        isResumed = false;
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
        super.onPause();
    }

    /**
     * Restarts the ad timer; startAdTimer checks isResumed, so the flag is set first.
     */
    @Override
    public void onResume() {
        isResumed = true;
        startAdTimer();
        super.onResume();
    }

    /**
     * Called by the question board with the time left. The new QuizBoardTimer is stored in
     * questionTimer so cancelQuestionTimer can stop it.
     */
    @Override
    public void onSetUp(int remainingTimeMillis) {
        questionTimer = new QuizBoardTimer(this, remainingTimeMillis, 1000, remainingTimeMillis);

        questionTimer.start();
    }

    /**
     * Handles every question reply. It resets the retry count and manages the background music,
     * then reads the reply: config images, then either the next question with its options and
     * sample scores, a results marker ending the challenge, or neither.
     */
    @Override
    public void onSuccess(JSONObject response) {

        retryCount = 0;
        progressBar.setVisibility(View.GONE);

        // Music is created only once, on the first reply while resumed, and only if the
        // background_sound preference is on (default true).
        if (isResumed == true) {
            if (backgroundPlayer == null) {

                if (PreferencesManager.preferences.getBoolean("background_sound", true)) {

                    backgroundPlayer = new SimpleExoPlayer.Builder(this).build();
                    DataSpec raw = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.beat1));
                    RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(this);
                    try {
                        rawResourceDataSource.open(raw);
                    } catch (RawResourceDataSource.RawResourceDataSourceException e){
                        e.printStackTrace();
                    }
                    // The factory hands the player this single data source for the raw beat1
                    // resource.
                    DataSource.Factory dataSourceFactory = () -> rawResourceDataSource;
                    ProgressiveMediaSource extractorMediaSource = new ProgressiveMediaSource.Factory(
                            dataSourceFactory , new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(rawResourceDataSource.getUri()));
                    // The player opens the resource again itself, so this opening is closed.
                    try {
                        rawResourceDataSource.close();
                    } catch (RawResourceDataSource.RawResourceDataSourceException e){
                        e.printStackTrace();
                    }

                    // Infinitely repeat ExtractorMediaSource
                    LoopingMediaSource loopingMediaSource = new LoopingMediaSource(extractorMediaSource);

                    // Wrapped in LoopingMediaSource so the track repeats until releasePlayer stops
                    // it.
                    backgroundPlayer.prepare(loopingMediaSource);
                    backgroundPlayer.setPlayWhenReady(true);
                }
            }
        } else {
            // A reply that arrives after pausing stops and releases any existing player and skips
            // the rest of the reply. With no player, the reply is still applied to the views.
            if (backgroundPlayer != null) {
                backgroundPlayer.setPlayWhenReady(false);
                backgroundPlayer.stop(true);
                backgroundPlayer.release();
                return;
            }
        }

        // Unfrozen before parsing, so the new options can be chosen.
        answersBoard.unfreeze();

        try {
            if (response.has("status")) {

                if (response.getBoolean("status") == true) {

                    // Background images come from the reply's config block and are loaded only
                    // until the first one is applied.
                    if (backgroundImageSet == false && response.has("config")) {

                        // The display size is given to the Glide target, so the bitmap is decoded
                        // at screen size before becoming the root background.
                        Display display = getWindowManager().getDefaultDisplay();
                        int dWidth = display.getWidth();
                        int dHeight = display.getHeight();

                        JSONObject jConfig = response.getJSONObject("config");
                        if (jConfig.has("background_image")) {
                            String backgroundImageUrl = "" + jConfig.getString("background_image");
                            RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
                            builder.load(backgroundImageUrl);
                            builder.into(new CustomTarget<Bitmap>(dWidth, dHeight) {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Apply-background here
                                    BitmapDrawable newBackground = new BitmapDrawable(getResources(), resource);
                                    rootLayout.setBackground(newBackground);
                                    backgroundImageSet = true;
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });
                        }

                        if (jConfig.has("bottom_background")) {
                            String bottomImageUrl = "" + jConfig.getString("bottom_background");
                            RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
                            builder.load(bottomImageUrl);
                            builder.into(bottomImageDecorator);
                        }
                    }

                    // Only the first element of the data array is used as the question.
                    if (response.has("data") && response.getJSONArray("data").length() > 0) {
                        QuizQuestion question = new QuizQuestion();
                        ArrayList<AnswerOption> answers = new ArrayList<>();

                        JSONObject jsonObject = response.getJSONArray("data").getJSONObject(0);
                        question.text = jsonObject.getString("question");
                        question.uid = jsonObject.getString("question_uid");
                        // timeMillis is the question's time limit, read as an int from the reply.
                        question.timeMillis = jsonObject.getInt("timeMillis");
                        question.type = jsonObject.getInt("question_type");

                        // Options are read in order; a missing or empty options array gives an
                        // empty answer list.
                        if (jsonObject.has("options") && jsonObject.getJSONArray("options").length() > 0) {
                            JSONArray jOptions = jsonObject.getJSONArray("options");
                            for (int i = 0; i < jOptions.length(); i++) {
                                JSONObject jOption = jOptions.getJSONObject(i);
                                AnswerOption answer = new AnswerOption();
                                answer.text = jOption.getString("text");
                                answer.correct = jOption.getBoolean("correct");
                                answers.add(answer);
                            }
                        }

                        // Leading score gets score_leading_color and the other loss_color, e.g. 3
                        // against 1 marks the user leading. A tie shows both in white.
                        if (response.has("sample_scores")) {
                            JSONObject jScores = response.getJSONObject("sample_scores");
                            int myScore = jScores.getInt("my_score");
                            int opponentScore = jScores.getInt("opponent_score");
                            mySampleScoreText.setText(String.valueOf(myScore));
                            opponentSampleScoreText.setText(String.valueOf(opponentScore));

                            if (myScore > opponentScore) {
                                mySampleScoreText.setTextColor(resources.getColor(R.color.score_leading_color));
                                opponentSampleScoreText.setTextColor(resources.getColor(R.color.loss_color));
                            } else if (opponentScore > myScore) {
                                mySampleScoreText.setTextColor(resources.getColor(R.color.loss_color));
                                opponentSampleScoreText.setTextColor(resources.getColor(R.color.score_leading_color));
                            } else {
                                mySampleScoreText.setTextColor(resources.getColor(R.color.colorWhite));
                                opponentSampleScoreText.setTextColor(resources.getColor(R.color.colorWhite));
                            }
                        }

                        // Filling the question board leads to its onSetUp callback and the start
                        // of the question timer.
                        questionBoard.initializeQuestionBoard(question);
                        answersBoard.initializeAnswerOptions(answers);

                        postAnswerButton.setVisibility(View.VISIBLE);

                        animateView(questionBoard, R.anim.from_right_to_middle);
                        animateView(answersBoard, R.anim.from_right_to_middle);
                        animateView(postAnswerButton, R.anim.button_bottom_animation);

                    } else if (response.has("results")) {
                        // Challenge has ended
                        Random random = new Random();
                        // nextInt(2) gives 0 or 1, choosing between the interstitial and the
                        // rewarded ad; if the chosen ad is still null, the result screen opens at
                        // once.
                        int value = random.nextInt(2);

                        if (value == 0) {
                            if (interstitialAd != null) {
                                interstitialAd.show(this);
                            } else {
                                openResultActivity();
                            }
                        } else {
                            if (rewardedAd != null) {
                                rewardedAd.show(this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    }
                                });
                            } else {
                                openResultActivity();
                            }
                        }
                    } else {
                        // A successful reply with neither a question nor results hides the post
                        // button and shows a message.
                        postAnswerButton.setVisibility(View.GONE);
                        AdHelper.showMessage(this, "Couldn't get any question");
                    }
                }


            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field lets the next reply create a new player and makes repeated calls do
     * nothing.
     */
    public final void releasePlayer() {
        if (backgroundPlayer != null) {
            backgroundPlayer.setPlayWhenReady(false);
            backgroundPlayer.stop();
            backgroundPlayer.seekTo(0);
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
    }
}
