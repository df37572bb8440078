package net.pellemex.utilities;

import android.widget.EditText;

public class InputHelper {

    /**
     * False for a blank field, which then gets the focus and the keyboard; the caller shows its
     * own message.
     */
    public static boolean checkMessage(EditText editText, SoftKeyboard keyboard) {
        if (editText.getText().toString().trim().equals("")) {
            editText.requestFocus();
            keyboard.ShowKeyboard(editText);
            return false;
        }
        return true;
    }
}
