package com.velnevio.mydefaultpname.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Clears the text on release over the right compound drawable.
 */
public final class ClearButtonTouchListener implements View.OnTouchListener {
    public final EditText editText;

    // Clears the text when the right-hand drawable is tapped.
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        boolean handled = false;
        // Index 2 is the right drawable, which must be set.
        if(action == MotionEvent.ACTION_UP && editText.getText().length() > 0 && event.getX() >= editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width()) {
            editText.getText().clear();
            handled = true;
        }

        return handled;
    }
    public ClearButtonTouchListener(EditText editText) {
        this.editText = editText;
    }
}
