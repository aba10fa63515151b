/*
 * Robolectric tests play the quiz against a stub HTTP server: choosing an opponent, the head-on
 * statistics screen, a ten-question board with its timer, results and correct answers, the My Quiz
 * list with declining and accepting a challenge, a retry count against a failing server, and
 * practice play. A MediaPlayer create listener collects the shadow of every player the app builds,
 * so playedSound can tell whether a raw resource was loaded. Server state is read back through
 * api.server, where find and challenge locate records in its named lists so answers stored on the
 * server can be asserted. Static helpers pick an option by its correct flag, normalise TextView
 * text, compare the timer's tint and fetch a page over HTTP.
 */
package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvatro.BibleReader;
import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.components.ChallengesRecyclerView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.bible.support.PreferencesManager;
import testsupport.StubServerRule;

/** The quiz game against the stub server, signed in as Ama (u1001). */
public class QuizPlayTest extends QuizTestBase {
    /**
     * Filled by the create listener in the order players are made; each test gets a new list
     * because JUnit builds a new instance for each test.
     */
    final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Before
    public void listenForSounds() {
        // The listener is set before any activity opens, so no player made during a test goes
        // unrecorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    /** Play Quiz: an opponent, head-on statistics and chart, a whole challenge, results, correct answers. */
    @Test
    public void playQuizThroughAChallengeToItsCorrectAnswers() throws Exception {
        signIn("u1001");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.play_quiz).performClick();
        ChooseOpponentActivity chooser = next(main, ChooseOpponentActivity.class);
        // Opponents load asynchronously, and this account sees two other players.
        StubServerRule.await(() -> chooser.opponents.users.size() == 2);
        View esi = row(chooser.opponents, 0);
        assertEquals("EsiO", text(esi, R.id.opponent_name));
        esi.performClick();

        HeadOnActivity headOn = next(chooser, HeadOnActivity.class);
        // The chart URL is loaded only after the statistics arrive, so a non-null URL means the
        // screen has its data.
        StubServerRule.await(() -> shadowOf(headOn.webView).getLastLoadedUrl() != null);
        assertEquals("Total Play: 1 Wins: 1 Losses: 0 Draws: 0", text(headOn, R.id.my_stats));
        assertEquals("Total Play: 1 Wins: 0 Losses: 1 Draws: 0", text(headOn, R.id.opponent_stats));
        String chart = shadowOf(headOn.webView).getLastLoadedUrl();
        // The chart is served by the stub server at its own address, with the opponent's nickname
        // as a query parameter.
        assertTrue(chart.startsWith(api.server.address() + "/apps/bible/classes/functions/statisticscharts.php?opponentname=EsiO&me="));
        // fetch drops line breaks from the URL as the WebView would, then reads the page from the
        // stub server.
        assertTrue(fetch(chart).contains("Between you: 1 won, 0 lost, 0 drawn"));
        // The start button is tapped after 700 ms of simulated time, as the decision screens below
        // are too.
        idle(700);
        headOn.startButton.performClick();
        StubServerRule.await(headOn::isFinishing);
        Intent toBoard = started(headOn, QuizBoardActivity.class);
        assertEquals("c2003", ((Challenge) toBoard.getParcelableExtra("challenge_key")).uid);

        QuizBoardActivity board = open(QuizBoardActivity.class, toBoard);
        assertEquals("EsiO's Score", text(board, R.id.opponent_name_on_score));
        List<String> correctEmojis = Arrays.asList(board.getResources().getStringArray(R.array.correct_emojis));
        // The first seven questions are answered right and the last three wrong, so the score
        // shown before question i is min(i, 7): 0 before the first, 7 before the eighth through
        // the tenth.
        for (int i = 0; i < 10; i++) {
            StubServerRule.await(() -> board.questionBoard.getQuestion() != null);
            assertEquals(4, board.answersBoard.getChildCount());
            assertEquals(String.valueOf(Math.min(i, 7)), board.mySampleScoreText.getText().toString());
            pick(board.answersBoard, i < 7);
            board.postAnswerButton.performClick();
            // The result message is one of the correct emojis only for a right answer.
            assertEquals(i < 7, correctEmojis.contains(board.resultMessage.getText().toString()));
            // Two seconds let the board show its result and then load the next question.
            idle(2000);
        }
        StubServerRule.await(board::isFinishing);
        // Right and wrong answers must each have created a player with their own sound.
        assertTrue(playedSound(R.raw.sound_correct) && playedSound(R.raw.sound_wrong));

        ResultActivity result = next(board, ResultActivity.class);
        // A score of 7 matches the seven right answers; the opponent has not played this new
        // challenge yet, hence the waiting message.
        StubServerRule.await(() -> result.myScoreText.getText().toString().equals("7"));
        assertEquals("Waiting for EsiO to finish", result.outcomeText.getText().toString());
        result.correctAnswersButton.performClick();
        CorrectAnswersActivity answers = next(result, CorrectAnswersActivity.class);
        StubServerRule.await(() -> answers.adapter != null);
        assertEquals(12, answers.adapter.getItemCount()); // ten questions and two ad rows
        // Rows follow question order, so the first row belongs to the challenge's first question.
        View first = row(answers.recyclerView, 0);
        // The first row shows a check for the player's right answer and a cross on the opponent's
        // side.
        assertEquals(R.drawable.ic_check, shadowOf(((ImageView) first.findViewById(R.id.my_imageview)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_close, shadowOf(((ImageView) first.findViewById(R.id.opponent_imageview)).getDrawable()).getCreatedFromResId());
        // The challenge's first question id leads to the stored question, whose book and reference
        // the row must link to.
        String question = challenge("c2003").getAsJsonArray("questions").get(0).getAsString();
        JsonObject stored = find("quiz-questions", "question_uid", question);
        String book = stored.get("reference_book").getAsString();
        first.findViewById(R.id.reference).performClick();
        Intent reader = started(answers, BibleReader.class);
        assertTrue(reader.getStringExtra(Constants.bookTitleEnglishKey).contains(book));
        assertEquals("yes", reader.getStringExtra("isQuickVerse"));
        // A reference such as "(3:16)" loses its parentheses and splits into chapter "3" and
        // verses "16".
        String[] reference = stored.get("question_reference").getAsString().replaceAll("[()]", "").split(":");
        assertEquals(Integer.parseInt(reference[0]), reader.getIntExtra(Constants.bookChapterKey, 0));
        assertEquals(reference[1], reader.getStringExtra("verses"));
        first.findViewById(R.id.btn_share).performClick();
        // Sharing goes through a chooser that wraps a send Intent, whose text carries the question
        // between asterisks.
        Intent share = shadowOf(answers).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("*" + stored.get("question").getAsString() + "*"));
    }

    /** My Quiz: nothing to show for a new player; a finished play shows its result; an incoming one is declined or accepted. */
    @Test
    public void myQuizListsPlaysAndAcceptsAnIncomingChallenge() {
        // deepCopy keeps u1003's own record unchanged while the copy becomes a new user u1009 with
        // no plays.
        JsonObject newcomer = users().getAsJsonObject("u1003").deepCopy();
        newcomer.addProperty("user_uid", "u1009");
        users().add("u1009", newcomer);
        signIn("u1009");
        MyQuizPlays empty = open(MyQuizPlays.class, new Intent());
        StubServerRule.await(() -> empty.nothingToDisplayContainer.getVisibility() == View.VISIBLE);
        assertEquals("You no plays to show", empty.nothingToDisplayMessage.getText().toString());

        signIn("u1001");
        // Background sound is turned off so that the board creates no background player, which is
        // checked further on.
        PreferencesManager.getInstance().setBackgroundSound(false);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.my_quiz).performClick();
        MyQuizPlays plays = next(main, MyQuizPlays.class);
        ChallengesRecyclerView list = plays.findViewById(R.id.challenges_recyclerview);
        // u1001 has two plays: a new incoming challenge first and a completed one second.
        StubServerRule.await(() -> list.challenges.size() == 2);
        assertEquals(View.GONE, plays.nothingToDisplayContainer.getVisibility());
        assertEquals("New challenge", text(row(list, 0), R.id.challenge_status));
        assertEquals("Completed", text(row(list, 1), R.id.challenge_status));
        row(list, 1).performClick();
        ResultActivity result = next(plays, ResultActivity.class);
        // The completed play ended 8 to 6, which the result screen reports as a win.
        StubServerRule.await(() -> result.outcomeText.getText().toString().equals("You won!"));
        assertEquals("8", result.myScoreText.getText().toString());
        assertEquals("6", result.opponentScoreText.getText().toString());

        // The new challenge opens the decision screen; its Intent is opened twice, first to
        // decline and then to accept.
        row(list, 0).performClick();
        Intent toDecision = started(plays, ChallengeDecision.class);
        ChallengeDecision declined = open(ChallengeDecision.class, toDecision);
        idle(700);
        declined.findViewById(R.id.dont_accept).performClick();
        assertTrue(declined.isFinishing());
        // Declining records accepted as false on the server.
        assertFalse(challenge("c2002").get("accepted").getAsBoolean());

        ChallengeDecision decision = open(ChallengeDecision.class, toDecision);
        assertEquals("KofiB's Statistics", text(decision, R.id.opponent_name_dif));
        StubServerRule.await(() -> shadowOf(decision.webView).getLastLoadedUrl() != null);
        assertEquals("Total Play: 0 Wins: 0 Losses: 0 Draws: 0", text(decision, R.id.opponent_stats));
        assertTrue(shadowOf(decision.webView).getLastLoadedUrl().startsWith(api.server.address() + "/apps/bible/"));
        idle(700);
        decision.findViewById(R.id.accept_challenge).performClick();
        Intent toBoard = started(decision, QuizBoardActivity.class);
        assertTrue(decision.isFinishing());
        // Accepting updates the server asynchronously, so the test waits for the stored flag.
        StubServerRule.await(() -> challenge("c2002").get("accepted").getAsBoolean());

        QuizBoardActivity board = open(QuizBoardActivity.class, toBoard);
        StubServerRule.await(() -> board.questionBoard.getQuestion() != null);
        // On the stub server, the first question of this challenge is q08.
        assertEquals("q08", board.questionBoard.getQuestion().uid);
        assertNull(board.backgroundPlayer); // music is off
        // One wrong answer leaves the player at 0 and the opponent at 1, so the trailing score
        // takes the loss colour and the leading one the leading colour.
        pick(board.answersBoard, false);
        board.postAnswerButton.performClick();
        idle(2000);
        StubServerRule.await(() -> board.questionBoard.getQuestion() != null);
        assertEquals("0", board.mySampleScoreText.getText().toString());
        assertEquals("1", board.opponentSampleScoreText.getText().toString());
        int losing = board.getResources().getColor(R.color.loss_color);
        assertEquals(losing, board.mySampleScoreText.getCurrentTextColor());
        assertEquals(board.getResources().getColor(R.color.score_leading_color), board.opponentSampleScoreText.getCurrentTextColor());
        // The server keeps one JSON array of booleans per user uid, so a single wrong answer is
        // stored as [false].
        assertEquals("[false]", challenge("c2002").getAsJsonObject("answers").get("u1001").toString());

        // begun but not finished: My Quiz goes back to the board
        MyQuizPlays again = open(MyQuizPlays.class, new Intent());
        ChallengesRecyclerView relisted = again.findViewById(R.id.challenges_recyclerview);
        StubServerRule.await(() -> relisted.challenges.size() == 2);
        // The status counts the answers posted so far, here one of ten.
        assertEquals("Your turn: 1/10 answered", text(row(relisted, 0), R.id.challenge_status));
        row(relisted, 0).performClick();
        Intent resume = started(again, QuizBoardActivity.class);
        // Resuming carries the opponent and the challenge to the board, so the game continues
        // where it stopped.
        assertEquals("u1002", ((User) resume.getParcelableExtra("opponent_key")).uid);
        assertEquals("c2002", ((Challenge) resume.getParcelableExtra("challenge_key")).uid);
    }

    /** Pull to refresh shows a new player; the random pick and the search both lead to the head-on screen. */
    @Test
    public void opponentsRefreshRandomAndSearch() {
        signIn("u1001");
        ChooseOpponentActivity chooser = open(ChooseOpponentActivity.class, new Intent());
        // The newcomer is added after the first load, so only a refresh can show it.
        StubServerRule.await(() -> chooser.opponents.users.size() == 2);
        JsonObject newcomer = users().getAsJsonObject("u1003").deepCopy();
        newcomer.addProperty("user_uid", "u1009");
        newcomer.addProperty("nickname", "AbenaD");
        users().add("u1009", newcomer);
        chooser.onRefresh();
        // The spinner stays on while the request runs and stops once the three-player list
        // arrives.
        assertTrue(chooser.swipeRefreshLayout.isRefreshing());
        StubServerRule.await(() -> chooser.opponents.users.size() == 3);
        assertFalse(chooser.swipeRefreshLayout.isRefreshing());
        assertEquals("AbenaD", text(row(chooser.opponents, 0), R.id.opponent_name));

        idle(700);
        assertEquals(View.VISIBLE, chooser.randomOpponentButton.getVisibility());
        chooser.randomOpponentButton.performClick();
        // The random pick starts its screen only after a request returns, so the test waits for a
        // started activity.
        StubServerRule.await(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        User random = started(chooser, HeadOnActivity.class).getParcelableExtra("opponent_key");
        // The random opponent is never the signed-in player.
        assertNotEquals("u1001", random.uid);
        assertTrue(playedSound(R.raw.click_sound));

        // clickMenuItem on the activity's shadow runs its options-item handling for the search
        // entry.
        shadowOf(chooser).clickMenuItem(R.id.search);
        SearchUserActivity search = next(chooser, SearchUserActivity.class);
        type(search.searchField, "kof");
        // The query "kof" matches exactly one user, u1002.
        StubServerRule.await(() -> search.results.size() == 1);
        row(search.resultsList, 0).performClick();
        Intent toHeadOn = started(search, HeadOnActivity.class);
        assertEquals("u1002", ((User) toHeadOn.getParcelableExtra("opponent_key")).uid);
        // The search result starts the head-on screen with a challenge already aimed at the chosen
        // user.
        assertEquals("u1002", ((Challenge) toHeadOn.getParcelableExtra("challenge_key")).opponentUid);
    }

    /** The board's timer: seconds, progress and colour bands; time out; leaving posts a wrong answer and stops the music. */
    @Test
    public void boardTimerTimeOutAndLeaving() {
        signIn("u1001");
        // The controller is kept so that the test can pause the board later.
        ActivityController<QuizBoardActivity> controller = controller(QuizBoardActivity.class, boardIntent());
        QuizBoardActivity board = controller.get();
        StubServerRule.await(() -> board.questionBoard.getQuestion() != null);
        idle(1000);
        assertEquals("00:18", board.timeText.getText().toString());
        // The progress equals the seconds left times five: 18 gives 90, 10 gives 50 and 4 gives
        // 20.
        assertEquals(90, board.timerLine.getProgress());
        assertTrue(tinted(board, R.color.correct_result_message_color));
        idle(8000);
        assertEquals(50, board.timerLine.getProgress());
        assertTrue(tinted(board, R.color.correct_result_message_color));
        idle(1000);
        assertEquals("00:09", board.timeText.getText().toString());
        // At nine seconds left the tint moves to the drawn colour, so the middle band starts below
        // ten.
        assertTrue(tinted(board, R.color.drawn_color));
        idle(5000);
        assertEquals(20, board.timerLine.getProgress());
        // Four seconds left already lies in the last, loss-coloured band.
        assertTrue(tinted(board, R.color.loss_color));
        idle(5000);
        // Five more seconds run past zero, and the board shows the time-out message.
        assertEquals(board.getString(R.string.time_out), board.resultMessage.getText().toString());
        assertTrue(playedSound(R.raw.sound_wrong));
        idle(2000);
        StubServerRule.await(() -> board.questionBoard.getQuestion() != null);
        // A time-out is posted to the server as a wrong answer.
        assertEquals("[false]", challenge("c2003").getAsJsonObject("answers").get("u1001").toString());

        pick(board.answersBoard, true); // picked but not posted: leaving counts it wrong
        assertNotNull(board.backgroundPlayer);
        // Pausing finishes the board, releases its background player and posts the unposted pick
        // as wrong.
        controller.pause();
        assertTrue(board.isFinishing());
        assertNull(board.backgroundPlayer);
        // The server updates asynchronously, so the test waits until the array holds the second
        // answer.
        StubServerRule.await(() -> challenge("c2003").getAsJsonObject("answers").get("u1001").getAsJsonArray().size() == 2);
        assertEquals("[false,false]", challenge("c2003").getAsJsonObject("answers").get("u1001").toString());
    }

    /** A failing request is sent again three times, then the board says so. */
    @Test
    public void boardRetriesThreeTimes() throws Exception {
        signIn("u1001");
        Intent intent = boardIntent();
        AtomicInteger hits = new AtomicInteger();
        // A local HTTP server on a free port answers every request with status 500 and no body,
        // and counts each hit.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            // The bible.server property points the app's requests at this failing server.
            System.setProperty("bible.server", "http://127.0.0.1:" + failing.getAddress().getPort());
            QuizBoardActivity board = open(QuizBoardActivity.class, intent);
            StubServerRule.await(() -> "Error has occurred".equals(ShadowToast.getTextOfLatestToast()));
            // Four hits are the first request plus three retries.
            assertEquals(4, hits.get());
            assertEquals(View.GONE, board.progressBar.getVisibility());
        } finally {
            // stop(0) shuts the server down at once, without waiting for open exchanges.
            failing.stop(0);
        }
    }

    /** Practice: a right answer scores, a time-out counts against, questions already asked are not asked again. */
    @Test
    public void samplePlayKeepsItsScore() {
        // Practice play is opened without signing in.
        SamplePlayActivity sample = open(SamplePlayActivity.class, new Intent());
        StubServerRule.await(() -> sample.questionBoard.getQuestion() != null);
        String first = sample.questionBoard.getQuestion().uid;
        pick(sample.answersBoard, true);
        sample.postAnswerButton.performClick();
        // The score reads right answers over questions asked.
        assertEquals("Score: 1/1", sample.scoreText.getText().toString());
        // Asked question ids are stored in preferences, so later questions can avoid them.
        assertTrue(PreferencesManager.getInstance().getSampleQuestions().contains(first));
        idle(2000);
        StubServerRule.await(() -> sample.questionBoard.getQuestion() != null);
        String second = sample.questionBoard.getQuestion().uid;
        assertNotEquals(first, second);
        idle(5000);
        // Five seconds into the second question the clock reads 00:15.
        assertEquals("00:15", sample.timeText.getText().toString());
        idle(15000);
        // the time-out counts against at once (its message may already give way to the next question)
        assertEquals("Score: 1/2", sample.scoreText.getText().toString());
        StubServerRule.await(() -> sample.questionBoard.getQuestion() != null);
        // The third question differs from both earlier ones.
        assertFalse(Arrays.asList(first, second).contains(sample.questionBoard.getQuestion().uid));
    }

    /** The Intent HeadOnActivity builds for a challenge the server has just started against Esi. */
    Intent boardIntent() {
        Challenge challenge = new Challenge();
        // The startChallenge action is sent straight to the stub server's dispatch, not over HTTP,
        // and the new challenge's uid is read from its data.
        challenge.uid = api.server.dispatch(JsonParser.parseString("{action:'challenge@startChallenge',"
                + "data:{user_uid:'u1001',opponent_uid:'u1003'}}").getAsJsonObject()).getAsJsonObject("data").get("challenge_uid").getAsString();
        challenge.opponentUid = "u1003";
        User esi = new User();
        esi.uid = "u1003";
        esi.name = "EsiO";
        return new Intent().putExtra("opponent_key", esi).putExtra("challenge_key", challenge);
    }

    JsonObject challenge(String uid) {
        return find("quiz-challenges", "challenge_uid", uid);
    }

    /** Whether the timer line is tinted with the colour. */
    static boolean tinted(QuizBoardActivity board, int colour) {
        // A PorterDuffColorFilter compares equal to another with the same colour and mode, so a
        // fresh multiply filter can be matched against the layers.
        android.graphics.ColorFilter expected = new android.graphics.PorterDuffColorFilter(
                board.getResources().getColor(colour), android.graphics.PorterDuff.Mode.MULTIPLY);
        android.graphics.drawable.LayerDrawable layers = (android.graphics.drawable.LayerDrawable) board.timerLine.getProgressDrawable();
        // Any layer carrying that filter counts, so which layer holds the tint does not matter.
        for (int i = 0; i < layers.getNumberOfLayers(); i++) {
            if (expected.equals(layers.getDrawable(i).getColorFilter())) return true;
        }
        return false;
    }

    static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
    }

    /** Checks the right option, or a wrong one. */
    static void pick(com.pelvatro.quiz.components.views.AnswersBoard board, boolean right) {
        // Option k matches child k of the board; the first option whose correct flag equals right
        // is clicked, and nothing is clicked if none matches.
        for (int k = 0; k < board.options.size(); k++) {
            if (board.options.get(k).correct == right) {
                ((RadioButton) board.getChildAt(k)).performClick();
                return;
            }
        }
    }

    boolean playedSound(int raw) {
        // True if any recorded player was created from that raw resource.
        for (ShadowMediaPlayer player : sounds) if (player.getSourceResId() == raw) return true;
        return false;
    }

    /** A record of the server's list. */
    JsonObject find(String list, String key, String value) {
        // Returns the first record whose key matches, or null; a record without the key makes
        // getAsString throw.
        for (com.google.gson.JsonElement item : api.server.data(list).getAsJsonArray()) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    /** The page as the WebView gets it (a URL's line breaks dropped). */
    static String fetch(String url) throws Exception {
        // The page is read whole and decoded as UTF-8; try-with-resources closes the stream.
        try (InputStream in = new URL(url.replaceAll("[\\r\\n]", "")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
