/*
 * Opens a cancelable picker dialog for choosing a culture when the registration screen's culture
 * field is clicked. The dialog gets a CulturePickerListener, which writes the chosen culture back
 * into the activity.
 */
package alvonia.com.iconnectyou.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import base.PickerDialogFragment;

class CultureClickListener implements View.OnClickListener {
    final RegistrationActivity activity;
    CultureClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The time zone click listener uses the same key, so only the value decides which picker
        // is meant.
        bundle.putString("SpinnerType", "CultureCode");

        FragmentManager fm = activity.getSupportFragmentManager();
        PickerDialogFragment dialog = new PickerDialogFragment();
        dialog.setCancelable(true);
        dialog.setArguments(bundle);
        dialog.setOnItemSelectedListener(new CulturePickerListener(this,
                dialog));
        dialog.show(fm, "culture_dialog");
    }
}
