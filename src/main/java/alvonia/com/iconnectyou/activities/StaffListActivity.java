/*
 * Lists staff members fetched from the service and returns the one tapped. The staff list is
 * shared with StaffAdapter and filled in place when the response arrives. A tap posts the chosen
 * Staff as a sticky EventBus event and closes the screen, so a subscriber that registers later
 * still receives it.
 */
package alvonia.com.iconnectyou.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.Staff;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.adapters.StaffAdapter;
import ui.BaseActivity;

/**
 * The staff members who can take over a conversation (SwapSpecialist). The choice goes to the
 * conversation screen as a sticky EventBus event.
 */
public class StaffListActivity extends BaseActivity {

    /**
     * Callback StaffAdapter uses to report a tapped row.
     */
    public interface OnStaffSelectedListener {
        void onStaffSelected(Staff staff);
    }

    /**
     * Filled in place by the response handler, since the adapter holds this instance.
     */
    private final ArrayList<Staff> staff = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.staff_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(((CustomApplication) getApplication()).getPref("ChangeStaff"));

        final StaffAdapter adapter = new StaffAdapter(staff, new OnStaffSelectedListener() {
            @Override
            public void onStaffSelected(Staff chosen) {
                // Sticky, so EventBus keeps the event for a subscriber that registers after this
                // screen closes.
                EventBus.getDefault().postSticky(chosen);
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.staff_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        RestClient.getWithoutParams(this, ServiceUrl.getStaffListUrl("", 1), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Missing fields fall back to the optInt and optString defaults, 0 and an empty
                // string.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject s = response.optJSONObject(i);
                    staff.add(new Staff(s.optInt("Id"), s.optString("FirstName"), s.optString("LastName"),
                            s.optString("Description"), s.optString("ProfileImage")));
                }
                // Rows appear only now; until the response arrives the list is empty.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The error title comes from the application's getPref, as the screen title does.
                RestClient.handleErrorResponse(StaffListActivity.this, statusCode,
                        ((CustomApplication) getApplication()).getPref("Error"), errorResponse, throwable);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
