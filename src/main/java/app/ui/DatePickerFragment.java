package app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.User;

//Instrumented class to track fragments
@Instrumented
public class DatePickerFragment extends DialogFragment implements TraceFieldInterface {

    private DatePickerDialog.OnDateSetListener dateSetListener;


    /**
     * Creates a fragment in order to show the date picker dialog
     *
     * @param initialDate The initial date
     * @param listener    A listener to call when a date is set
     */
    public static DatePickerFragment newInstance(Date initialDate, DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment picker = new DatePickerFragment();
        picker.setListener(listener);

        Bundle args = new Bundle();
        // Date is Serializable, so the initial date lives in the arguments bundle and survives
        // recreation.
        args.putSerializable("date", initialDate);

        picker.setArguments(args);
        return picker;
    }

    /**
     * Sets the listener to call when a date is set
     *
     * @param listener A listener to call when a date is set
     */
    private void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.dateSetListener = listener;
    }

    /**
     * Splits a date into year, month and day in the user's time zone
     */
    private int[] toDateFields(Date date) {
        String language = User
                .getInstance()
                .getLanguage();
        if (language == null || language.isEmpty()) {
            language = "en-US";

        }
        Locale locale;
        if (language.contains("-")) {
            String[] parts = language.split("-");
            locale = new Locale(parts[0], parts[1]);
        } else {
            locale = new Locale(language);
        }
        // Fields are taken in the user's time zone, so an instant near midnight can fall on a
        // different day than on the device. MONTH is zero-based, which DatePickerDialog also
        // expects.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(User.getInstance().getTimeZone()), locale);
        calendar.setTime(date);
        return new int[] {
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must have been set by newInstance.
        Date date = (Date) getArguments().getSerializable("date");
        int[] dateFields = toDateFields(date);

        String language = User
                .getInstance()
                .getLanguage();
        if (language == null || language.isEmpty()) {
            language = "en-US";

        }
        Locale locale;
        if (language.contains("-")) {
            String[] parts = language.split("-");
            locale = new Locale(parts[0], parts[1]);
        } else {
            locale = new Locale(language);
        }
        // The minimum date is the current instant, so days before today cannot be picked.
        Calendar today = Calendar.getInstance(locale);
        long todayInMillis = today.getTimeInMillis();

        // This changes the default locale for the whole process, not only this dialog. It runs
        // before the dialog is built so the dialog picks it up.
        Locale.setDefault(locale);
        int year = dateFields[0];
        int month = dateFields[1];
        int day = dateFields[2];
        // A picker recreated after rotation has lost its listener; the fragment that showed it is
        // the listener again.
        if (dateSetListener == null && getParentFragment() instanceof DatePickerDialog.OnDateSetListener) {
            dateSetListener = (DatePickerDialog.OnDateSetListener) getParentFragment();
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
        // The dialog is its own click handler, so OK still calls dateSetListener as the built-in
        // button does.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, ((CustomApplication) getActivity().getApplication()).getPref("ok"),datePickerDialog);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ((CustomApplication) getActivity().getApplication()).getPref("Cancel"),datePickerDialog);
        datePickerDialog.getDatePicker().setMinDate(todayInMillis);
        return datePickerDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
