// Part of the web service stand-in (see WebServiceStub): the company's service hours and
// auto-responses, its phone numbers, each user's short-message history, and the callback
// questionnaire page.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.time.ZonedDateTime;

public class Contact {
  private final WebServiceStub stub;

  Contact(WebServiceStub stub) {
    this.stub = stub;
    stub.route("isOutsideServiceHours", true, r -> {
      JsonObject company = company();
      JsonObject answer = new JsonObject();
      answer.addProperty("IsOutsideServiceHours", outsideHours());
      answer.add("Id", company.get("QuestionnaireId"));
      answer.add("AutoResponseMsg", company.get("AutoResponseMsg"));
      return WebServiceStub.ok(answer);
    });
    stub.route("getAutoResponse", true, r -> {
      JsonObject answer = new JsonObject();
      answer.add("Id", company().get("QuestionnaireId"));
      answer.add("Name", company().get("ExpiredAutoResponseMsg"));
      return WebServiceStub.ok(answer);
    });
    stub.route("makephonecall", true, r -> {
      String number = company().get("PhoneNumber").getAsString();
      for (JsonElement team : company().getAsJsonArray("Teams")) {
        if (team.getAsJsonObject().get("TeamId").getAsInt() == r.intParam("teamId")) {
          number = team.getAsJsonObject().get("PhoneCallNumber").getAsString();
        }
      }
      JsonObject answer = new JsonObject();
      answer.addProperty("PhoneNumber", number);
      return WebServiceStub.ok(answer);
    });
    stub.route("getShortMessageHistory", true, r -> {
      JsonElement history = stub.seed.getAsJsonObject("smsHistory").get(String.valueOf(WebServiceStub.userId(r)));
      return WebServiceStub.ok(history == null ? new JsonArray() : history);
    });
  }

  JsonObject company() {
    return stub.seed.getAsJsonObject("company");
  }

  /** Outside the company's hours [from, to) in its own time zone. */
  boolean outsideHours() {
    JsonObject company = company();
    int hour = ZonedDateTime.now(ZoneId.of(company.get("TimeZone").getAsString())).getHour();
    return hour < company.get("ServiceHoursFrom").getAsInt() || hour >= company.get("ServiceHoursTo").getAsInt();
  }
}
