package app.util;

import android.widget.EditText;

/**
 * Small text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The field's current text as a String.
     */
    public static String textOf(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * A builder that starts with the given text.
     */
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}
