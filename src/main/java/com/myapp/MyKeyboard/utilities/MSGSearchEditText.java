package com.myapp.MyKeyboard.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.myapp.callbacks.SelectionListener;

/**
 * The keyboard's own search fields. Typing reaches them through onCreateInputConnection, so they
 * report every cursor move to the listener as the service's onUpdateSelection would get it, with
 * no composing region (-1, -1).
 */
public class MSGSearchEditText extends EditText {
    private SelectionListener cursorUpdateListener;
    private int lastSelStart;
    private int lastSelEnd;

    public MSGSearchEditText(Context context) {
        super(context);
    }

    public MSGSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCursorUpdateListener(SelectionListener listener) {
        this.cursorUpdateListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        int oldStart = lastSelStart;
        int oldEnd = lastSelEnd;
        lastSelStart = selStart;
        lastSelEnd = selEnd;
        if (cursorUpdateListener != null) {
            cursorUpdateListener.onUpdateSelection(oldStart, oldEnd, selStart, selEnd, -1, -1);
        }
    }
}
