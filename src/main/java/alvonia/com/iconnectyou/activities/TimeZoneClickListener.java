package alvonia.com.iconnectyou.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import base.PickerDialogFragment;

/**
 * Opens a new cancelable PickerDialogFragment on each click. The choice is written back into the
 * RegistrationActivity through TimeZonePickerListener.
 */
class TimeZoneClickListener implements View.OnClickListener {
    final RegistrationActivity activity;
    TimeZoneClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        String SPINNER_TYPE = "SpinnerType";
        // The picker receives the value "TimeZone" under the "SpinnerType" argument key.
        bundle.putString(SPINNER_TYPE, "TimeZone");

        String TIMEZONE_DIALOG_TAG = "timezone_dialog";

        FragmentManager fm = activity.getSupportFragmentManager();
        PickerDialogFragment dialog = new PickerDialogFragment();
        dialog.setCancelable(true);
        dialog.setArguments(bundle);
        dialog.setOnItemSelectedListener(new TimeZonePickerListener(this,
                dialog));
        dialog.show(fm, TIMEZONE_DIALOG_TAG);
    }
}
