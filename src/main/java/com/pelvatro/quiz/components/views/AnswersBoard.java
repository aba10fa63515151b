/*
 * Builds one RadioButton per answer option and keeps the picked option in answer. Each button gets
 * a generated view id and its option index as a tag. When the group reports a checked id, the
 * button's tag leads back to the matching entry in options. The frozen flag disables the buttons
 * and makes new checks leave answer unchanged, while unchecking always drops the answer.
 */
package com.pelvatro.quiz.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import app.bible.network.models.AnswerOption;

/**
 * The answer options of the current question, one radio button each, lettered A, B, C... Picking
 * one makes it the answer; a frozen board takes no new pick.
 */
public class AnswersBoard extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    /**
     * Indexed by the integer tag on each button, so its order must match the order in which
     * buttons are added.
     */
    public final ArrayList<AnswerOption> options = new ArrayList<>();
    public AnswerOption answer;
    public boolean frozen = false;

    public AnswersBoard(Context context) {
        super(context);
        setOnCheckedChangeListener(this);
    }

    public AnswersBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(this);
    }

    /**
     * It clears first, so calling it again replaces the options instead of appending to them.
     */
    public void initializeAnswerOptions(ArrayList<AnswerOption> answerOptions) {
        clear();
        options.addAll(answerOptions);
        for (int i = 0; i < options.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // A RadioGroup reports the checked button by id, so every button needs a distinct id
            // for findViewById in onCheckedChanged.
            button.setId(View.generateViewId());
            button.setTag(i);
            // The letter is 'A' plus the index, so index 0 gives "A. " and index 2 gives "C. ".
            button.setText((char) ('A' + i) + ". " + options.get(i).text);
            // Buttons added while the board is frozen start out disabled.
            button.setEnabled(!frozen);
            addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // NO_ID arrives when the check is cleared, for example through reset(), and it drops the
        // answer even on a frozen board.
        if (checkedId == View.NO_ID) {
            answer = null;
            return;
        }
        // A frozen board keeps whatever answer it already had.
        if (frozen) return;
        View button = findViewById(checkedId);
        // The tag check skips any child that was not added by initializeAnswerOptions.
        if (button != null && button.getTag() instanceof Integer) {
            answer = options.get((Integer) button.getTag());
        }
    }

    public AnswerOption getAnswer() {
        return answer;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void freeze() {
        frozen = true;
        setOptionsEnabled(false);
    }

    public void unfreeze() {
        frozen = false;
        setOptionsEnabled(true);
    }

    /**
     * It covers every child view, so any child added outside initializeAnswerOptions is enabled or
     * disabled too.
     */
    public final void setOptionsEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Forgets the picked answer.
     */
    public void resetAnswer() {
        answer = null;
    }

    /**
     * Unchecks every option.
     */
    public void reset() {
        clearCheck();
    }

    /**
     * Removes the options.
     */
    public void clear() {
        removeAllViews();
        options.clear();
        answer = null;
    }
}
