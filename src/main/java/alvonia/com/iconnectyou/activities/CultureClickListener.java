package alvonia.com.iconnectyou.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import base.PickerDialogFragment;

/**
 * Opens a new cancelable PickerDialogFragment on each click. The choice is written back into the
 * RegistrationActivity through CulturePickerListener.
 */
class CultureClickListener implements View.OnClickListener {
    final RegistrationActivity activity;
    CultureClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        String SPINNER_TYPE = "SpinnerType";
        // The picker receives the value "CultureCode" under the "SpinnerType" argument key.
        bundle.putString(SPINNER_TYPE, "CultureCode");

        String CULTURE_DIALOG_TAG = "culture_dialog";

        FragmentManager fm = activity.getSupportFragmentManager();
        PickerDialogFragment dialog = new PickerDialogFragment();
        dialog.setCancelable(true);
        dialog.setArguments(bundle);
        dialog.setOnItemSelectedListener(new CulturePickerListener(this,
                dialog));
        dialog.show(fm, CULTURE_DIALOG_TAG);
    }
}
