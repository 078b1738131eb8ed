/*
 * Reads the conversation type from the intent and shows the appointment fragment or the chat
 * fragment, with the matching title, passing the provider id on under the same key. Any other type
 * shows no fragment and leaves the default title.
 */
package alvonia.com.iconnectyou.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import alvonia.com.iconnectyou.R;
import app.model.types.ConversationType;
import ui.AppointmentFragment;
import ui.BaseActivity;
import ui.ChatFragment;

/**
 * Hosts the screen of one way of contact with a provider, chosen by the CommunicationEnum extra;
 * provderId names the provider.
 */
public class FragmentContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.fragmentContainerToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ConversationType type = (ConversationType) getIntent().getSerializableExtra("CommunicationEnum");
        Bundle args = new Bundle();
        // When the extra is missing the fragment gets 0.
        args.putInt("provderId", getIntent().getIntExtra("provderId", 0));
        Fragment fragment = null;
        if (type == ConversationType.Appointment) {
            setTitle(((CustomApplication) getApplication()).getPref("request_appointment"));
            fragment = new AppointmentFragment();
        } else if (type == ConversationType.Chat) {
            setTitle(((CustomApplication) getApplication()).getPref("instant_msg"));
            fragment = new ChatFragment();
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (fragment != null && savedInstanceState == null) {
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        }
        CustomApplication.fontManager.applyFonts((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
