/*
 * Keeps a chat session going over a UCWA events feed by polling an events address again and again.
 * Each poll answer carries the next address to fetch, and the events it holds are sorted by rel
 * and type, then sent to handlers that update the participant and typing lists and notify every
 * UcwaEventListener. A messaging state of Connected stores the sendMessage and setIsTyping links,
 * and Disconnected re-adds messaging. sendMessage, setUserIsTyping and leaveChat rely on that
 * stored state, so they only work after a Connected state or a successful poll has been seen.
 * Every relative href is prefixed with UcwaConnection.extWebBaseUrl, and all calls carry the same
 * authorization value.
 */
package alvonia.com.iconnectyou.ucwa;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.helpers.DateUtils;
import alvonia.com.iconnectyou.transport.RestClient;

public class UcwaEvents {

    /**
     * Throttle flag for setUserIsTyping: while true, no typing request is sent, and a delayed task
     * clears it 3000 ms after it is set.
     */
    boolean typingSent = false;

    /**
     * Full Authorization header value, such as the "token_type access_token" pair UcwaConnection
     * builds before calling onMeetingReady.
     */
    String authorization;
    /**
     * Relative hrefs set only by handleMessagingState on a Connected state; until then they are
     * null.
     */
    String sendMessageUrl;
    String setIsTypingUrl;

    /**
     * Consecutive failed polls; a success resets it to 0, and the third failure in a row ends
     * retrying with onEventsFailed.
     */
    int retryCount;
    /**
     * Count of successful poll answers, raised in startEvents.
     */
    int successCount;

    /**
     * Most recent successful poll answer; it starts empty, so leaveChat has no self link to use
     * until a poll has answered.
     */
    JSONObject lastEvents;
    /**
     * Both lists hold HTML-decoded display names, and each name is stored at most once because
     * adds first check contains.
     */
    List<String> typingParticipants;
    List<String> participants;
    /**
     * Maps the random SessionContext id put in each send URL to the caller's sessionContext
     * number, so a failed send can be reported back under the caller's own id.
     */
    HashMap<String, Integer> pendingMessageIds;
    /**
     * Allowed normalized event types per link rel; dispatchEvent ignores any rel missing from this
     * map and any type missing from its list.
     */
    HashMap<String, List<String>> eventFilters;

    Context context;

    private List<UcwaEventListener> listeners = new ArrayList<>();

    /**
     * The three filters set up here decide which events reach the handlers: messaging "updated",
     * message "completed", and participant "started" or "completed".
     */
    public UcwaEvents(String authorization, Context context) {
        this.context = context;
        this.authorization = authorization;
        this.successCount = 0;
        this.retryCount = 0;
        this.lastEvents = new JSONObject();
        this.typingParticipants = new ArrayList<>();
        this.participants = new ArrayList<>();
        this.pendingMessageIds = new HashMap<>();
        this.eventFilters = new HashMap<>();

        eventFilters.put("message", new ArrayList<String>() {{
            add("completed");
        }});

        eventFilters.put("messaging", new ArrayList<String>() {{
            add("updated");
        }});

        eventFilters.put("participant", new ArrayList<String>() {{
            add("started");
            add("completed");
        }});
    }

    /**
     * Process an event object.
     * @param event the event object
     */
    private void dispatchEvent(JSONObject event) throws JSONException {
        // Types are normalized first, so a participant "added" is treated as "started" and a
        // "deleted" is treated as "completed".
        String type = normalizeType(event.getString("type"));
        // An event without a link object throws here, and that JSONException ends the handling of
        // the whole batch in startEvents.
        String rel = event.getJSONObject("link").getString("rel");

        if (eventFilters.containsKey(rel)) {
            List<String> types = eventFilters.get(rel);

            if (rel.equals("messaging")) {
                if (types.contains("updated") && type.equals("updated")) {
                    handleMessagingState(event);
                }
            } else if (rel.equals("message")) {
                if (types.contains("completed") && type.equals("completed")) {
                    handleIncomingMessage(event);
                }
            } else if (rel.equals("participant")) {
                // For participants, "started" means joining or starting to type, and "completed"
                // means leaving or stopping typing; the two handlers tell these apart by the
                // event's "in" rel.
                if (types.contains("started") && type.equals("started")) {
                    handleParticipantAdded(event);
                } else if (types.contains("completed") && type.equals("completed")) {
                    handleParticipantRemoved(event);
                }
            }
        }
    }

    /**
     * Subscribe to query based message events.
     * @param addMessagingUrl href of addMessaging rel
     */
    private void connectToMessaging(String addMessagingUrl) {
        // Each addMessaging request gets a fresh random operationId.
        String operationId = UUID.randomUUID().toString();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("operationId", operationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RestClient.postJsonWithContentType(context, String.format("%s%s", UcwaConnection.extWebBaseUrl, addMessagingUrl), jsonParams, UcwaConnection.buildAuthorizedHeaders(authorization), "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "connectToMessaging onFailure: \n" + throwable + "\n" + throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The addMessaging answer is read like a messaging "updated" event, so a
                    // Connected answer stores the send and typing links straight away.
                    handleMessagingState(response);
                } catch (JSONException e) {
                    if (RestClient.loggingEnabled)
                        Log.v("MY_APP", "connectToMessaging JSONException:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Process a participant removal http request.
     * @param event the participant object
     */
    private void handleParticipantRemoved(JSONObject event) throws JSONException {
        String participant;

        // fromHtml decodes entities, so "A &amp; B" becomes "A & B". The flag overload exists only
        // from API 24 (N); older devices use the deprecated one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            participant = Html.fromHtml(event.getJSONObject("link").getString("title"), Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            participant = Html.fromHtml(event.getJSONObject("link").getString("title")).toString();
        }

        // A participant event whose "in" rel is typingParticipants means the person stopped
        // typing. It is acted on only if the name is currently listed as typing, so a repeated
        // stop event fires onTypingStopped once.
        if (event.has("in") && event.getJSONObject("in").getString("rel").equals("typingParticipants") && typingParticipants.contains(participant)) {
            // Show not typing animation
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // This decodes the same title again, so the name is unchanged.
                participant = Html.fromHtml(event.getJSONObject("link").getString("title"), Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                participant = Html.fromHtml(event.getJSONObject("link").getString("title")).toString();
            }

            typingParticipants.remove(participant);

            for (UcwaEventListener listener : listeners) listener.onTypingStopped(participant);
        } else if(!event.has("in")) {
            // Someone left the chat so remove
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                participant = Html.fromHtml(event.getJSONObject("link").getString("title"), Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                participant = Html.fromHtml(event.getJSONObject("link").getString("title")).toString();
            }

            participants.remove(participant);
            for (UcwaEventListener listener : listeners) listener.onParticipantRemoved(participant);
        }
    }

    /**
     * Process an incoming message http request.
     * @param event the message object
     */
    private void handleIncomingMessage(JSONObject event) throws JSONException {
        // Check if there is a message link
        if (!event.getJSONObject("_embedded")
                .getJSONObject("message")
                .getJSONObject("_links").has("plainMessage")) {
            // A message with no plainMessage link is dropped without any callback.
            return;
        }

        JSONObject messageObject = event.getJSONObject("_embedded").getJSONObject("message");
        // This sender name is used as sent, without the HTML decoding the participant handlers
        // apply.
        String participant = messageObject.getJSONObject("_links").getJSONObject("participant").getString("title");
        // Every non-digit is stripped before parsing, so a value like "/Date(1234)/" becomes 1234
        // milliseconds since the epoch.
        Long timestamp = Long.parseLong(messageObject.getString("timeStamp").replaceAll("\\D", ""));
        String time = DateUtils.formatTimeInUserZone(new Date(timestamp));
        // The message text is carried inside a text/plain data URI in the href.
        String message = messageObject.getJSONObject("_links").getJSONObject("plainMessage").getString("href");

        // Format message
        message = message.replace("data:text/plain;charset=utf-8,", "");
        // A "+" in the href is a space; a plus sign in the text comes as "%2B" and survives.
        message = message.replace("+", " ");
        try {
            // Plus signs are turned into spaces before decoding; doing it after decoding would
            // also turn real plus signs, decoded from "%2B", into spaces.
            message = URLDecoder.decode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        message = message.trim();

        // Emit an incomingMessage event also with formatted time label
        for (UcwaEventListener listener : listeners) listener.onMessageReceived(message, participant, time);
    }

    /**
     * Process a messaging state http request.
     * @param response the response of the new message request
     */
    private void handleMessagingState(JSONObject response) throws JSONException {
        // Connected stores the links that sendMessage and setUserIsTyping use. Any state other
        // than Connected or Disconnected is ignored.
        if (response.getJSONObject("_embedded").getJSONObject("messaging").getString("state").equals("Connected")) {
            JSONObject messageLinks = response.getJSONObject("_embedded").getJSONObject("messaging").getJSONObject("_links");
            sendMessageUrl = messageLinks.getJSONObject("sendMessage").getString("href");
            String stopMessagingUrl = messageLinks.getJSONObject("stopMessaging").getString("href");
            setIsTypingUrl = messageLinks.getJSONObject("setIsTyping").getString("href");
        } else if (response.getJSONObject("_embedded").getJSONObject("messaging").getString("state").equals("Disconnected")) {
            // Disconnected re-adds messaging, and the answer to that request comes back here
            // through connectToMessaging.
            String addMessagingUrl = response.getJSONObject("_embedded").getJSONObject("messaging").getJSONObject("_links").getJSONObject("addMessaging").getString("href");
            connectToMessaging(addMessagingUrl);
        }
    }

    /**
     * Process a incoming participant started event.
     * @param event the event object
     */
    private void handleParticipantAdded(JSONObject event) throws JSONException {
        // A title-bearing event for a name not yet in participants is always reported as a join,
        // even when its "in" rel is typingParticipants. Typing start is reported only for names
        // already known.
        String participant;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            participant = Html.fromHtml(event.getJSONObject("link").getString("title"), Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            participant = Html.fromHtml(event.getJSONObject("link").getString("title")).toString();
        }

        // Parse name from event link format
        if (event.has("link") && event.getJSONObject("link").has("title") && !participants.contains(participant)) {
            // Add participant object
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                participant = Html.fromHtml(event.getJSONObject("link").getString("title"), Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                participant = Html.fromHtml(event.getJSONObject("link").getString("title")).toString();
            }

            // Only names not already present reach this add, so each join is announced once.
            participants.add(participant);
            // Event to update the ui
            for (UcwaEventListener listener : listeners) listener.onParticipantAdded(participant);
        } else if (event.has("in") && event.getJSONObject("in").getString("rel").equals("typingParticipants") && !typingParticipants.contains(participant)) {
            // Show typing animation
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                participant = Html.fromHtml(event.getJSONObject("link").getString("title"), Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                participant = Html.fromHtml(event.getJSONObject("link").getString("title")).toString();
            }

            // Guarded by the contains check above, so a repeated typing event does not fire
            // onTypingStarted twice.
            typingParticipants.add(participant);

            for (UcwaEventListener listener : listeners) listener.onTypingStarted(participant);
        }
    }

    /**
     * Get headers for UCWA events.
     *
     * @param authorization Bearer token.
     * @return the headers for event requests
     */
    public static Header[] buildEventHeaders(String authorization) {
        // Unlike UcwaConnection.buildAuthorizedHeaders, this set has no Accept or Content-Type
        // header; sendMessage passes "text/plain" as its own content type.
        final Header[] headers = {
                new BasicHeader("X-Ms-Origin", "https://chat-ws.company.example"),
                new BasicHeader("Authorization", authorization),
                new BasicHeader("X-Requested-With", "XMLHttpRequest")
        };

        return headers;
    }

    /**
     * Normalize the type of the event.
     * @param type the original type
     * @return normalized type of the event
     */
    private String normalizeType(String type) {
        // Any type other than "added" or "deleted" is returned unchanged.
        if (type.equals("added")) {
            type = "started";
        } else if (type.equals("deleted")) {
            type = "completed";
        }

        return type;
    }

    /**
     * Polls for new events from an endpoint.
     * Workflow: start -> poll + data -> poll + data -> ...
     *
     * @param response the http response
     */
    private void processEventBatch(JSONObject response) throws JSONException {
        // The next poll is started before this batch's events are dispatched, so an exception
        // while dispatching still leaves polling running. A resync link takes precedence over
        // next, and an answer with neither ends polling.
        if (response.has("_links") && response.getJSONObject("_links").has("resync")) {
            // We need to sync an event url
            startEvents(response.getJSONObject("_links").getJSONObject("resync").getString("href"));
        } else if (response.has("_links") && response.getJSONObject("_links").has("next")) {
            // We need to fetch the next event url
            startEvents(response.getJSONObject("_links").getJSONObject("next").getString("href"));
        }

        // Emit all of the events for this poll
        if (response.has("sender") && response.getJSONArray("sender").length() > 0) {
            JSONArray senders = response.getJSONArray("sender");

            // Events are dispatched in order, sender by sender, and within each sender in array
            // order.
            for (int i = 0; i < senders.length(); i++) {
                JSONArray events = senders.getJSONObject(i).getJSONArray("events");

                for (int j = 0; j < events.length(); j++) {
                    dispatchEvent(events.getJSONObject(j));
                }
            }
        }
    }

    /**
     * Add a conversation listener.
     *
     * @param listener the listener to invoke when events are received
     */
    public void addListener(UcwaEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Disconnect from the conversation.
     */
    public void leaveChat() {
        String eventSelfLink = null;

        try {
            // The self link's events part is cut off to leave the conversation address, so
            // "/a/b/events?ack=4" gives "/a/b".
            eventSelfLink = lastEvents.getJSONObject("_links").getJSONObject("self").getString("href");
            eventSelfLink = eventSelfLink.substring(0, eventSelfLink.indexOf("/events?ack"));
        } catch (JSONException e) {
            // No poll has answered yet, so there is no conversation address to leave.
            e.printStackTrace();
            return;
        }

        String requestUrl = String.format("%s%s", UcwaConnection.extWebBaseUrl, eventSelfLink);

        // The conversation is left by sending a DELETE to its address; the outcome is only logged.
        RestClient.delete(context, requestUrl, buildEventHeaders(authorization), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "leaveChat onFailure: " + throwable.getMessage() + " " + errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "leaveChat onSuccess:");
            }
        });
    }

    /**
     * Removes the conversation listener.
     *
     * @param listener the listener to remove, which should already be added
     */
    public void removeListener(UcwaEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Send a conversation message.
     *
     * @param message the message to send
     * @param sessionContext a temporary identifier to keep track of pending messages
     */
    public void sendMessage(String message, final int sessionContext) {
        // The random id travels as the SessionContext query value, and the failure handler reads
        // it back from the request URI to find the caller's number.
        String requestId = UUID.randomUUID().toString();
        String requestUrl = String.format("%s%s?SessionContext=%s", UcwaConnection.extWebBaseUrl, sendMessageUrl, requestId);

        StringEntity entity = null;

        try {
            // e.g. "a<b" is sent as "a&lt;b".
            message = Html.escapeHtml(message);
            entity = new StringEntity(message);
            entity.setContentEncoding("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The id is stored before the post starts, so the failure callback can always find it.
        // Entries are removed only when a send fails.
        pendingMessageIds.put(requestId, sessionContext);

        RestClient.postEntity(context, requestUrl, entity, buildEventHeaders(authorization), "text/plain", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "sendMessage onFailure: " + throwable.getMessage() + "\n" + errorResponse);

                int actualSessionContext;
                String failedRequestId = null;

                try {
                    // The id is taken from this handler's own request URI, so concurrent sends
                    // each resolve their own entry.
                    failedRequestId = DateUtils.parseQueryParams(getRequestURI()).get("SessionContext");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                actualSessionContext = pendingMessageIds.get(failedRequestId);
                pendingMessageIds.remove(failedRequestId);

                for (UcwaEventListener listener: listeners) listener.onMessageFailed(actualSessionContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "sendMessage onSuccess");
            }
        });
    }

    /**
     * Make a request to keep other participants updated with this the user's typing status.
     */
    public void setUserIsTyping() {
        // Set typing indicator
        if (typingSent) return;

        // The flag is set before the request is made, so any calls in the next 3000 ms send
        // nothing, whether this request succeeds or fails.
        typingSent = true;

        RestClient.putJsonWithToken(context, String.format("%s%s", UcwaConnection.extWebBaseUrl, setIsTypingUrl), UcwaConnection.buildAuthorizedHeaders(authorization), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "setUserIsTyping onFailure: " + throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "setUserIsTyping onSuccess:");
            }
        });

        // A Handler made with no arguments uses the calling thread's Looper, so this method must
        // be called on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                typingSent = false;
            }
        }, 3000);
    }

    /**
     * Start polling for new events.
     *
     * @param eventsUrl endpoint for events
     */
    public void startEvents(String eventsUrl) {
        RestClient.getWithHeaders(context, 3600000, String.format("%s%s", UcwaConnection.extWebBaseUrl, eventsUrl), null, UcwaConnection.buildAuthorizedHeaders(authorization), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "startEvent onFailure: \n" + response + "\n" + throwable.getMessage());

                // The pre-increment makes failures 1 and 2 retry, while failure 3 (retryCount
                // reaching 3) stops and calls onEventsFailed.
                if (++retryCount < 3) {
                    // Retry the request with the relative path, since startEvents prepends the base url
                    String failedUrl = getRequestURI().getRawPath();
                    if (getRequestURI().getRawQuery() != null)
                        failedUrl += "?" + getRequestURI().getRawQuery();

                    if (RestClient.loggingEnabled)
                        Log.v("MY_APP", "startEvent failedUrl:" + failedUrl);

                    startEvents(failedUrl);
                } else {
                    for (UcwaEventListener listener: listeners) listener.onEventsFailed();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                successCount++;
                retryCount = 0;
                // This answer is stored before processing, so leaveChat can use its self link even
                // when processing of the batch throws.
                lastEvents = response;

                try {
                    // A malformed event is only logged; the following poll has already been
                    // requested inside processEventBatch.
                    processEventBatch(response);
                } catch (JSONException e) {
                    if (RestClient.loggingEnabled)
                        Log.v("MY_APP", "startEvent JSONException:" + e.getMessage());
                }
            }
        });
    }
}
