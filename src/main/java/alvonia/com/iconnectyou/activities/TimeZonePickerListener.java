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
    public void onItemSelected(String timeZoneName, String timeZoneCode) {
        // The code is stored for the activity, and the name is what the user sees. After this, the
        // dialog closes.
        parent.activity.timeZoneCode = timeZoneCode;
        parent.activity.timeZoneSelected = true;
        parent.activity.timeZoneText.setText(timeZoneName);
        dialog.dismiss();

    }
}
