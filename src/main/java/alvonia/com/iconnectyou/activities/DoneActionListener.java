/*
 * When the keyboard's Done action fires, runs the registration activity's input validation and
 * then its register step, in that order.
 */
package alvonia.com.iconnectyou.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DoneActionListener implements TextView.OnEditorActionListener {
    final RegistrationActivity activity;
    DoneActionListener(RegistrationActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.validateInput();
            activity.register();
        }
        // Returning false leaves the action unconsumed, so the default Done handling still runs.
        return false;
    }
}
