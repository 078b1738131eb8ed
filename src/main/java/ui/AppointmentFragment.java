/*
 * Builds an appointment request form. Tapping the date label opens DatePickerFragment with this
 * fragment as its listener; onDateSet stores the chosen day and shows it; send posts the provider
 * id, team id, day and message. pickedDate is the state shared by the picker callback and send:
 * while it is null, send shows an error dialog and posts nothing. The provider and team ids come
 * from the fragment arguments.
 */
package ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.contact.DialogHelper;
import app.ui.DatePickerFragment;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * Asks a provider for an appointment on a day picked with DatePickerFragment.
 */
public class AppointmentFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private TextView dateView;
    private EditText messageInput;
    private Date pickedDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);
        dateView = (TextView) view.findViewById(R.id.appointment_date);
        dateView.setText(getPrefValue("When"));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the picker on the last chosen day, or on today when none has been chosen
                // yet.
                DatePickerFragment.newInstance(pickedDate != null ? pickedDate : new Date(), AppointmentFragment.this)
                        .show(getChildFragmentManager(), "DATE_PICKER");
            }
        });
        messageInput = (EditText) view.findViewById(R.id.appointment_message);
        messageInput.setHint(getPrefValue("Message"));
        Button sendButton = (Button) view.findViewById(R.id.appointment_send);
        sendButton.setText(getPrefValue("request_appointment"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return view;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker delivers a zero-based month, which Calendar also expects, so it passes
        // through unchanged; the time is set to midnight because only the day is sent.
        calendar.set(year, month, dayOfMonth, 0, 0, 0);
        pickedDate = calendar.getTime();
        dateView.setText(day(pickedDate));
    }

    /**
     * Formats with Locale.US so the digits stay ASCII whatever the device locale, as a four-digit
     * year, two-digit month and two-digit day joined by hyphens.
     */
    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private void send() {
        if (pickedDate == null) {
            DialogHelper.showTitledDialog(getActivity(), getPrefValue("Error"), getPrefValue("When"), getPrefValue("ok"));
            return;
        }
        JSONObject request = new JSONObject();
        try {
            // Reads the provderId and teamId arguments; Bundle.getInt gives 0 for a key that is
            // absent.
            request.put("ProviderId", getArguments().getInt("provderId"));
            request.put("TeamId", getArguments().getInt("teamId"));
            request.put("AppointmentDate", day(pickedDate));
            // The message may be empty; it is sent as typed.
            request.put("Message", messageInput.getText().toString());
        } catch (JSONException e) {
            // The exception is only printed, and the request is posted anyway with whatever fields
            // were set.
            e.printStackTrace();
        }
        RestClient.postJson(getActivity(), ServiceUrl.requestAppointmentUrl(), request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DialogHelper.showMessageDialog(getActivity(), getPrefValue("AppointmentRequested"), getPrefValue("ok"));
            }

            // Failures are passed to RestClient.handleErrorResponse with the stored Error text as
            // the title.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                RestClient.handleErrorResponse(getActivity(), statusCode, getPrefValue("Error"), errorResponse, throwable);
            }
        });
    }
}
