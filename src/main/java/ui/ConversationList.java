/*
 * Shows the user's asynchronous conversations in a RecyclerView and keeps them in step with the
 * service. load fetches all conversations and rebuilds the shared list. It runs when the view is
 * created, after a successful close, and whenever a ConversationListRefreshEvent is delivered
 * while the fragment is started. Tapping a row clears its notification and opens
 * AsyncConversationActivity with the conversation's details; the close action posts the id and
 * reloads on success. The two nested interfaces carry row taps and close actions from the adapter
 * back to this fragment.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.AsyncConversationActivity;
import alvonia.com.iconnectyou.gcm.MyFirebaseMessagingService;
import alvonia.com.iconnectyou.models.Conversation;
import alvonia.com.iconnectyou.models.EventBusModels;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.adapters.ConversationAdapter;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * The user's asynchronous conversations; a conversation opens, an open one can be closed. The list
 * reloads when a conversation screen or a push says one changed.
 */
public class ConversationList extends Fragment {

    /**
     * Implemented here by an anonymous class given to ConversationAdapter, which calls it with the
     * tapped row's conversation.
     */
    public interface OnConversationClickListener {
        void onConversationClick(Conversation conversation);
    }

    public interface OnConversationCloseListener {
        void onConversationClose(int conversationId);
    }

    /**
     * Given to the adapter at creation, so load clears and refills this same list and then
     * notifies the adapter.
     */
    private final ArrayList<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the categories layout, and with it the recycler id looked up below.
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        adapter = new ConversationAdapter(conversations, new OnConversationClickListener() {
            @Override
            public void onConversationClick(Conversation conversation) {
                open(conversation);
            }
        }, new OnConversationCloseListener() {
            @Override
            public void onConversationClose(int conversationId) {
                close(conversationId);
            }
        }, getActivity());
        RecyclerView list = (RecyclerView) view.findViewById(R.id.categories_recycler);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        load();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. Because the subscription is sticky, a
        // refresh posted while stopped is still delivered on the next registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefresh(EventBusModels.ConversationListRefreshEvent event) {
        // Removing the sticky event once handled keeps it from causing another reload at the next
        // onStart.
        EventBus.getDefault().removeStickyEvent(event);
        load();
    }

    private void load() {
        RestClient.getWithoutParams(getActivity(), ServiceUrl.getAllConversationUrl(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                conversations.clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject c = response.optJSONObject(i);
                    // Each JSON object becomes one Conversation. The opt getters give 0, false or
                    // "" for missing keys, so a partial record still gets a row.
                    conversations.add(new Conversation(c.optInt("Id"), c.optInt("SenderId"), c.optString("Subject"),
                            c.optString("LastMessage"), c.optBoolean("IsRead"), c.optString("LastMessageDate"),
                            c.optString("ConvCreatedDateTime"), c.optString("ProviderName"), c.optBoolean("IsCompleted")));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (getActivity() != null) {
                    RestClient.handleErrorResponse(getActivity(), statusCode, getPrefValue("Error"), errorResponse, throwable);
                }
            }
        });
    }

    private void open(Conversation conversation) {
        // The conversation's push notification, if one is shown, is cleared as it opens.
        MyFirebaseMessagingService.cancelNotifications(MyFirebaseMessagingService.getNotificationId(conversation.getId()));
        Intent intent = new Intent(getActivity(), AsyncConversationActivity.class);
        intent.putExtra("CONV_ID", conversation.getId());
        intent.putExtra("CONV_SUB", conversation.getSubject());
        intent.putExtra("CONV_CREATED", conversation.getConvCreatedDateTime());
        intent.putExtra("PROV_NAME", conversation.getConvProviderName());
        // Every extra comes from the Conversation as last loaded, so it may lag behind the server
        // until the next load.
        intent.putExtra("CONV_COMPLETED", conversation.isCompleted());
        startActivity(intent);
    }

    private void close(int conversationId) {
        JSONObject request = new JSONObject();
        try {
            request.put("convId", conversationId);
        } catch (JSONException e) {
            // If building the body fails, the trace is printed and the request is still sent.
            e.printStackTrace();
        }
        RestClient.postJson(getActivity(), ServiceUrl.closeConversationUrl(), request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A successful close reloads the whole list, so the row's completed state comes
                // from the server.
                load();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                RestClient.handleErrorResponse(getActivity(), statusCode, getPrefValue("Error"), errorResponse, throwable);
            }
        });
    }
}
