/*
 * On the keyboard's Done action, reads the new password and confirmation fields and passes both
 * strings to the reset password screen's resetPassword. Returning false leaves the action
 * unconsumed.
 */
package alvonia.com.iconnectyou.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubmitActionListener implements TextView.OnEditorActionListener {
    final ResetPasswordActivity activity;
    SubmitActionListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.resetPassword(activity.newPasswordInput.getText().toString(), activity.confirmPasswordInput.getText().toString());
        }
        return false;
    }
}
