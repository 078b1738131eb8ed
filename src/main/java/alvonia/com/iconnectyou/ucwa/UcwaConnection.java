package alvonia.com.iconnectyou.ucwa;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.helpers.DateUtils;
import alvonia.com.iconnectyou.models.User;
import alvonia.com.iconnectyou.transport.RestClient;

/**
 * Joins a meeting anonymously. Each step starts the next from its success callback: discoverUser,
 * authenticate, requestToken, fetchApplications, createApplication, joinOnlineMeeting, then
 * onMeetingReady. Call setOnlineMeetingUri before discoverUser, because the token request and the
 * join both send that URI.
 */
public class UcwaConnection {

    //API base url
    public static String extWebBaseUrl = "https://lyncextweb.company.example";

    //lync discover url
    private String discoverUrl = "https://lyncdiscover.company.example";
    private String grantType = "urn:microsoft.rtc:anonmeeting";

    /**
     * The callbacks fill these in flow order and later steps read them. Each stays null until its
     * step has succeeded.
     */
    private String onlineMeetingUri = null;
    private String userUrl = null;
    private String joinMeetingUrl = null;
    private String eventsUrl = null;
    private String authorization = null;

    /**
     * A listener added twice is notified twice. Adding or removing a listener from inside a
     * callback during notification can throw ConcurrentModificationException.
     */
    private List<UcwaConnectionListener> listeners = new ArrayList<>();
    private Context context;

    /**
     * Both server addresses are settings (UCWA_EXT_WEB_URL, UCWA_DISCOVER_URL) whose defaults are
     * the production addresses.
     */
    public UcwaConnection(Context context) {
        this.context = context;
        extWebBaseUrl = CustomApplication.instance.getPrefOrDefault("UCWA_EXT_WEB_URL", "https://lyncextweb.company.example");
        discoverUrl = CustomApplication.instance.getPrefOrDefault("UCWA_DISCOVER_URL", discoverUrl);
    }

    /**
     * For requests made before a token exists, so there is no Authorization header.
     */
    private static Header[] buildDefaultHeaders() {
        final Header[] headers = {
                new BasicHeader("Accept", "application/json"),
                new BasicHeader("Connection", "keep-alive"),
                new BasicHeader("X-Ms-Origin", "https://chat-ws.company.example"),
        };

        return headers;
    }

    /**
     * Used for every request after the token step, including those in UcwaEvents. authorization is
     * the full "tokenType accessToken" string built in requestToken.
     */
    public static Header[] buildAuthorizedHeaders(String authorization) {
        final Header[] headers = {
                new BasicHeader("Accept", "application/json"),
                new BasicHeader("Connection", "keep-alive"),
                new BasicHeader("X-Ms-Origin", "https://chat-ws.company.example"),
                new BasicHeader("Authorization", authorization),
                new BasicHeader("X-Requested-With", "XMLHttpRequest"),
                new BasicHeader("Content-Type", "application/json")
        };

        return headers;
    }

    /**
     * Create a UCWA application, store the joinOnlineMeeting and events urls and join the meeting.
     *
     * @param applicationsUrl of the API
     */
    private void createApplication(String applicationsUrl) {
        String endpointId = UUID.randomUUID().toString();

        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("UserAgent", "Android UCWA");
            jsonParams.put("EndpointId", endpointId);
            jsonParams.put("Culture", "en-US");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RestClient.postJsonWithContentType(context, applicationsUrl, jsonParams, buildAuthorizedHeaders(authorization), "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "createApplication onFailure: \n" + throwable + "\n" + throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Both hrefs must be present. If either is missing, the JSONException is only
                // printed, the join never runs and no listener is told.
                try {
                    joinMeetingUrl = response
                            .getJSONObject("_embedded")
                            .getJSONObject("communication")
                            .getJSONObject("_links")
                            .getJSONObject("joinOnlineMeeting")
                            .getString("href");

                    eventsUrl = response
                            .getJSONObject("_links")
                            .getJSONObject("events")
                            .getString("href");

                    joinOnlineMeeting();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Add a participant to a conversation.
     */
    private void joinOnlineMeeting() {

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("operationId", UUID.randomUUID().toString());
            jsonParams.put("onlineMeetingUri", onlineMeetingUri);
            // check to see if the firstname or lastname are blank and if so, then use the email address instead
            if (User.getInstance().getFirstName().equals("") || User.getInstance().getLastName().equals("")) {
                String emailAddress = User.getInstance().getEmail();
                // The name is escaped, so "A&B" is sent as "A&amp;B".
                jsonParams.put("anonymousDisplayName", Html.escapeHtml(emailAddress));
                if (RestClient.loggingEnabled)
                    Log.i("MY_APP", "Email:" + Html.escapeHtml(emailAddress));
            } else {
                // if the lastname is equal to empty string, then do not add this to the displayName
                if (User.getInstance().getLastName().equals("")) {
                    jsonParams.put("anonymousDisplayName", Html.escapeHtml(User.getInstance().getFirstName()));
                } else {
                    jsonParams.put("anonymousDisplayName", Html.escapeHtml(User.getInstance().getFirstName() + " " + User.getInstance().getLastName()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // joinMeetingUrl is a relative href, so it is appended to extWebBaseUrl. The user and
        // applications URLs are requested exactly as received.
        RestClient.postJsonWithContentType(context, String.format("%s%s", extWebBaseUrl, joinMeetingUrl), jsonParams, buildAuthorizedHeaders(authorization), "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                try {
                    // A network error brings no body.
                    String responseBody = bytes == null ? null : new String(bytes, "UTF-8");
                    if (RestClient.loggingEnabled)
                        Log.v("MY_APP", "joinOnlineMeeting onFailure: \n" + responseBody + "\n" + throwable);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // This is the only place onMeetingReady fires, after the join succeeded. eventsUrl
                // is still relative here.
                for (UcwaConnectionListener currentListener : listeners)
                    currentListener.onMeetingReady(authorization, eventsUrl);
            }
        });
    }

    /**
     * Fetch the user resources and create an application from the applications rel.
     *
     * @param authorization Bearer token
     */
    private void fetchApplications(String authorization) {
        // This is the same userUrl that authenticate requested without a token. With the
        // Authorization header, the response is read for its applications link.
        RestClient.getAbsoluteUrl(context, userUrl, null, buildAuthorizedHeaders(authorization), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "makeAuthorizedRequest onFailure: \n" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // --- CREATE APPLICATION ---

                try {
                    String applicationsUrl = response
                            .getJSONObject("_links")
                            .getJSONObject("applications")
                            .getString("href");

                    createApplication(applicationsUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Request a Bearer token and use it to fetch the user resources.
     *
     * @param tokenUrl The rel href parsed from the Www-Authenticate header of the first unauthorized response.
     */
    private void requestToken(String tokenUrl) {
        String password = null;

        // The chat key is the text after "app:conf:focus:id:" in the meeting URI, e.g.
        // "...;app:conf:focus:id:K7Q2" gives "K7Q2". Without that marker, split returns one
        // element, [1] throws, listeners get onError and no token is requested.
        try {
            // Extract the chat key from the online meeting id
            password = onlineMeetingUri.split("app:conf:focus:id:")[1];
        } catch (ArrayIndexOutOfBoundsException e) {
            for (UcwaConnectionListener listener: listeners)
                listener.onError("Couldn't obtain chat key.");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("grant_type", grantType);
        params.put("ms_rtc_conferenceuri", onlineMeetingUri);
        params.put("password", password);
        params.setContentEncoding("UTF-8");

        // Sent form-encoded with the default headers, since no token exists yet. Only success is
        // handled here.
        RestClient.postParams(context, tokenUrl,  params, buildDefaultHeaders(), "application/x-www-form-urlencoded", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String tokenType = response.getString("token_type");
                    String accessToken = response.getString("access_token");
                    // e.g. token_type "Bearer" and access_token "abc" give "Bearer abc", which is
                    // used verbatim as the Authorization value from here on.
                    authorization = String.format("%s %s", tokenType, accessToken);

                    fetchApplications(authorization);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Add a new event listener for this UCWA connection.
     *
     * @param listener the object which would like to receive events generated by this UCWA connection
     */
    public void addListener(UcwaConnectionListener listener) {
        listeners.add(listener);
    }

    /**
     * Initial discover request which will return the user url when successful
     */
    public void discoverUser() {
        // Entry point of the flow. Its user href starts authentication. A failure is only logged.
        RestClient.getAbsoluteUrl(context, discoverUrl, null, buildDefaultHeaders(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                if (RestClient.loggingEnabled)
                    Log.v("MY_APP", "makeAuthRequest onFailure");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Get user link response
                    userUrl = response
                            .getJSONObject("_links")
                            .getJSONObject("user")
                            .getString("href");

                    authenticate(userUrl);
                } catch (JSONException e) {
                    // Error: Unable to fetch user url
                    e.printStackTrace();
                    Toast.makeText(context, "Error: " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Extract the location of the application url from the unauthorized request and start fetching the user's resources.
     */
    public void authenticate(String userUrl) {

        // This request is expected to fail: only onFailure is handled, and the token endpoint
        // comes from the Www-Authenticate header of that response.
        RestClient.getAbsoluteUrl(context, userUrl, null, buildDefaultHeaders(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String jsonData, Throwable throwable) {
                // Extract application url from www-authenticate header
                String wAuthHeader = "";
                for (Header header : headers) {
                    // The header name is compared case-insensitively, and the first
                    // www-authenticate value containing "href" wins. If none matches, an empty
                    // string is passed on.
                    if (header.getName().toString().toLowerCase().equals("www-authenticate") && header.getValue().toString().toLowerCase().contains("href")) {
                        // Store the Www-Authenticate header value
                        wAuthHeader = header.getValue();
                        break;
                    }
                }

                requestToken(DateUtils.extractUrl(wAuthHeader));
            }
        });
    }

    /**
     * Removes only the first matching entry.
     */
    public void removeListener(UcwaConnectionListener listener) {
        listeners.remove(listener);
    }

    public void setOnlineMeetingUri(String onlineMeetingUri) {
        this.onlineMeetingUri = onlineMeetingUri;
    }
}
