/*
 * Parses one request record from a server JSON object: its id, numeric request type, type
 * description and creation time as raw text.
 */
package alvonia.com.iconnectyou.models;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationHistoryRecord {

    private int id;
    private int requestTypeId;
    private String type;
    private String dateString;

    public CommunicationHistoryRecord(JSONObject jsonRequest) {
        try {
            // All four keys are required. On failure the error is only printed, with no toast, and
            // the fields not yet read stay 0 or null.
            this.id = jsonRequest.getInt("Id");
            this.requestTypeId = jsonRequest.getInt("RequestType");
            this.type = jsonRequest.getString("RequestTypeDescription");
            this.dateString = jsonRequest.getString("Created");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDateString() {
        return dateString;
    }

    public int getId() {
        return id;
    }

    public int getRequestTypeId() {
        return requestTypeId;
    }

    public String getType() {
        return type;
    }
}
