// Part of the web service stand-in (see WebServiceStub): chat requests. A request is taken at once
// by the counsellor in a meeting on the UCWA stand-in, whose address getchatrequest then gives.
package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Chat {
  /** Each chat request: its meeting (null without a UCWA stand-in) and whether it ended. */
  public final List<JsonObject> requests = new ArrayList<>();
  public final List<UcwaStub.Meeting> meetings = new ArrayList<>();

  Chat(WebServiceStub stub) {
    stub.route("makechatrequest", true, r -> {
      JsonObject request = new JsonObject();
      request.addProperty("Id", requests.size() + 1);
      request.addProperty("TeamId", r.intParam("teamId"));
      request.addProperty("ProviderId", r.intParam("provId"));
      request.addProperty("Status", "Pending");
      UcwaStub.Meeting meeting = stub.ucwa == null ? null : stub.ucwa.createMeeting("Sam Lee");
      meetings.add(meeting);
      if (meeting != null) {
        request.addProperty("Status", "Accepted");
        request.addProperty("OnlineMeetingUri", meeting.uri());
      }
      requests.add(request);
      return WebServiceStub.information(request.get("Id").getAsString());
    });
    stub.route("getchatrequest", true, r -> WebServiceStub.ok(requests.get(r.intParam("id") - 1)));
    stub.route("cancelchatrequest", true, r -> status(r, "Cancelled"));
    stub.route("expirechatrequest", true, r -> status(r, "Expired"));
    stub.route("endcommunicationsession", true, r -> status(r, "Ended"));
  }

  private WebServiceStub.Response status(WebServiceStub.Request r, String status) {
    requests.get(r.json().get("id").getAsInt() - 1).addProperty("Status", status);
    return WebServiceStub.information(status);
  }
}
