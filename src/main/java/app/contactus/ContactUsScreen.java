/*
 * Builds the contact-us list from the current User's enabled channels, each row carrying a
 * ConversationType value, and hands a tapped row to PhoneCallHelper after disabling the contact-us
 * item of the bottom navigation. When the view is created it also asks the service whether any
 * asynchronous message is unread, then sets that row's badge and a static flag on MenuActivity.
 * The items list is shared by the adapter, the click handler and the badge callback, so all three
 * work on the same rows. The host activity must be a MenuActivity for the casts to hold.
 */
package app.contactus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.MenuActivity;
import alvonia.com.iconnectyou.models.TextImageData;
import alvonia.com.iconnectyou.models.User;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.adapters.ContactUsAdapter;
import app.contact.PhoneCallHelper;
import app.model.types.ConversationType;

/**
 * Contact us: the ways of contact the user's company has enabled. A choice goes through
 * PhoneCallHelper (team, service hours) before its screen opens.
 */
public class ContactUsScreen extends Fragment {

    /**
     * Used by ContactUsAdapter to report which row was tapped.
     */
    public interface TextImageClickListener {
        void onItemClick(TextImageData data);
    }

    /**
     * Created anew in each onCreateView with the hosting MenuActivity.
     */
    public PhoneCallHelper callHelper;
    private final ArrayList<TextImageData> items = new ArrayList<>();
    private ContactUsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        callHelper = new PhoneCallHelper((MenuActivity) getActivity());
        User user = User.getInstance();
        // The view is made anew when the screen comes back from the back stack.
        items.clear();
        // Rows appear in this fixed order. A channel whose flag is false or null gets no row, and
        // each label is the stored preference text under the given key.
        addItem(user.isPhoneCallEnabled(), "PhoneCall", R.drawable.ic_nav_contact_us, ConversationType.PhoneCall);
        addItem(user.isInstantChatEnabled(), "instant_msg", R.drawable.ic_nav_conversations, ConversationType.Chat);
        addItem(user.isShortMessageEnabled(), "SMS", R.drawable.ic_nav_sms, ConversationType.SMS);
        addItem(user.getAsyncMessageEnabled(), "Conversations", R.drawable.ic_nav_conversations, ConversationType.AsyncMessages);
        addItem(user.isRequestAppointmentEnabled(), "request_appointment", R.drawable.appointment_status_inactive, ConversationType.Appointment);
        adapter = new ContactUsAdapter(items, new TextImageClickListener() {
            @Override
            public void onItemClick(TextImageData data) {
                // Maps the row's int back to its ConversationType by scanning every value; a value
                // that matches none does nothing, so the navigation stays enabled.
                for (ConversationType type : ConversationType.values()) {
                    if (type.value == data.getCommunicationType()) {
                        ((MenuActivity) getActivity()).setBottomNavEnabled(false, R.id.nav_contact_us);
                        callHelper.checkTeamAndRequest(type);
                    }
                }
            }
        });
        RecyclerView list = (RecyclerView) view.findViewById(R.id.contact_us_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        loadUnreadBadge();
        return view;
    }

    /**
     * The flag is a Boolean, and a null flag counts as disabled instead of being unboxed.
     */
    private void addItem(Boolean enabled, String textKey, int iconId, ConversationType type) {
        if (enabled != null && enabled) {
            Drawable icon = ContextCompat.getDrawable(getActivity(), iconId);
            items.add(new TextImageData(((CustomApplication) getActivity().getApplication()).getPref(textKey),
                    icon, type.value, false));
        }
    }

    /**
     * The asynchronous messages row shows its badge while any message is unread.
     */
    private void loadUnreadBadge() {
        RestClient.getWithoutParams(getActivity(), ServiceUrl.UnreadAsyncMsgAnyUrl(User.getInstance().getUserId()),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // optBoolean yields false when Information is missing or not a boolean, so
                        // an unexpected reply hides the badge.
                        boolean unread = response.optBoolean("Information");
                        // Kept on MenuActivity as a static field so the badge state outlives this
                        // fragment's view.
                        MenuActivity.asyncMessageBadgeShown = unread;
                        for (TextImageData item : items) {
                            if (item.getCommunicationType() == ConversationType.AsyncMessages.value) {
                                item.setShowNotification(unread);
                            }
                        }
                        // The adapter holds the same items list, so one notify redraws the changed
                        // row.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
