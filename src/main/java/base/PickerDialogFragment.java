/*
 * Shows an AlertDialog whose list starts empty and fills when the service returns the culture or
 * time-zone array. The SpinnerType argument picks the URL, the JSON keys read from each entry and
 * the dialog title. The listener is passed into the adapter while the dialog is built, so
 * setOnItemSelectedListener must be called before the dialog is created.
 */
package base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.BaseKeyValueStringData;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.adapters.SpinnerAdapter;
import listeners.OnSpinnerItemSelectedListener;

/**
 * A list to pick from, chosen by the SpinnerType argument: "CultureCode" lists the cultures,
 * "TimeZone" the time zones. The choice goes to the listener as its name and code.
 */
public class PickerDialogFragment extends DialogFragment {

    private OnSpinnerItemSelectedListener listener;

    public void setOnItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any SpinnerType other than CultureCode, including a missing one, selects time zones; the
        // arguments bundle itself must be set.
        final boolean cultures = "CultureCode".equals(getArguments().getString("SpinnerType"));
        final ArrayList<BaseKeyValueStringData> items = new ArrayList<>();
        final SpinnerAdapter adapter = new SpinnerAdapter(items, listener);
        RecyclerView list = (RecyclerView) getLayoutInflater().inflate(R.layout.dialog_picker, null);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        RestClient.getWithBasicHeaders(getActivity(), cultures ? ServiceUrl.getAllCultureCodeUrl() : ServiceUrl.getTimezoneUrl(),
                null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        // Cultures map Name to the id slot and Code to the value slot; time zones
                        // map DisplayName and Id. optString gives the empty string for a missing
                        // key.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject item = response.optJSONObject(i);
                            items.add(cultures
                                    ? new BaseKeyValueStringData(item.optString("Name"), item.optString("Code"))
                                    : new BaseKeyValueStringData(item.optString("DisplayName"), item.optString("Id")));
                        }
                        // The adapter holds this same list object, so one notify after the loop
                        // shows every new row.
                        adapter.notifyDataSetChanged();
                    }
                });
        CustomApplication app = (CustomApplication) getActivity().getApplication();
        return new AlertDialog.Builder(getActivity())
                .setTitle(app.getPref(cultures ? "Language" : "TimeZone"))
                .setView(list)
                .create();
    }
}
