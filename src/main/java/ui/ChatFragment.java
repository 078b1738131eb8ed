/*
 * Runs a live chat: it posts a chat request for the team id in the arguments, then polls that
 * request every two seconds until it names an online meeting. It hands that meeting URI to a
 * UcwaConnection. When the connection calls onMeetingReady, a UcwaEvents is built from the
 * authorization and events URL, and messages, typing and participant changes then arrive through
 * the listener callbacks and update the list and the status lines. The events field marks the
 * joined state: sending and typing notices do nothing before it is set, and leave uses it to
 * choose between ending the session and cancelling the request. The left flag stops further
 * polling and joining.
 */
package ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.helpers.DateUtils;
import alvonia.com.iconnectyou.models.Message;
import alvonia.com.iconnectyou.models.User;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import alvonia.com.iconnectyou.ucwa.UcwaConnection;
import alvonia.com.iconnectyou.ucwa.UcwaConnectionListener;
import alvonia.com.iconnectyou.ucwa.UcwaEventListener;
import alvonia.com.iconnectyou.ucwa.UcwaEvents;
import app.adapters.MessageListAdapter;
import app.contact.DialogHelper;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * Live chat: asks for a chat with the team (teamId), waits until a counsellor has opened a meeting,
 * joins it and exchanges messages until the user leaves.
 */
public class ChatFragment extends Fragment implements UcwaConnectionListener, UcwaEventListener {

    /**
     * Delay between polls of the chat request. At 2000 ms, a counsellor who answers after 30
     * seconds costs about 15 requests.
     */
    private static final long POLL_MILLIS = 2000;
    /**
     * Bound to the main looper, so poll runnables run on the UI thread, and leave can drop all
     * pending ones with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageListAdapter adapter;
    private TextView statusView;
    private TextView typingView;
    private EditText input;
    /**
     * Stays zero until the request POST succeeds; leave treats zero as having no request to
     * cancel.
     */
    private int chatRequestId;
    /**
     * Incremented on each send and passed to sendMessage, so the first message gets 0, the second
     * 1, and so on.
     */
    private int sentCount;
    private boolean left;
    UcwaEvents events;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        statusView = (TextView) view.findViewById(R.id.chat_status);
        typingView = (TextView) view.findViewById(R.id.chat_typing);
        input = (EditText) view.findViewById(R.id.chat_input);
        adapter = new MessageListAdapter(getActivity(), R.layout.message_item);
        ((ListView) view.findViewById(R.id.chat_messages)).setAdapter(adapter);
        TextView send = (TextView) view.findViewById(R.id.chat_send);
        send.setText(getPrefValue("Send"));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        TextView leave = (TextView) view.findViewById(R.id.chat_leave);
        leave.setText(getPrefValue("LeaveChat"));
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text counts as typing, and only once joined; clearing the field
                // after a send sends no typing notice.
                if (events != null && s.length() > 0) events.setUserIsTyping();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        statusView.setText(getPrefValue("WaitingForCounsellor"));
        requestChat(getArguments().getInt("teamId"));
        return view;
    }

    private void requestChat(int teamId) {
        RestClient.postWithoutBody(getActivity(), ServiceUrl.makeChatRequestUrl(teamId), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The request id comes as a string under "Information". A missing field becomes
                // "0", which leaves chatRequestId at zero as if no request existed.
                chatRequestId = Integer.parseInt(response.optString("Information", "0"));
                followRequest();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (getActivity() != null) {
                    RestClient.handleErrorResponse(getActivity(), statusCode, getPrefValue("Error"), errorResponse, throwable);
                }
            }
        });
    }

    /**
     * Asks after the request until it carries the meeting's address, then joins the meeting.
     */
    private void followRequest() {
        // Checked on every round, so leaving or detaching ends the chain that the delayed
        // runnables would otherwise keep going.
        if (left || getActivity() == null) return;
        RestClient.getWithoutParams(getActivity(), ServiceUrl.getChatRequestUrl(chatRequestId), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String meetingUri = response.optString("OnlineMeetingUri", "");
                // An empty or missing "OnlineMeetingUri" means no meeting has been opened yet, so
                // another check is scheduled after POLL_MILLIS.
                if (meetingUri.isEmpty()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            followRequest();
                        }
                    }, POLL_MILLIS);
                } else if (!left) {
                    // left is checked again because the user may leave while this poll is in
                    // flight. discoverUser starts the connection, which later calls onMeetingReady
                    // or onError.
                    UcwaConnection connection = new UcwaConnection(getActivity());
                    connection.addListener(ChatFragment.this);
                    connection.setOnlineMeetingUri(meetingUri);
                    connection.discoverUser();
                }
            }
        });
    }

    private void send() {
        String text = input.getText().toString().trim();
        // Nothing is sent, and the text stays in the field, when the input is blank or whitespace
        // only, or no meeting has been joined yet.
        if (events == null || text.isEmpty()) return;
        // The message is shown at once as the user's own (true) before it is sent. A failed send
        // later adds a separate "MessageNotSent" row through onMessageFailed and does not remove
        // this one.
        adapter.addMessage(new Message(text, User.getInstance().getFirstName(),
                DateUtils.currentDateTimeString(), true));
        events.sendMessage(text, sentCount++);
        input.setText("");
    }

    private void post(String url) {
        // Ending a session and cancelling a request both send the same body, the request id under
        // "id"; the reply is ignored.
        JSONObject request = new JSONObject();
        try {
            request.put("id", chatRequestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.postJson(getActivity(), url, request, new JsonHttpResponseHandler());
    }

    /**
     * Leaves the meeting, or cancels the request while nobody has answered it, and goes back.
     */
    void leave() {
        // Set first, so a poll callback already in flight neither schedules another round nor
        // joins the meeting.
        left = true;
        handler.removeCallbacksAndMessages(null);
        // If joined, the meeting is left and the session ended. If only requested, the request is
        // cancelled once its id is known. Otherwise no call is sent before going back.
        if (events != null) {
            events.leaveChat();
            post(ServiceUrl.endCommunicationSessionUrl());
        } else if (chatRequestId != 0) {
            post(ServiceUrl.cancelChatRequestUrl());
        }
        // The back stack is popped in every case, whichever call was sent, if any.
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onMeetingReady(String authorization, String eventsUrl) {
        statusView.setText(getPrefValue("ChatConnected"));
        // From here events is non-null, which turns on sending, typing notices and the end-session
        // branch of leave.
        events = new UcwaEvents(authorization, getActivity());
        events.addListener(this);
        events.startEvents(eventsUrl);
    }

    @Override
    public void onError(String errorDescription) {
        DialogHelper.showTitledDialog(getActivity(), getPrefValue("Error"), errorDescription, getPrefValue("ok"));
    }

    @Override
    public void onMessageReceived(String message, String participant, String timestamp) {
        adapter.addMessage(new Message(message, participant, timestamp, false));
    }

    @Override
    public void onMessageFailed(int sessionContext) {
        // The failed message's context number is not used; a generic local notice is added
        // instead.
        adapter.addMessage(new Message(getPrefValue("MessageNotSent"), "", DateUtils.currentDateTimeString(), false));
    }

    @Override
    public void onEventsFailed() {
        statusView.setText(getPrefValue("ChatDisconnected"));
    }

    @Override
    public void onParticipantAdded(String participant) {
        statusView.setText(participant + " " + getPrefValue("JoinedChat"));
    }

    @Override
    public void onParticipantRemoved(String participant) {
        statusView.setText(participant + " " + getPrefValue("LeftChat"));
    }

    @Override
    public void onTypingStarted(String participant) {
        typingView.setText(participant + " " + getPrefValue("IsTyping"));
    }

    @Override
    public void onTypingStopped(String participant) {
        typingView.setText("");
    }
}
