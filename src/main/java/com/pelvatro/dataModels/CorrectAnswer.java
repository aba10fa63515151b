package com.pelvatro.dataModels;

import org.json.JSONArray;

/**
 * A row of the correct-answers list: type 1 is a question with both players' results, type 2 an
 * ad slot.
 */
public class CorrectAnswer {

    public int type;
    public int questionNumber;
    public String question;
    public String answer;
    public boolean myAnswer;
    public boolean opponentAnswer;
    /** The English title of the book the question comes from. */
    public String book;
    /** "chapter:verses" of the question's passage. */
    public String ref;
    public JSONArray possibleAnswers;

    public CorrectAnswer() {}
}
