/*
 * Wraps one activity's input method manager: hiding uses a window token taken from the activity,
 * and showing asks for the keyboard on a given view.
 */
package net.pellemex.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard of one activity.
 */
public class SoftKeyboard {
    Activity activity;
    InputMethodManager inputMethodManager;

    public SoftKeyboard(Activity activity) {
        this.activity = activity;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hideSoftKeyboard() {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used so the keyboard can still be
        // hidden.
        if (view == null)
            view = activity.getWindow().getDecorView();
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void ShowKeyboard(View view) {
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
