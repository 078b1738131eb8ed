// Part of the web service stand-in (see WebServiceStub): each user's asynchronous conversations
// with their messages, read state and staff member, and the staff list. An unknown session is
// answered with 400, as the app expects on these endpoints.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Conversations {
  private final WebServiceStub stub;
  private int nextMessageId = 1000;

  Conversations(WebServiceStub stub) {
    this.stub = stub;
    stub.route("getallconversation", 400, r -> {
      JsonArray list = new JsonArray();
      for (JsonElement element : of(r)) {
        JsonObject c = element.getAsJsonObject();
        JsonArray messages = c.getAsJsonArray("Messages");
        JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
        JsonObject row = new JsonObject();
        for (String key : new String[] {"Id", "Subject", "ProviderName", "ConvCreatedDateTime", "IsCompleted"}) {
          row.add(key, c.get(key));
        }
        row.add("LastMessage", last.get("Message"));
        row.add("LastMessageDate", last.get("CreatedDateTime"));
        row.add("SenderId", last.get("SenderId"));
        row.add("IsRead", last.get("IsRead"));
        list.add(row);
      }
      return WebServiceStub.ok(list);
    });
    stub.route("getconversationdetails", 400, r -> {
      JsonObject c = find(r, r.intParam("convId"));
      JsonObject answer = new JsonObject();
      for (String key : new String[] {"Subject", "ProviderName", "ConvCreatedDateTime", "IsCompleted"}) {
        answer.add(key, c.get(key));
      }
      return WebServiceStub.ok(answer);
    });
    stub.route("getAllConvMessages", 400, r -> WebServiceStub.ok(find(r, r.intParam("convId")).get("Messages")));
    stub.route("updatereadstatus", 400, r -> {
      for (JsonElement m : find(r, r.json().get("convId").getAsInt()).getAsJsonArray("Messages")) {
        m.getAsJsonObject().addProperty("IsRead", true);
      }
      return successful();
    });
    stub.route("sendreplytoconvmsg", 400, r -> {
      JsonObject c = find(r, r.json().get("convId").getAsInt());
      JsonObject user = r.account.getAsJsonObject("User");
      JsonObject message = new JsonObject();
      message.addProperty("Id", ++nextMessageId);
      message.add("Message", r.json().get("msg"));
      message.addProperty("CreatedDateTime", new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(new Date()));
      message.addProperty("SenderName", user.get("FirstName").getAsString() + " " + user.get("LastName").getAsString());
      message.addProperty("IsRead", true);
      message.add("SenderId", user.get("UserId"));
      c.getAsJsonArray("Messages").add(message);
      return WebServiceStub.information(String.valueOf(nextMessageId));
    });
    stub.route("closeconversation", 400, r -> {
      find(r, r.json().get("convId").getAsInt()).addProperty("IsCompleted", true);
      return successful();
    });
    stub.route("updatenewprovider", 400, r -> {
      for (JsonElement s : stub.seed.getAsJsonArray("staff")) {
        JsonObject staff = s.getAsJsonObject();
        if (staff.get("Id").getAsInt() == r.json().get("providerId").getAsInt()) {
          find(r, r.json().get("convId").getAsInt()).addProperty("ProviderName",
              staff.get("FirstName").getAsString() + " " + staff.get("LastName").getAsString());
        }
      }
      return successful();
    });
    stub.route("getStaffList", 400, r -> WebServiceStub.ok(stub.seed.get("staff")));
    stub.route("UnreadAsyncMsgAny", true, r -> {
      boolean unread = false;
      for (JsonElement c : of(r)) {
        for (JsonElement m : c.getAsJsonObject().getAsJsonArray("Messages")) {
          JsonObject message = m.getAsJsonObject();
          unread |= !message.get("IsRead").getAsBoolean()
              && message.get("SenderId").getAsInt() != WebServiceStub.userId(r);
        }
      }
      JsonObject answer = new JsonObject();
      answer.addProperty("Information", unread);
      return WebServiceStub.ok(answer);
    });
  }

  /** The user's conversations, kept in the seed as the server's state. */
  public JsonArray of(WebServiceStub.Request r) {
    return of(WebServiceStub.userId(r));
  }

  public JsonArray of(int userId) {
    JsonObject all = stub.seed.getAsJsonObject("conversations");
    if (!all.has(String.valueOf(userId))) all.add(String.valueOf(userId), new JsonArray());
    return all.getAsJsonArray(String.valueOf(userId));
  }

  JsonObject find(WebServiceStub.Request r, int convId) {
    for (JsonElement c : of(r)) {
      if (c.getAsJsonObject().get("Id").getAsInt() == convId) return c.getAsJsonObject();
    }
    throw new IllegalArgumentException("no conversation " + convId);
  }

  private static WebServiceStub.Response successful() {
    JsonObject answer = new JsonObject();
    answer.addProperty("Successful", true);
    return WebServiceStub.ok(answer);
  }
}
