/*
 * Opens a cancelable time zone picker dialog when the registration screen's time zone field is
 * clicked. The attached TimeZonePickerListener writes the chosen code and name back into the
 * activity.
 */
package alvonia.com.iconnectyou.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import base.PickerDialogFragment;

class TimeZoneClickListener implements View.OnClickListener {
    final RegistrationActivity activity;
    TimeZoneClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("SpinnerType", "TimeZone");

        FragmentManager fm = activity.getSupportFragmentManager();
        PickerDialogFragment dialog = new PickerDialogFragment();
        dialog.setCancelable(true);
        dialog.setArguments(bundle);
        dialog.setOnItemSelectedListener(new TimeZonePickerListener(this,
                dialog));
        // The tag identifies this dialog in the fragment manager and differs from the culture
        // picker's tag.
        dialog.show(fm, "timezone_dialog");
    }
}
