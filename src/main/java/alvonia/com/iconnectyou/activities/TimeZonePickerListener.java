package alvonia.com.iconnectyou.activities;

import listeners.OnSpinnerItemSelectedListener;

import base.PickerDialogFragment;

class TimeZonePickerListener implements OnSpinnerItemSelectedListener {
    final TimeZoneClickListener parent;
    final PickerDialogFragment dialog;
    TimeZonePickerListener(TimeZoneClickListener parent, PickerDialogFragment dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
    @Override
    public void onItemSelected(String spinnerName, String label) {
        // The label is stored as the code, and spinnerName is what the user sees. After this, the
        // dialog closes.
        parent.activity.timeZoneCode = label;
        parent.activity.timeZoneSelected = true;
        parent.activity.timeZoneText.setText(spinnerName);
        dialog.dismiss();

    }
}
