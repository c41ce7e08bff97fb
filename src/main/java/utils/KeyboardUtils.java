/*
 * Shows or hides the soft keyboard through InputMethodManager, either for a given text field or
 * for whichever view has focus in an activity. Both hide paths end in one helper that hides the
 * keyboard by the view's window token.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * 让输入框获取焦点并弹出软键盘
     */
    public static void showSoftInput(EditText editText) {
        // Focus is requested first because the input method only shows for the focused view;
        // SHOW_IMPLICIT marks the request as one the user did not explicitly make.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(EditText editText) {
        hide(editText);
    }

    /**
     * 收起界面上的软键盘
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing is focused, the decor view supplies the window token, so the keyboard still
        // closes.
        hide(view != null ? view : activity.getWindow().getDecorView());
    }

    private static void hide(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
