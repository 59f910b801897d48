/*
 * TimerTask that, when it runs, gets the input method service from the view's own context. It then
 * asks that service to show the soft keyboard for the given view.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class BaseActivityShowKeyboardTask extends TimerTask {

    final BaseActivity activity;
    final View view;

    BaseActivityShowKeyboardTask(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 passes neither SHOW_IMPLICIT nor SHOW_FORCED.
        inputMethodManager.showSoftInput(view, 0);
    }
}
