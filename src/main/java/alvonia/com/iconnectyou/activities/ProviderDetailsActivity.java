/*
 * Shows one provider's details: text rows, service icons, a map pin and up to three contact
 * buttons. onCreate binds views and sets their first text through the application's getPref, then
 * fills the rows with data from the provider parcelable in the intent. It also hides the button
 * rows and icon row that the provider and current user do not qualify for. Each button goes
 * through onClick to openFragmentContainer, which starts FragmentContainerActivity with a
 * conversation type and the provider id. The embedded MapView is fed this activity's lifecycle
 * events.
 */
package alvonia.com.iconnectyou.activities;

import ui.BaseActivity;

import androidx.appcompat.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.contact.ViewUtils;
import app.model.types.ConversationType;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.helpers.DateUtils;
import alvonia.com.iconnectyou.models.Provider;
import alvonia.com.iconnectyou.models.User;

public class ProviderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate from the same view id that bindViews looks up for its local name view.
     */
    TextView nameText;
    public TextView addressText;
    public TextView phoneText;
    public TextView populationText;
    public TextView genderText;
    public TextView genderValueText;
    public Button requestAppointmentButton;
    public Button instantMessageButton;
    public Button videoButton;
    public TextView populationServedText;
    /**
     * Null until the map loads; only the onMapReady callback assigns it.
     */
    GoogleMap googleMap;
    MapView mapView;
    /**
     * Read from the intent in onCreate; onClick and the map callback use its id and coordinates.
     */
    Provider provider;

    /**
     * All three buttons end here, each with its own way of contact. Instant message and video also
     * set the static flags first in onClick.
     */
    private void openFragmentContainer(ConversationType type) {
        Intent openProviderIntent;
        openProviderIntent = new Intent(this, FragmentContainerActivity.class);
        openProviderIntent.putExtra("CommunicationEnum", type);
        // The key is spelled provderId here, and whatever reads this extra must use exactly that
        // spelling.
        openProviderIntent.putExtra("provderId", provider.getProviderId());
        startActivity(openProviderIntent);
    }

    /**
     * Sets each view's first text from a fixed getPref key. onCreate later replaces the address
     * and phone rows with labelled provider values.
     */
    public void bindViews(){
        requestAppointmentButton = (Button) findViewById(R.id.requestAppointmentBtn);
        videoButton = (Button) findViewById(R.id.VideoButton);
        instantMessageButton = (Button)findViewById(R.id.imButton);
        TextView nameView = (TextView) findViewById(R.id.nameListTxt);
        addressText = (TextView) findViewById(R.id.addressListTxt);
        phoneText = (TextView) findViewById(R.id.phoneListTxt);
        TextView typeText = (TextView) findViewById(R.id.typeTxt);
        populationServedText=(TextView) findViewById(R.id.populationServedTv);
        genderText = (TextView) findViewById(R.id.genderTv);
        TextView populationView = (TextView) findViewById(R.id.populationTxt);
        genderValueText = (TextView) findViewById(R.id.genderTxt);
        TextView areaOfMedicalExpertiseText = (TextView) findViewById(R.id.areaTxt);
        TextView languageText = (TextView) findViewById(R.id.languageTxt);
        TextView ethnicityText = (TextView) findViewById(R.id.enthnicityTxt);
        TextView networkParticipationText = (TextView) findViewById(R.id.networkTxt);

        requestAppointmentButton.setText(((CustomApplication)getApplication()).getPref("request_appointment"));
        videoButton.setText(((CustomApplication)getApplication()).getPref("Video"));
        instantMessageButton.setText(((CustomApplication)getApplication()).getPref("instant_msg"));
        populationServedText.setText(((CustomApplication)getApplication()).getPref("internet_connection_error"));
        genderText.setText(((CustomApplication)getApplication()).getPref("Gender"));
        genderValueText.setText(((CustomApplication)getApplication()).getPref("male"));
        addressText.setText(((CustomApplication)getApplication()).getPref("address"));
        phoneText.setText(((CustomApplication)getApplication()).getPref("phone_example"));
    }

    @Override
    public void onClick(View view) {
        // A click from any view other than these three ids does nothing.
        if (view.getId() == R.id.requestAppointmentBtn) {
            openFragmentContainer(ConversationType.Appointment);
        } else if (view.getId() == R.id.imButton) {
            CustomApplication.providerSelected = true;
            CustomApplication.selectedProviderId = provider.getProviderId();
            openFragmentContainer(ConversationType.Chat);
        } else if (view.getId() == R.id.VideoButton) {

            CustomApplication.providerSelected = true;
            CustomApplication.selectedProviderId = provider.getProviderId();
            openFragmentContainer(ConversationType.Video);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_details);
        bindViews();
        // The title is looked up through getPref, the same way as the labels.
        setTitle(((CustomApplication)getApplication()).getPref("title_activity_provider_details"));

        // Assumes the launching intent carries extras with a provider parcelable, because every
        // step below reads from it.
        provider = getIntent().getExtras().getParcelable("provider");
        nameText = (TextView) findViewById(R.id.nameListTxt);
        nameText.setText(provider.getDisplayName());
        // Each row takes a getPref label plus a colon and the provider's value, passed separately
        // to ViewUtils.setHtmlText.
        ViewUtils.setHtmlText(findViewById(R.id.addressListTxt),
                ((CustomApplication)getApplication()).getPref("address") +":",provider.getStreet());
        ViewUtils.setHtmlText(findViewById(R.id.phoneListTxt),
                ((CustomApplication)getApplication()).getPref("phone")+":", provider.getPhone());
        ViewUtils.setHtmlText(findViewById(R.id.typeTxt), ((CustomApplication)getApplication()).getPref("type") +":",
                provider.getAddressType());
        ViewUtils.setHtmlText(findViewById(R.id.serviceTxt), ((CustomApplication)getApplication()).getPref("Service")+":",
                DateUtils.joinSortedStrings(provider.getProviderServices().values()));
        ViewUtils.setHtmlText(findViewById(R.id.areaTxt), ((CustomApplication)getApplication()).getPref("AreasOfExpertise")+":",
                DateUtils.joinSortedStrings(provider.getProviderAreaOfExpertise().values()));
        ViewUtils.setHtmlText(findViewById(R.id.languageTxt), ((CustomApplication)getApplication()).getPref("AdditionalLanguages")+":",
                DateUtils.joinSortedStrings(provider.getProvidersLanguages().values()));
        ViewUtils.setHtmlText(findViewById(R.id.enthnicityTxt), ((CustomApplication)getApplication()).getPref("ethnicity_multiple")+":",
                provider.getEthnicity());
        ViewUtils.setHtmlText(findViewById(R.id.networkTxt), ((CustomApplication)getApplication()).getPref("network_participation")+":",
                DateUtils.joinSortedStrings(provider.getProvidersNetworks().values()));
        // The gender and population headings get no colon and a single space as their value,
        // because their values go into separate views below.
        ViewUtils.setHtmlText(findViewById(R.id.genderTv), ((CustomApplication)getApplication()).getPref("Gender"),
                " ");
        ViewUtils.setHtmlText(findViewById(R.id.populationServedTv), ((CustomApplication)getApplication()).getPref("PopulationServed"),
                " ");

        populationText = (TextView)  findViewById(R.id.populationTxt);
        genderText = (TextView)  findViewById(R.id.genderTxt);

        populationText.setText(provider.getProvidersPopulationServedAsString());
        genderText.setText(provider.getGender());


        // A button row is hidden only when the provider has no coach account and the matching
        // feature is off. Appointment depends on the provider, while chat and video depend on the
        // current user. For example, take a provider without a coach account and with appointments
        // on, seen by a user with chat off and video on. That screen keeps the appointment and
        // video rows and hides chat. With a coach account, all three rows stay.
        if(!provider.hasCoachAccount() && !provider.isRequestAppointmentEnabled()) {
            ViewUtils.hideView(findViewById(R.id.buttonLayout));
        }

        if(!provider.hasCoachAccount() && !User.getInstance().isInstantChatEnabled()) {
            ViewUtils.hideView(findViewById(R.id.IMButtonLayout));
        }
        if(!provider.hasCoachAccount() && !User.getInstance().isVideoEnabled()) {
            ViewUtils.hideView(findViewById(R.id.VideoButtonLayout));
        }

        // The icon row is hidden when neither group is served. Otherwise one icon is added per
        // served group, disabled first and then deaf, so both flags give two icons.
        if(!provider.deafAreServed() && !provider.disabledAreServed()) {
            ViewUtils.hideView(findViewById(R.id.imageLayout));
        } else {
            if(provider.disabledAreServed()) {
                ViewUtils.addImage(findViewById(R.id.imageLayout), R.drawable.disabled_dark, this);
            }
            if(provider.deafAreServed()) {
                ViewUtils.addImage(findViewById(R.id.imageLayout), R.drawable.deaf_dark, this);
            }
        }
        mapView = (MapView) findViewById(R.id.mapView);
        // Passing the saved state lets the MapView restore itself; it needs this onCreate call
        // before it is used.
        mapView.onCreate(savedInstanceState);
        // Gets to GoogleMap from the MapView and does initialization stuff
        mapView.onResume();
        try {
            // A failure here is only logged, and getMapAsync still runs afterwards.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map arrives later through this callback. If it comes back null, the whole map
        // section is hidden instead.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ProviderDetailsActivity.this.googleMap = googleMap;

                if(ProviderDetailsActivity.this.googleMap != null) {
                    // Places a red pin at the provider's coordinates and centres the camera on it
                    // at zoom level 17, with zoom buttons turned off.
                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(provider.getLatitude(), provider.getLongtitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red));
                    ProviderDetailsActivity.this.googleMap.addMarker(markerOptions);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(provider.getLatitude(), provider.getLongtitude()), 17));
                } else {
                    ViewUtils.hideView(ProviderDetailsActivity.this.findViewById(R.id.mapLayout));
                }
            }
        });

        // Listeners are attached after the provider is loaded, since onClick reads its id.
        findViewById(R.id.requestAppointmentBtn).setOnClickListener(this);
        findViewById(R.id.VideoButton).setOnClickListener(this);
        findViewById(R.id.imButton).setOnClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow sends the home item that onOptionsItemSelected handles.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView only receives destroy, pause, resume and low-memory events through these
        // forwarding overrides.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing returns to whichever screen lies beneath this one.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }


}
