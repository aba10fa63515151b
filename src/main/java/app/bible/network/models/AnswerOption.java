package app.bible.network.models;

/**
 * One answer option of a quiz question; correct tells whether picking it is a right answer.
 */
public class AnswerOption {
    public String text;
    public boolean correct;

    public AnswerOption() {
    }
}
