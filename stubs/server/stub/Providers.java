// Part of the web service stand-in (see WebServiceStub): the provider search, paged, and the
// appointment requests users send.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Providers {
  static final int PAGE_SIZE = 10;
  /** Each appointment request as sent, with the id of the user who sent it. */
  public final List<JsonObject> appointments = new ArrayList<>();

  Providers(WebServiceStub stub) {
    stub.route("searchProviders", true, r -> {
      JsonObject criteria = r.json();
      String type = WebServiceStub.jsonString(criteria, "TypeId");
      String name = WebServiceStub.jsonString(criteria, "Name").toLowerCase();
      JsonObject address = criteria.has("WorkAddress") ? criteria.getAsJsonObject("WorkAddress") : new JsonObject();
      String city = WebServiceStub.jsonString(address, "City").toLowerCase();
      String zip = WebServiceStub.jsonString(address, "ZipCode");
      List<JsonObject> found = new ArrayList<>();
      for (JsonElement element : stub.seed.getAsJsonArray("providers")) {
        JsonObject provider = element.getAsJsonObject();
        JsonObject place = provider.getAsJsonObject("ProviderAddress").getAsJsonObject("Address");
        if ((type.isEmpty() || provider.get("TypeId").getAsString().equals(type))
            && provider.get("BusinessName").getAsString().toLowerCase().contains(name)
            && (city.isEmpty() || place.get("City").getAsString().equalsIgnoreCase(city))
            && (zip.isEmpty() || place.get("ZipCode").getAsString().equals(zip))) {
          found.add(asResult(provider));
        }
      }
      int page = r.intParam("pageNumber");
      int from = Math.min((page - 1) * PAGE_SIZE, found.size());
      int to = Math.min(from + PAGE_SIZE, found.size());
      JsonArray records = new JsonArray();
      found.subList(from, to).forEach(records::add);
      JsonObject answer = new JsonObject();
      answer.add("RecordList", records);
      answer.addProperty("IsPaginationCompleted", to >= found.size());
      return WebServiceStub.ok(answer);
    });
    stub.route("requestappointment", true, r -> {
      JsonObject request = r.json().deepCopy();
      request.addProperty("UserId", WebServiceStub.userId(r));
      appointments.add(request);
      return WebServiceStub.information(String.valueOf(appointments.size()));
    });
  }

  /** The result shape the app reads: the nested records travel as JSON text. */
  private static JsonObject asResult(JsonObject provider) {
    JsonObject result = provider.deepCopy();
    for (String key : new String[] {"ProviderAddress", "Counsellor", "ChildCare", "ElderCare"}) {
      if (result.has(key)) result.addProperty(key, result.get(key).toString());
    }
    return result;
  }
}
