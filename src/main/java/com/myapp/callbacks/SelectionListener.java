/*
 * Takes the same six cursor and candidate positions, in the same order, as
 * InputMethodService.onUpdateSelection.
 */
package com.myapp.callbacks;

public interface SelectionListener {
    void onUpdateSelection(int oldSelStart,
                           int oldSelEnd,
                           int newSelStart,
                           int newSelEnd,
                           int candidatesStart,
                           int candidatesEnd);
}
