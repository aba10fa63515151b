/*
 * A button type that adds nothing to AppCompatButton; each constructor passes its arguments
 * straight to the matching superclass constructor, so it can be named in layouts as its own type.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button for package rows and download screens.
 */
public class ButtonForeign extends AppCompatButton {

    public ButtonForeign(Context context) {
        super(context);
    }

    public ButtonForeign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonForeign(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
