package app.bible.network.models;

/**
 * One quiz question as served by questions@getQuestion: its text, uid, the time allowed to answer
 * it in milliseconds and its type.
 */
public class QuizQuestion {
    public String text;
    public String uid;
    public int timeMillis;
    public int type;

    public QuizQuestion() {
    }
}
