package com.uf.form.callback;

/**
 * Returns the replacement text for oldText; cursor is passed in so the formatter can take its
 * position into account.
 */
public interface TextFormatter {
    String formatText(String oldText, int cursor);
}
