/*
 * Keeps the registration activity's submit button enabled exactly while the watched checkbox is
 * checked. Unchecking it disables submission again.
 */
package alvonia.com.iconnectyou.activities;

import android.widget.CompoundButton;

class EnableOnCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegistrationActivity activity;
    EnableOnCheckListener(RegistrationActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }
}
