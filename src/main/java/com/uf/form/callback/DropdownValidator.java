package com.uf.form.callback;

/**
 * Returns the message that keeps the dropdown row with this key and position from opening, or
 * null to let it open.
 */
public interface DropdownValidator {
    /**
     * Any non-null result, even an empty string, keeps the row closed.
     */
    String validate(String key, int position);
}
