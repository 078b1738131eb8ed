/*
 * Handles a culture picked in the dialog. It stores the culture's code on the registration
 * activity, marks the culture as selected, closes the dialog, and then shows the culture's name in
 * the activity's text field.
 */
package alvonia.com.iconnectyou.activities;

import listeners.OnSpinnerItemSelectedListener;

import base.PickerDialogFragment;

class CulturePickerListener implements OnSpinnerItemSelectedListener {
    final CultureClickListener parent;
    final PickerDialogFragment dialog;
    CulturePickerListener(CultureClickListener parent, PickerDialogFragment dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
    @Override
    public void onItemSelected(String cultureName, String cultureCode) {
        parent.activity.cultureCode = cultureCode;
        parent.activity.cultureSelected = true;
        dialog.dismiss();
        parent.activity.cultureText.setText(cultureName);

    }
}
