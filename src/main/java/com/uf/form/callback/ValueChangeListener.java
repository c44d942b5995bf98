/*
 * Declares no methods; FormMultipleItem keeps an instance set through setValueChangeListener.
 */
package com.uf.form.callback;

public interface ValueChangeListener {
}
