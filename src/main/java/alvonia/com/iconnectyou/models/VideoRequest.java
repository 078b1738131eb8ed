/*
 * Holds the OpenTok key, session id and token for one video request, and how long the request
 * stays valid. The only constructor parses these from JSON. It catches a JSONException and only
 * prints it, so a missing key leaves that field and every field after it at their defaults. For
 * example, a payload without OpenTokToken still sets id and the expiry but leaves the session id
 * and key null.
 */
package alvonia.com.iconnectyou.models;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRequest {
    private int id;
    private String openTokKey;
    private String openTokSessionId;
    private String openTokToken;
    private int requestExpirationInSeconds;

    public VideoRequest(JSONObject jsonObject) {
        try
        {
            id = jsonObject.getInt("Id");
            // optInt gives 0 when RequestExpirationInSeconds is missing or not numeric.
            requestExpirationInSeconds = jsonObject.optInt("RequestExpirationInSeconds");
            openTokToken = jsonObject.getString("OpenTokToken");
            openTokSessionId = jsonObject.getString("OpenTokSessionId");
            openTokKey=jsonObject.getString("OpenTokKey");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public String getOpenTokKey() {
        return openTokKey;
    }

    public String getOpenTokSessionId() {
        return openTokSessionId;
    }

    public String getOpenTokToken() {
        return openTokToken;
    }

    public int getRequestExpirationInSeconds() {
        return requestExpirationInSeconds;
    }

}
