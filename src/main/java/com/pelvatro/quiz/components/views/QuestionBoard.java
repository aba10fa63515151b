package com.pelvatro.quiz.components.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.bible.network.models.QuizQuestion;

/**
 * Shows the current quiz question. Once a question is shown, the listener gets the time allowed
 * to answer it so the countdown can start.
 */
public class QuestionBoard extends AppCompatTextView {

    public interface OnQuestionSetUpFinishListener {
        void onSetUp(int remainingTimeMillis);
    }

    public QuizQuestion question;
    public OnQuestionSetUpFinishListener onQuestionSetUpFinishListener;

    public QuestionBoard(Context context) {
        super(context);
    }

    public QuestionBoard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnQuestionSetUpFinishListener(OnQuestionSetUpFinishListener listener) {
        this.onQuestionSetUpFinishListener = listener;
    }

    public void initializeQuestionBoard(QuizQuestion question) {
        this.question = question;
        setText(question.text);
        if (onQuestionSetUpFinishListener != null) {
            onQuestionSetUpFinishListener.onSetUp(question.timeMillis);
        }
    }

    public QuizQuestion getQuestion() {
        return question;
    }

    /**
     * Blanks the shown text; the question itself stays until clear().
     */
    public void resetQuestion() {
        setText("");
    }

    /**
     * Drops the question, so nothing is answered for it any more.
     */
    public void clear() {
        question = null;
    }
}
