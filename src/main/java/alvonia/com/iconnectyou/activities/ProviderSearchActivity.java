/*
 * Collects the search form and starts ProviderResultsActivity with the criteria. onCreate labels
 * the form and starts a LocationTracker, whose fixes are kept as the current place and posted to
 * the service as the user's location; onDestroy stops the tracker. On search, buildCriteria turns
 * the chosen type, name, city, zip and place into a ProviderSearchCriteria. It adds counsellor
 * parameters from the saved ProviderFilter, or an empty day list for child care, and the JSON is
 * passed to the results screen.
 */
package alvonia.com.iconnectyou.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import java.util.ArrayList;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.ChildCareParams;
import alvonia.com.iconnectyou.models.CounsellorParams;
import alvonia.com.iconnectyou.models.Location;
import alvonia.com.iconnectyou.models.ProviderFilter;
import alvonia.com.iconnectyou.models.ProviderSearchCriteria;
import alvonia.com.iconnectyou.models.User;
import alvonia.com.iconnectyou.models.WorkAddress;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.contact.LocationTracker;
import app.location.LocationUpdateListener;
import ui.BaseActivity;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * Builds the provider search: the kind of provider, a name and the place, with the saved filter
 * for counsellors, and opens the results.
 */
public class ProviderSearchActivity extends BaseActivity {

    /** Provider type ids as the service numbers them. */
    static final String COUNSELLOR = "1";
    static final String CHILD_CARE = "2";
    static final String ELDER_CARE = "3";

    /**
     * Its checked id selects the provider type in buildCriteria.
     */
    RadioGroup typeGroup;
    LocationTracker locationTracker;
    /** The latest fix, or null until one arrives. */
    Location place;
    EditText nameInput;
    EditText cityInput;
    EditText zipInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.provider_search_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getPrefValue("ProviderSearch"));

        typeGroup = (RadioGroup) findViewById(R.id.provider_type_group);
        ((RadioButton) findViewById(R.id.provider_type_counsellor)).setText(getPrefValue("Counsellor"));
        ((RadioButton) findViewById(R.id.provider_type_child_care)).setText(getPrefValue("ChildCare"));
        ((RadioButton) findViewById(R.id.provider_type_elder_care)).setText(getPrefValue("ElderCare"));
        nameInput = (EditText) findViewById(R.id.provider_search_name);
        nameInput.setHint(getPrefValue("Name"));
        cityInput = (EditText) findViewById(R.id.provider_search_city);
        cityInput.setHint(getPrefValue("City"));
        zipInput = (EditText) findViewById(R.id.provider_search_zip);
        zipInput.setHint(getPrefValue("ZipCode"));
        Button searchButton = (Button) findViewById(R.id.provider_search_button);
        searchButton.setText(getPrefValue("search"));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        CustomApplication.fontManager.applyFonts((ViewGroup) findViewById(android.R.id.content));

        locationTracker = new LocationTracker(this);
        locationTracker.setListener(new LocationUpdateListener() {
            @Override
            public void onMyLocationChange(android.location.Location location) {
                // Coordinates are stored as strings, the form the Location model takes.
                place = new Location(Double.toString(location.getLatitude()), Double.toString(location.getLongitude()));
                JSONObject request = place.toJson();
                // The response is not acted on, because the handler overrides nothing.
                RestClient.postJson(ProviderSearchActivity.this, ServiceUrl.userLocationUpdateUrl(), request,
                        new JsonHttpResponseHandler());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker so fixes do not keep arriving after the screen is gone.
        locationTracker.stopLocationUpdates();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    ProviderSearchCriteria buildCriteria() {
        int checked = typeGroup.getCheckedRadioButtonId();
        // Anything other than child care or elder care, including no button checked, searches
        // counsellors.
        String typeId = checked == R.id.provider_type_child_care ? CHILD_CARE
                : checked == R.id.provider_type_elder_care ? ELDER_CARE : COUNSELLOR;
        User user = User.getInstance();
        // Only city and zip come from the form; the other address parts are sent empty.
        WorkAddress address = new WorkAddress("", cityInput.getText().toString().trim(), "", "",
                zipInput.getText().toString().trim(), "");
        CounsellorParams counsellorParams = null;
        ChildCareParams childCareParams = null;
        // Each type carries only its own parameters; elder care sends both as null.
        if (typeId.equals(COUNSELLOR)) {
            ProviderFilter filter = ProviderFilter.getFilter();
            counsellorParams = new CounsellorParams();
            // Gender and population served are ids converted to strings, so an id of 2 is sent as
            // "2".
            counsellorParams.Gender = String.valueOf(filter.getGenderId());
            counsellorParams.PopulationServed = String.valueOf(filter.getPopulationServedId());
            counsellorParams.Ethnicity = filter.getEnthnicities();
            counsellorParams.Service = filter.getProviderServices();
            counsellorParams.AreaOfExpertise = filter.getAreaOfExpertise();
            counsellorParams.Languages = filter.getLanguages();
            counsellorParams.NetworkParticipation = filter.getNetworks();
        } else if (typeId.equals(CHILD_CARE)) {
            childCareParams = new ChildCareParams();
            // Child care sends an empty day list, not null.
            childCareParams.Days = new ArrayList<>();
        }
        // Uses the tracked place once a fix has arrived, otherwise the last coordinates stored on
        // the User; the name is trimmed and may be empty.
        return new ProviderSearchCriteria(typeId, "0", nameInput.getText().toString().trim(), "Basic",
                "Address", place != null ? place : new Location(user.getLastLatitude(), user.getLastLongitude()), address,
                counsellorParams, childCareParams);
    }

    private void search() {
        Intent intent = new Intent(this, ProviderResultsActivity.class);
        // The criteria travel as their JSON under the "searchCriteria" extra.
        intent.putExtra("searchCriteria", buildCriteria().toJson());
        startActivity(intent);
    }
}
